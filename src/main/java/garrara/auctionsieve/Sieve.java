/*
 * A user's sieve: its name, the eBay categories and searches it gets auctions from, the time frame
 * of the listings, and its own Catch words, Trash words and items already seen, each kept in a
 * file in the sieve's folder. SieveList gives a sieve its folder and saves the rest.
 */
package garrara.auctionsieve;

import java.io.File;
import java.util.ArrayList;

public class Sieve {
    public String name;
    public ArrayList categories;
    public ArrayList searchGetters = new ArrayList();
    public AuctionEndingTime endingTime = AuctionEndingTime.ALL;
    /**
     * Set by SieveList when the sieve is added or loaded; kept when the sieve is renamed.
     */
    String directory;

    private CatchWordDB catchWordDB;
    private TrashWordDB trashWordDB;
    private ItemsAlreadySeen itemsAlreadySeen;

    public Sieve(String name, ArrayList categories)
    {
        this.name = name;
        this.categories = categories;
    }

    public CatchWordDB getCatchWordDB()
    {
        if (catchWordDB==null) catchWordDB = new CatchWordDB(getFileName("catchwords.txt"));
        return catchWordDB;
    }

    public TrashWordDB getTrashWordDB()
    {
        if (trashWordDB==null) trashWordDB = new TrashWordDB(getFileName("trashwords.txt"));
        return trashWordDB;
    }

    public ItemsAlreadySeen getItemsAlreadySeen()
    {
        if (itemsAlreadySeen==null) itemsAlreadySeen = new ItemsAlreadySeen(getFileName("itemsseen.txt"));
        return itemsAlreadySeen;
    }

    String getFileName(String fileName)
    {
        return directory + File.separator + fileName;
    }

    /**
     * Takes the Catch and Trash words of another sieve and saves them as this sieve's own.
     */
    public void copyWordLists(Sieve sieve)
    {
        getCatchWordDB().copyWords(sieve.getCatchWordDB());
        getCatchWordDB().writeOut();
        getTrashWordDB().copyWords(sieve.getTrashWordDB());
        getTrashWordDB().writeOut();
    }

    /**
     * Removes the sieve from the list and deletes its folder with its files.
     */
    public void delete()
    {
        SieveList.getInstance().removeSieve(this);
        File[] files = new File(directory).listFiles();
        for (int i=0; files!=null && i<files.length; i++) {
            files[i].delete();
        }
        new File(directory).delete();
    }
}
