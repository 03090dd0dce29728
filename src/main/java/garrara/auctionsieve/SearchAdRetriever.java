/*
 * Fetches eBay search result pages for a list of SearchGetter searches and scrapes each listing
 * row into an EbayItem. The public getAds builds one query URL per search and pages through the
 * results 50 records at a time. It reads the page total from the first page only and updates the
 * retrieval panel's labels as it goes. Each page's HTML goes to the private getAds, which splits
 * it into rows and hands each row to scrapeItem. Item ids already in the inherited itemIds are
 * dropped, so a listing repeated across pages or searches appears once, and the inherited
 * requestToStop flag is polled after every page.
 */
package garrara.auctionsieve;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class SearchAdRetriever extends AdRetriever
{
    public SearchAdRetriever(EbayRetrievalPanel ebayRetrievalPanel_)
    {
        super(ebayRetrievalPanel_);
    }

    /**
     * Returns the items of every search combined, in the order they were searched; pagesRead
     * counts pages across all searches, not per search.
     */
    public ArrayList getAds(ArrayList searchGetters)
    {
        int pagesRead = 0;
        ArrayList ads = new ArrayList();
        Iterator it = searchGetters.iterator();
        while (it.hasNext())
        {
            SearchGetter searchGetter = (SearchGetter) it.next();
            String urlStart;
            String domain = "http://search.ebay.com";
            if (searchGetter.countryCode != "")
            {
                domain = domain.concat(".").concat(searchGetter.countryCode);
            }

            urlStart = domain + "/ws/search/GetResult?exclude=&ht=1&sosortproperty=1&from=R7";
            String fullTerm = searchGetter.getFullSearchTerm();

            // getSearchTermType maps the chosen type to 1, 2 or 3.
            String option = "&search_option=" + searchGetter.getSearchTermType();
            String desc = "";
            if (searchGetter.includeDescription)
                desc = "&sotextsearched=2";

            StringBuffer categoryStringBuffer = new StringBuffer();
            // Adds one &sacategory= parameter per chosen category; an empty list adds none, so the
            // search is not limited to any category.
            for (int i = 0; i < searchGetter.categories.size(); i++)
            {
                categoryStringBuffer.append("&sacategory=");
                Category category = (Category) searchGetter.categories.get(i);
                categoryStringBuffer.append(category.id);
            }

            String category = categoryStringBuffer.toString();
            urlStart = urlStart + option + desc + category + "&satitle=" + URLEncoder.encode(fullTerm);
            // The record offset is left open here and appended for each page inside the loop.
            urlStart = urlStart + "&sorecordstoskip=";

            int totalPages;
            int counter = 1;
            // Starts at 1 so the loop runs at least once; the real total replaces it once the
            // first page has been read.
            totalPages = 1;

            ebayRetrievalPanel.totalPagesLabel.setText("");

            do
            {
                // Page n asks eBay to skip (n - 1) * 50 records, so page 3 requests offset 100.
                ebayRetrievalPanel.gettingLabel.setText("Search " + searchGetter.searchTerm + " - getting page :" + " " + counter + "...");
                // 50 results per page
                String url = urlStart + ((counter - 1) * 50);
                String html = null;
                try
                {
                    html = getRawHtml(url);
                } catch (IOException e)
                {
                    String message = "Failed to connect to eBay. Perhaps try again later." + "\n" + e;
                    JOptionPane.showMessageDialog(ebayRetrievalPanel.getPanel().getParent(), message, "Network connection failed", JOptionPane.ERROR_MESSAGE);
                }
                // After a failed fetch the user has already seen the error dialog, and a null page
                // ends paging for this search only; the outer loop still moves on to the next
                // search.
                if (html == null) break;

                ArrayList ebayItems = getAds(html);
                // A page with no new rows ends paging for this search even if totalPages says more
                // remain, including a page whose items were all seen before.
                if (ebayItems.size() == 0) break;
                if (counter == 1)
                {
                    // Parsed from page 1 only, so the loop bound stays fixed for the rest of this
                    // search.
                    totalPages = getTotalPageNumber(html);
                    ebayRetrievalPanel.totalPagesLabel.setText(" of " + totalPages);
                }
                ads.addAll(ebayItems);
                counter++;
                pagesRead++;
            }
            while (!requestToStop && counter <= totalPages);
            // A stop request also skips every remaining search.
            if (requestToStop)
            {
                break;
            }

        }
        ebayRetrievalPanel.gettingLabel.setText("");
        if (requestToStop)
        {
            ebayRetrievalPanel.totalPagesLabel.setText("Got " + pagesRead + " pages");
        }
        else
        {
            ebayRetrievalPanel.totalPagesLabel.setText("Got " + pagesRead + " of " + pagesRead + " pages");
        }
        // The flag is cleared so that the next call does not stop at once.
        requestToStop = false;
        return ads;
    }

    /**
     * Reads the text after "page <b>1</b> of <b>" up to the next </b>; text that is not a whole
     * number makes Integer.parseInt throw NumberFormatException, which neither this method nor
     * getAds catches.
     */
    protected int getTotalPageNumber(String html)
    {
        FieldStringTokenizer fst = new FieldStringTokenizer(html);
        String pageNumStop = "page <b>1</b> of <b>";
        String totalPageNumberString = fst.getField(pageNumStop, "</b>");
        int totalPageNumber = Integer.parseInt(totalPageNumberString);
        return totalPageNumber;
    }

    /**
     * Tries two attribute orders of the opening item cell, each ending at the row's </tr>, and
     * stops when neither is found.
     */
    private ArrayList getAds(String html)
    {
        ArrayList items = new ArrayList();
        FieldStringTokenizer fst = new FieldStringTokenizer(html);

        for (;;)
        {
            String row;
            row = fst.getField("<td valign=\"center\" align=\"middle\"", "</tr>");
            if (row == null)
            {
                row = fst.getField("<td align=\"center\" valign=\"middle\"", "</tr>");
                if (row == null)
                {
                    break;
                }
            }
            EbayItem item = scrapeItem(row);
            // Only unseen ids are kept and recorded, so the set carries over between pages and
            // searches within a call.
            if (!itemIds.contains(item.id))
            {
                items.add(item);
                itemIds.add(item.id);
            }
        }
        return items;
    }

    /**
     * Extracts, in turn, the id, category, title, price, an optional Buy It Now price, the bid
     * count and the ending time from one row's HTML.
     */
    protected EbayItem scrapeItem(String bigString)
    {
        EbayItem item = new EbayItem();

        // Both picture flags depend only on which of two image file names appear anywhere in the
        // row.
        if (!hasCameraSpacer(bigString))
        {
            item.hasPicture = true;
            if (!hasDefaultCameraPicture(bigString))
            {
                item.isDefaultPicture = false;
            }
        }

        FieldStringTokenizer fst = new FieldStringTokenizer(bigString);
        fst.complain = true;

        // seek to item= if picture present
        if (item.hasPicture)
            fst.seek("item");

        String start = "&amp;item=";
        String end = "&amp;category=";
        // Only the leading digits of the text between "&amp;item=" and "&amp;category=" are kept,
        // so any trailing non-digits are dropped.
        item.id = StringUtils.getLeadingDigits(fst.getField(start, end));

        start = end;
        end = "\"";
        item.categoryId = fst.getField(start, end);

        start = ">";
        end = "</a";
        String title = fst.getField(start, end);
        title = removeHTML(title);
        title = StringUtils.ensureNoDoubleSpaces(title);
        item.setTitle(title);

        start = "<b>";
        end = "</b";
        String price = fst.getField(start, end);
        item.setPrice(price);

        // A price that still contains a font tag is passed to getForeignPrice.
        if (item.price.indexOf("font") != -1)
        {
            item.setPrice(getForeignPrice(item.price));
        }

        if (hasBuyItNowImage(bigString))
        {
            item.hasBuyItNow = true;
            String binPrice = "";
            // With an empty auction price the Buy It Now price is read from another cell layout;
            // otherwise the binspacer.gif marker is tried first, falling back to the text after
            // the next "br>".
            if (item.price.length() == 0)
            {
                binPrice = fst.getField("12%\">", "<br");
                item.setBuyItNowPrice(binPrice);
            }
            else
            {
                binPrice = fst.getField("binspacer.gif\">", "</td");
                if (binPrice == null)
                {
                    binPrice = fst.getField("br>", "<");
                }
                item.setBuyItNowPrice(binPrice);
            }
            if (item.buyItNowPrice.indexOf("font") != -1)
            {
                item.setBuyItNowPrice(getForeignPrice(item.buyItNowPrice));
            }

        }

        start = "=\"10%\" rowspan=\"\">";
        end = "<";
        String bids = fst.getField(start, end);
        item.setBids(bids);

        start = "=\"14%\" nowrap rowspan=\"\"><font size=\"3\">";
        end = "<";
        String endingTime = fst.getField(start, end);
        item.setEndingTime(endingTime);

        // If the first pattern gives an empty ending time, the text between the next ">" and "<"
        // is used instead.
        if (item.endingTime.length() == 0)
        {
            // sometimes coming differently
            endingTime = fst.getField(">", "<");
            item.setEndingTime(endingTime);
        }

        return item;
    }

    /**
     * Both picture checks are plain substring tests on the row's HTML.
     */
    protected boolean hasCameraSpacer(String bigString)
    {
        return (bigString.indexOf("____64x15.gif") != -1);
    }

    protected boolean hasDefaultCameraPicture(String bigString)
    {
        return (bigString.indexOf("_p__64x15.gif") != -1);
    }
}
