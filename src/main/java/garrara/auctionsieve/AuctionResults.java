/*
 * Holds one retrieval's auctions and produces the views shown to the user: the main list with
 * trash-word matches removed, grouped under catch-word headings and sorted by the chosen column,
 * and plain per-word lists. The constructor can first remove items already seen, working on the
 * same list kept as allAuctions. The trash filter result is cached, and the sort column and
 * direction are shared by resort, the comparator and getMainFiltered.
 */
package garrara.auctionsieve;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class AuctionResults {
    /**
     * The same list objects the sieve's word databases hold, so edits there are seen here without
     * rebuilding this object.
     */
    ArrayList trashWords;
    ArrayList catchWords;
    /**
     * The cache key is only the trash list's size; -1 never matches, so the first call always
     * filters.
     */
    private int lastTrashWordCount = -1;

    public  ArrayList allAuctions;
    private ArrayList noTrashAuctions;

    public  ArrayList trashedAuctions;

    public int catchWordHeadingCount;

    private int columnIndexToSortOn=1;
    public boolean ascending=true;

    public AuctionResults(Sieve sieve, ArrayList auctions, boolean removeSeen, ProgressListener progressListener)
    {
        trashWords = sieve.getTrashWordDB().trashWords;
        catchWords = sieve.getCatchWordDB().catchWords;
        this.allAuctions = auctions;

        ItemsAlreadySeen itemsAlreadySeen = sieve.getItemsAlreadySeen();
        if (removeSeen) {
            itemsAlreadySeen.removeAlreadySeen(auctions, progressListener);
        }
    }

    public ArrayList getMainFiltered()
    {
        makeSureNoTrash();
        return sort(noTrashAuctions);
    }

    public int getAllAuctionsSize()
    {
        return allAuctions.size();
    }

    /**
     * Choosing the current column again flips direction, while a new column starts ascending;
     * column 3 chosen twice gives ascending then descending.
     */
    public ArrayList resort(int columnIndexToSortOn)
    {
        if (columnIndexToSortOn == this.columnIndexToSortOn) {
            ascending = !ascending;
        }
        else {
            this.columnIndexToSortOn = columnIndexToSortOn;
            ascending = true;
        }

        return getMainFiltered();
    }

    private void makeSureNoTrash()
    {
        if (lastTrashWordCount == trashWords.size()) return;
        noTrashAuctions = filterOutTrash();
        lastTrashWordCount = trashWords.size();
    }

    /**
     * Searches all auctions, trashed ones included, by substring of the lower-case title and sorts
     * by the current column, with no headings.
     */
    public ArrayList getWordFiltered(String word)
    {
        ArrayList resultAds = new ArrayList();
        for (Iterator i=allAuctions.iterator(); i.hasNext();) {
            EbayItem e = (EbayItem)i.next();
            if (e.lowerCaseTitle.indexOf(word)!=-1) {
                resultAds.add(e);
            }
        }
        Collections.sort(resultAds, ebayItemComparator);
        return resultAds;
    }

    /**
     * Each trash word removes its matches from a copy of allAuctions, so an item lands in
     * trashedAuctions once, under the first word it matches. Matching is a case-sensitive
     * substring test on the lower-case title.
     */
    private ArrayList filterOutTrash()
    {
        Iterator twi = trashWords.iterator();
        ArrayList trashedAuctions = new ArrayList();
        ArrayList filteredAuctions = new ArrayList(allAuctions);
        while (twi.hasNext()) {
            String lcTrashWord = (String)twi.next();
            int trashCount=0;
            for (Iterator i=filteredAuctions.iterator(); i.hasNext();) {
                EbayItem e = (EbayItem)i.next();
                if (e.lowerCaseTitle.indexOf(lcTrashWord)!=-1) {
                    trashCount++;
                    i.remove();
                    trashedAuctions.add(e);
                }
            }
        }
        this.trashedAuctions = trashedAuctions;
        return filteredAuctions;
    }

    /**
     * Each item's group key is the list position of its highest-weight matching catch word. Ties
     * keep the earlier word, weights of zero or less never match, and unmatched items get 9999 and
     * sort last. With catch words [lamp weight 2, brass weight 5], a title with both gets key 1.
     * The list is sorted in place by key, then by ebayItemComparator.
     */
    private ArrayList sort(ArrayList auctions)
    {
        final HashMap ebayItemSortPositionMap = new HashMap();
        HashMap catchWordByItem = new HashMap();
        for (Iterator i=auctions.iterator(); i.hasNext();) {
            EbayItem e = (EbayItem)i.next();
            int weightPositionWithMostWeight=9999;
            CatchWord catchWordObj = null;
            int mostWeight=0;
            for (int j=0; j<catchWords.size(); j++) {
                CatchWord cw = (CatchWord)catchWords.get(j);
                if (e.lowerCaseTitle.indexOf(cw.word)!=-1) {
                    if (cw.weight.value>mostWeight) {
                        mostWeight = cw.weight.value;
                        weightPositionWithMostWeight = j;
                        catchWordObj = cw;
                    }
                }
            }
            catchWordByItem.put(e, catchWordObj);
            ebayItemSortPositionMap.put(e, new Integer(weightPositionWithMostWeight));
        }

        Collections.sort(auctions,
            new java.util.Comparator()
            {
                public int compare(Object obj1, Object obj2)
                {
                    Integer i1 = (Integer)ebayItemSortPositionMap.get(obj1);
                    Integer i2 = (Integer)ebayItemSortPositionMap.get(obj2);
                    int compared = i1.compareTo(i2);
                    if (compared==0) {
                        return ebayItemComparator.compare(obj1, obj2);
                    }
                    return compared;
                }
            }
        );

        // add CatchWord heading markers before each group of auctions
        ArrayList resultsFitlered = new ArrayList();
        CatchWord catchWordObjLastUsed = null;

        catchWordHeadingCount = 0;
        // A heading marker goes in each time the group changes, THE_REST for unmatched items, and
        // catchWordHeadingCount counts them.
        for (Iterator i=auctions.iterator(); i.hasNext();) {
            EbayItem e = (EbayItem)i.next();
            CatchWord catchWordObj = (CatchWord)catchWordByItem.get(e);
            if (catchWordObj!=catchWordObjLastUsed) {
                if (catchWordObj==null) {
                    resultsFitlered.add(CatchWord.THE_REST);
                }
                else {
                    resultsFitlered.add(catchWordObj);
                }
                catchWordHeadingCount++;
                catchWordObjLastUsed = catchWordObj;
            }
            resultsFitlered.add(e);
        }
        return resultsFitlered;
    }

    /**
     * Descending order comes from swapping the operands, and column 0 also gets the flag; columns
     * 1, 2 and any other index sort by title.
     */
    Comparator ebayItemComparator = new Comparator()
    {
        public int compare(Object obj1, Object obj2)
        {
            EbayItem e1 = (EbayItem)obj1;
            EbayItem e2 = (EbayItem)obj2;
            if (!ascending) {
                e2 = (EbayItem)obj1;
                e1 = (EbayItem)obj2;
            }
            switch (columnIndexToSortOn) {
                case 0 : return e1.compareImageTo(e2, ascending);
                case 3 : return e1.comparePriceTo(e2);
                case 4 : return e1.compareBidsTo(e2);
                case 5 : return e1.compareEndingTimeTo(e2);
                default : return e1.compareTitleTo(e2);
            }
        }
    };

}
