/*
 * How strongly a Catch Word claims an auction. An auction goes under the matching Catch Word of
 * most weight, the higher one in the list on a tie, so a common word placed high with a low
 * weight ("--") only catches what no other word does. There is one shared Weight per value.
 */
package garrara.auctionsieve;

public class Weight {
    public static final Weight allWeights[] = {
        new Weight(1, "--"), new Weight(2, "-"), new Weight(3, "normal"), new Weight(4, "+"), new Weight(5, "++")
    };
    public static final Weight NORMAL = allWeights[2];

    public final int value;
    private String displayName;

    private Weight(int value, String displayName)
    {
        this.value = value;
        this.displayName = displayName;
    }

    public static Weight getWeight(int value)
    {
        return allWeights[value-1];
    }

    public String valueAsString()
    {
        return Integer.toString(value);
    }

    public String toString()
    {
        return displayName;
    }
}
