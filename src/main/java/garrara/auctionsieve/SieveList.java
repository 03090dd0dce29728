/*
 * The sieves on this computer, one folder each under "sieves" in the working directory. Each
 * folder holds the sieve's settings in sieve.properties beside its word files, so the list is
 * whatever folders are there: it is read on first use, and a sieve is saved when it is added or
 * edited.
 */
package garrara.auctionsieve;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class SieveList {
    private static final String SIEVES_DIRECTORY = "sieves";
    private static final String SIEVE_FILE_NAME = "sieve.properties";

    /**
     * Package-visible so that setting it to null makes the next getInstance read every sieve from
     * its files again.
     */
    static SieveList instance;

    private ArrayList sieves = new ArrayList();

    /**
     * Creates and loads the list on the first call only. Later calls return the same object, so
     * additions and removals stay in memory without a reread.
     */
    public static SieveList getInstance()
    {
        if (instance==null) {
            instance = new SieveList();
            instance.load();
        }
        return instance;
    }

    /**
     * Lists the sieves in load order, then in the order they were added. Nothing here stops two
     * sieves from having the same name.
     */
    public ArrayList getNames()
    {
        ArrayList names = new ArrayList();
        for (Iterator i=sieves.iterator(); i.hasNext();) {
            names.add(((Sieve)i.next()).name);
        }
        return names;
    }

    /**
     * Returns null when no sieve has that name.
     */
    public Sieve getSieve(String name)
    {
        for (Iterator i=sieves.iterator(); i.hasNext();) {
            Sieve sieve = (Sieve)i.next();
            // The comparison is case-sensitive and the first match wins, so a second sieve with an
            // equal name is never returned.
            if (sieve.name.equals(name)) return sieve;
        }
        return null;
    }

    /**
     * Gives the new sieve the first free numbered folder and saves it there.
     */
    public void addSieve(Sieve sieve)
    {
        // Counts up from 1 to the first number with no file or folder of that name. For example,
        // with sieves/1 and sieves/3 present, the new sieve gets sieves/2, so a deleted sieve's
        // number is used again.
        int number = 1;
        while (new File(SIEVES_DIRECTORY, Integer.toString(number)).exists()) number++;
        File directory = new File(SIEVES_DIRECTORY, Integer.toString(number));
        // Also creates "sieves" itself for the first sieve. Its result is not checked.
        directory.mkdirs();
        // A relative path such as "sieves/2", resolved against the working directory whenever a
        // file is opened.
        sieve.directory = directory.getPath();
        sieves.add(sieve);
        save(sieve);
    }

    /**
     * Only forgets the sieve in memory. Sieve.delete removes the folder and its files.
     */
    void removeSieve(Sieve sieve)
    {
        sieves.remove(sieve);
    }

    /**
     * Rewrites the whole sieve.properties file. Search i gets keys with the prefix "search<i>.",
     * so the second search's term goes under "search1.term", and "searches" holds the count that
     * load needs to know how many prefixes to read.
     */
    public void save(Sieve sieve)
    {
        HBProperties properties = new HBProperties();
        properties.setProperty("name", sieve.name);
        properties.setProperty("categories", Category.categoryListToIdList(sieve.categories));
        properties.setProperty("endingTime", sieve.endingTime.toString());
        properties.setProperty("searches", sieve.searchGetters.size());
        for (int i=0; i<sieve.searchGetters.size(); i++) {
            SearchGetter searchGetter = (SearchGetter)sieve.searchGetters.get(i);
            String prefix = "search" + i + ".";
            properties.setProperty(prefix + "term", searchGetter.searchTerm);
            properties.setProperty(prefix + "type", searchGetter.searchTermType);
            properties.setProperty(prefix + "description", searchGetter.includeDescription);
            properties.setProperty(prefix + "exclude", searchGetter.getExcludeWords());
            properties.setProperty(prefix + "categories", Category.categoryListToIdList(searchGetter.categories));
        }
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(sieve.getFileName(SIEVE_FILE_NAME)));
            properties.store(out, "AuctionSieve sieve");
            out.close();
        }
        catch (IOException e) {
            // The error is shown to the user, not thrown, so the caller goes on as if the save had
            // worked.
            AuctionSieve.showGenericExceptionMessage("saving your Sieve", e);
        }
    }

    private void load()
    {
        String[] directories = new File(SIEVES_DIRECTORY).list();
        // list gives null when "sieves" does not exist yet, as on a first run, and the list then
        // stays empty.
        if (directories==null) return;
        // Sorts by name as strings, so folder "10" loads before "2". This load order is the order
        // getNames returns.
        Arrays.sort(directories);
        for (int d=0; d<directories.length; d++) {
            File file = new File(new File(SIEVES_DIRECTORY, directories[d]), SIEVE_FILE_NAME);
            // Skips folders without sieve.properties, and plain files directly under "sieves".
            if (!file.exists()) continue;
            HBProperties properties = new HBProperties();
            try {
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                properties.load(in);
                in.close();
            }
            catch (IOException e) {
                AuctionSieve.showGenericExceptionMessage("loading your Sieve", e);
                // A sieve whose file cannot be read is reported and left out, and the others still
                // load.
                continue;
            }
            Sieve sieve = new Sieve(properties.getProperty("name"), Category.getCategories(properties.getProperty("categories", "")));
            // The folder is taken from where the file was found, not from the properties.
            sieve.directory = file.getParent();
            sieve.endingTime = AuctionEndingTime.get(properties.getProperty("endingTime"));
            // Missing keys fall back to defaults: no searches, an empty term, the first search
            // type, no description search, no exclude words and no categories.
            int searches = properties.getProperty("searches", 0);
            for (int i=0; i<searches; i++) {
                String prefix = "search" + i + ".";
                SearchGetter searchGetter = new SearchGetter();
                searchGetter.searchTerm = properties.getProperty(prefix + "term", "");
                searchGetter.searchTermType = properties.getProperty(prefix + "type", SearchGetter.searchTermTypes[0]);
                searchGetter.includeDescription = properties.getProperty(prefix + "description", false);
                searchGetter.setExcludeWords(properties.getProperty(prefix + "exclude", ""));
                searchGetter.categories = Category.getCategories(properties.getProperty(prefix + "categories", ""));
                sieve.searchGetters.add(searchGetter);
            }
            sieves.add(sieve);
        }
    }
}
