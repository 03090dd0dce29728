/*
 * One auction as scraped from a listing or search page. The setters keep the derived fields in
 * step: the lower-case title that words are matched against, and the price shown in the results
 * with any Buy It Now price after it in brackets. The compare methods give the orders the results
 * sort by.
 */
package garrara.auctionsieve;

import java.util.StringTokenizer;

public class EbayItem {
    public String id;
    public String title = "";
    public String lowerCaseTitle = "";
    public String categoryId;
    public String price = "";
    public String buyItNowPrice = "";
    public boolean hasBuyItNow;
    public String displayPrice = "";
    public String bids = "";
    public String endingTime = "";
    public boolean hasPicture;
    /**
     * Cleared by the scrapers when the row shows the item's own picture rather than eBay's camera
     * icon.
     */
    public boolean isDefaultPicture = true;

    public void setTitle(String title)
    {
        this.title = StringUtils.ensureNotNull(title);
        lowerCaseTitle = this.title.toLowerCase();
    }

    public void setPrice(String price)
    {
        this.price = StringUtils.ensureNotNull(price).trim();
        setDisplayPrice();
    }

    public void setBuyItNowPrice(String buyItNowPrice)
    {
        this.buyItNowPrice = StringUtils.ensureNotNull(buyItNowPrice).trim();
        setDisplayPrice();
    }

    private void setDisplayPrice()
    {
        displayPrice = price;
        if (buyItNowPrice.length()!=0) {
            displayPrice = (price + " (" + buyItNowPrice + ")").trim();
        }
    }

    public void setBids(String bids)
    {
        this.bids = StringUtils.ensureNotNull(bids).trim();
    }

    public void setEndingTime(String endingTime)
    {
        this.endingTime = StringUtils.ensureNotNull(endingTime).trim();
    }

    public String getURL()
    {
        return "http://cgi.ebay.com/ws/eBayISAPI.dll?ViewItem&item=" + id;
    }

    public String getImageUrl()
    {
        return "http://pics.ebay.com/pict/" + id + ".jpg";
    }

    public String toString()
    {
        return title;
    }

    /**
     * Own pictures come first, then camera icons, then items without a picture; within a group
     * titles stay in ascending order whichever way the column is sorted.
     */
    public int compareImageTo(EbayItem other, boolean ascending)
    {
        int compared = other.pictureRank() - pictureRank();
        if (compared!=0) return compared;
        return ascending ? compareTitleTo(other) : other.compareTitleTo(this);
    }

    private int pictureRank()
    {
        if (!hasPicture) return 0;
        return isDefaultPicture ? 1 : 2;
    }

    /**
     * Compares the amounts, reading the Buy It Now price where there is no bid price.
     */
    public int comparePriceTo(EbayItem other)
    {
        return Double.compare(amount(), other.amount());
    }

    private double amount()
    {
        String s = price.length()!=0 ? price : buyItNowPrice;
        StringBuffer digits = new StringBuffer();
        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || c=='.') digits.append(c);
        }
        try {
            return Double.parseDouble(digits.toString());
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Items without a bid count, such as Buy It Now only, come before those with none.
     */
    public int compareBidsTo(EbayItem other)
    {
        return bidCount() - other.bidCount();
    }

    private int bidCount()
    {
        String digits = StringUtils.getLeadingDigits(bids);
        return digits.length()==0 ? -1 : Integer.parseInt(digits);
    }

    /**
     * Times left such as "1d 02h 13m" or "<1m" compare by minutes; any other text, such as a
     * listing date, compares as text.
     */
    public int compareEndingTimeTo(EbayItem other)
    {
        int minutes = minutesLeft();
        int otherMinutes = other.minutesLeft();
        if (minutes==-1 || otherMinutes==-1) return endingTime.compareTo(other.endingTime);
        return minutes - otherMinutes;
    }

    private int minutesLeft()
    {
        int minutes = 0;
        StringTokenizer st = new StringTokenizer(endingTime, " ");
        if (!st.hasMoreTokens()) return -1;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.startsWith("<")) token = token.substring(1);
            String digits = StringUtils.getLeadingDigits(token);
            if (digits.length()==0 || digits.length()+1!=token.length()) return -1;
            int unit = "mhd".indexOf(token.charAt(token.length()-1));
            if (unit==-1) return -1;
            minutes += Integer.parseInt(digits) * (unit==0 ? 1 : unit==1 ? 60 : 1440);
        }
        return minutes;
    }

    public int compareTitleTo(EbayItem other)
    {
        return lowerCaseTitle.compareTo(other.lowerCaseTitle);
    }
}
