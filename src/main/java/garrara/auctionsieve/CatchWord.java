/*
 * A word or phrase, in lower case, whose auctions are grouped under it in the main results.
 * THE_REST heads the auctions that no Catch Word matches.
 */
package garrara.auctionsieve;

public class CatchWord {
    public static final CatchWord THE_REST = new CatchWord("The rest");

    public String word;
    public Weight weight = Weight.NORMAL;

    public CatchWord()
    {
    }

    private CatchWord(String word)
    {
        this.word = word;
    }

    public String toString()
    {
        return word;
    }
}
