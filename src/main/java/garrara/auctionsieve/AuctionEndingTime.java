/*
 * Fixed set of listing filters, each pairing a path segment used in listing URLs with a label
 * shown to the user; the private constructor means only these four constants exist.
 */
package garrara.auctionsieve;

public class AuctionEndingTime {
    public static AuctionEndingTime END_TODAY = new AuctionEndingTime("endtoday", "End today");
    public static AuctionEndingTime NEW_TODAY = new AuctionEndingTime("newtoday", "New today");
    public static AuctionEndingTime ALL = new AuctionEndingTime("list", "All");
    public static AuctionEndingTime GOING = new AuctionEndingTime("going", "Going, going, gone");
    public static final AuctionEndingTime allEndingTimes[] = {GOING, END_TODAY, NEW_TODAY, ALL};

    private String urlString;
    private String displayName;

    private AuctionEndingTime(String urlString, String displayName)
    {
        this.urlString = urlString;
        this.displayName = displayName;
    }

    public String getUrlString()
    {
        return urlString;
    }

    public String toString()
    {
        return displayName;
    }

    /**
     * Matches labels exactly; an unknown label falls back to GOING rather than null.
     */
    public static AuctionEndingTime get(String displayName)
    {
        for (int t=0; t<allEndingTimes.length; t++) {
            AuctionEndingTime aet = allEndingTimes[t];
            if (aet.displayName.equals(displayName)) return aet;
        }

        // unknown display name
        return GOING;

    }
}
