/*
 * Downloads listing pages for each requested category and ending-time filter, and scrapes each
 * auction row of the raw HTML into an EbayItem. The public getAds builds each page address and
 * fetches it through getRawHtml. It hands each page to the private getAds, which cuts out rows and
 * passes each to scrapeItem. The itemIds set lives as long as the instance, so an item already
 * returned is skipped by later retrievals too. Progress goes into labels on the shared
 * EbayRetrievalPanel, and requestStop raises a flag that is checked after each page.
 */
package garrara.auctionsieve;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;

public class AdRetriever {
    /**
     * Ids of every item returned so far; entries are added in the private getAds and never removed
     * in this class, so a second retrieval skips items the first one returned.
     */
    protected Set          itemIds = new HashSet();
    protected EbayRetrievalPanel ebayRetrievalPanel;

    /**
     * Set by requestStop, checked after each page and each category, and cleared when getAds
     * finishes so the retriever can be reused.
     */
    boolean requestToStop;

    public AdRetriever(EbayRetrievalPanel ebayRetrievalPanel)
    {
        this.ebayRetrievalPanel = ebayRetrievalPanel;
    }

    public ArrayList getAds(ArrayList categories, AuctionEndingTime endingTime)
    {
        int uiPageNumber = 0;
        ArrayList allAuctions = new ArrayList();

        for (Iterator t=categories.iterator(); t.hasNext();) {
            Category category = (Category)t.next();

            String before, after;

            // A country code selects a country-specific host, and the ending-time segment,
            // category id and the word page follow; the page number goes between that prefix and
            // the fixed suffix, so page 3 puts 3 right after page.
            if (category.countrycode != null) {
                before = "http://listings.ebay.com." + category.countrycode + "/pool3/plistings/";
            }
            else {
                before = "http://listings.ebay.com/pool3/plistings/";
            }
            before += endingTime.getUrlString();
            before += "/all/category" + category.id;
            before += "/page";

            after = ".html?from=R0";

            int pageNumber = 0;
            int totalPageCount=1;

            ebayRetrievalPanel.totalPagesLabel.setText("");

            // Ends on a fetch failure, a page with no new items, a stop request, or once
            // pageNumber reaches totalPageCount; totalPageCount starts at 1 so one page is always
            // tried, and with 4 pages the loop fetches 1 to 4.
            do {
                pageNumber++;

                ebayRetrievalPanel.gettingLabel.setText("Ebay category " + category.getFullId() + " - getting page : " + pageNumber + "...");

                String url = before + pageNumber + after;

                String rawHtml = null;
                // On a network error the user gets a dialog and rawHtml stays null, which ends
                // this category but moves on to the next one.
                try {
                    rawHtml = getRawHtml(url);
                } catch (IOException e) {
                    String message = "Failed to connect to eBay. Perhaps try again later.\n" + e;
                    JOptionPane.showMessageDialog(ebayRetrievalPanel.getPanel().getParent(), message, "Network connection failed", JOptionPane.ERROR_MESSAGE);
                }
                if (rawHtml==null) break;
                ArrayList thisPageAds = getAds(rawHtml, category.id);
                // A page whose rows were all duplicates counts as empty here and also ends the
                // category.
                if (thisPageAds.size()==0) break;
                if (pageNumber==1) {
                    totalPageCount = getTotalPageNumber(rawHtml);
                    ebayRetrievalPanel.totalPagesLabel.setText(" of " + totalPageCount);
                }
                allAuctions.addAll(thisPageAds);
                uiPageNumber++;
            } while (!requestToStop && pageNumber < totalPageCount);
            if (requestToStop) break;
        }

        ebayRetrievalPanel.gettingLabel.setText("");
        if (requestToStop) {
            ebayRetrievalPanel.totalPagesLabel.setText("Got " + uiPageNumber + " pages");
        }
        else {
            ebayRetrievalPanel.totalPagesLabel.setText("Got " + uiPageNumber + " of " + uiPageNumber + " pages");
        }
        requestToStop = false;
        return allAuctions;
    }

    protected String getRawHtml(String urlString) throws IOException {
        return ProxyManager.instance().getRawHtml(urlString);
    }

    /**
     * Reads the text between 'page <b>1</b> of <b>' and '</b>', so 'page <b>1</b> of <b>7</b>'
     * gives 7.
     */
    protected int getTotalPageNumber(String html)
    {
        FieldStringTokenizer fst = new FieldStringTokenizer(html);
        String pageCountStr = fst.getField("page <b>1</b> of <b>", "</b>");
        return Integer.parseInt(pageCountStr);
    }

    /**
     * Repeated getField calls walk through successive rows bounded by the row marker and '</tr>'
     * until null marks the end. Each kept item gets the requested category id in place of the one
     * scraped from its link.
     */
    private ArrayList getAds(String rawHtml, String categoryId)
    {
        ArrayList ads = new ArrayList();
        FieldStringTokenizer fst = new FieldStringTokenizer(rawHtml);

        while (true) {
            String itemHtml = fst.getField("<td valign=\"center\" align=\"middle\"", "</tr>");
            if (itemHtml==null) break;
            EbayItem item = scrapeItem(itemHtml);
            if (itemIds.contains(item.id)) continue;
            item.categoryId = categoryId;
            ads.add(item);
            itemIds.add(item.id);
        }
        return ads;
    }

    /**
     * Fields are read in page order from one tokenizer, each getField starting after the previous
     * one, so reordering these calls would read the wrong fields. The picture flags come from
     * marker tests on the whole row.
     */
    protected EbayItem scrapeItem(String itemHtml)
    {
        EbayItem item = new EbayItem();

        if (!hasCameraSpacer(itemHtml)) {
            item.hasPicture = true;
            if (!hasDefaultCameraPicture(itemHtml)) {
                item.isDefaultPicture = false;
            }
        }

        FieldStringTokenizer fst = new FieldStringTokenizer(itemHtml);
        fst.complain = true;
        if (item.hasPicture) {
            fst.seek("item");
        }

        // get rest of ad info from item Html
        item.id = StringUtils.getLeadingDigits(fst.getField("&amp;item=", "&amp;category="));
        item.categoryId = fst.getField("&amp;category=", "\"");
        item.setTitle(StringUtils.ensureNoDoubleSpaces(removeHTML(fst.getField(">", "</a"))).trim());
        item.setPrice(fst.getField("<b>", "</b"));
        // A price containing font markup is rebuilt by getForeignPrice as currency text followed
        // by the amount.
        if (item.price.indexOf("font")!=-1) {
            item.setPrice(getForeignPrice(item.price));
        }

        if (hasBuyItNowImage(itemHtml)) {
            item.hasBuyItNow = true;
            // With no bid price the buy-it-now amount sits under its own marker; otherwise it
            // follows the spacer image, and without that marker the text between the next 'br>'
            // and '<' is used.
            if (item.price.length()==0) {
                item.setBuyItNowPrice(fst.getField("12%\">", "<br"));
            }
            else {
                String buyItNowString = fst.getField("binspacer.gif\">", "</td");
                if (buyItNowString==null) {
                    buyItNowString = fst.getField("br>", "<");
                }
                item.setBuyItNowPrice(buyItNowString);
            }
            if (item.buyItNowPrice.indexOf("font")!=-1) {
                item.setBuyItNowPrice(getForeignPrice(item.buyItNowPrice));
            }
        }

        item.setBids(fst.getField("=\"10%\" rowspan=\"\">", "<"));
        item.setEndingTime(fst.getField("=\"14%\" nowrap rowspan=\"\"><font size=\"3\">", "<"));
        // An empty result from the ending-time marker falls back to the next '>' to '<' field.
        if (item.endingTime.length()==0) {
            item.setEndingTime(fst.getField(">", "<"));
        }

        return item;
    }

    /**
     * Joins the text between the first '>' and '<' with what getRest returns after the following
     * '>', dropping the markup between them.
     */
    protected String getForeignPrice(String s)
    {
        FieldStringTokenizer fst = new FieldStringTokenizer(s);
        fst.complain = true;
        String currencyAbbrev = fst.getField(">", "<");
        String price = fst.getRest(">");
        return currencyAbbrev + price;
    }

    /**
     * These three tests only check whether the row HTML contains a fixed image file name anywhere.
     */
    protected boolean hasCameraSpacer(String itemHtml)
    {
        return itemHtml.indexOf("____64x15.gif")!=-1;
    }

    protected boolean hasDefaultCameraPicture(String itemHtml)
    {
        return itemHtml.indexOf("_p__64x15.gif")!=-1;
    }

    protected boolean hasBuyItNowImage(String itemHtml)
    {
        return itemHtml.indexOf("bin_15x54.gif")!=-1;
    }

    /**
     * Strips word-break and bold tags, unescapes &amp; and &quot;, then turns decimal references
     * such as &#65; into that character, so 'A&#65;B' becomes 'AAB'. A hex reference or a missing
     * ';' throws in the loop, and the catch returns the text with only the earlier replacements.
     */
    protected String removeHTML(String s)
    {
        s = removeString(s, "<WBR>");
        s = removeString(s, "<wbr>");
        s = removeString(s, "<b>");
        s = removeString(s, "</b>");

        StringBuffer sb = new StringBuffer(s);
        StringUtils.replaceSubstring(sb, "&amp;", "&");
        StringUtils.replaceSubstring(sb, "&quot;", "\"");

        s = sb.toString();

        if (s.indexOf("&#")==-1) {
            return s;
        }

        try {
            // change &#xx; to letter
            StringBuffer sb2 = new StringBuffer();
            int curInd=0;
            int startPercentInd = s.indexOf("&#"); // first &#

            do {
                // Each pass copies the text before the reference, appends the decoded character
                // and resumes after the ';'.
                int semiInd = s.indexOf(';', startPercentInd);  // first ;
                String intVal = s.substring(startPercentInd+2, semiInd);
                char asChar = (char)Integer.parseInt(intVal);
                sb2.append(s.substring(curInd, startPercentInd)).append(asChar);
                curInd = semiInd+1;
                startPercentInd = s.indexOf("&#", curInd);  // next &#
            } while (startPercentInd!=-1);
            sb2.append(s.substring(curInd));
            return sb2.toString();
        }
        catch (Exception e) {
            // if anything goes wrong, this fix will not be applied
            return s;
        }
    }

    /**
     * Drops every occurrence of remove, e.g. 'a<b>c<b>d' with '<b>' gives 'acd'; text without it
     * comes back as the same object.
     */
    private String removeString(String in, String remove)
    {
        if (in.indexOf(remove)==-1) return in;
        try {
            StringBuffer sb = new StringBuffer();
            int curInd=0;
            int nextRemoveInd = in.indexOf(remove);
            do {
                sb.append(in.substring(curInd, nextRemoveInd));
                curInd = nextRemoveInd+remove.length();
                nextRemoveInd = in.indexOf(remove, curInd);
            } while (nextRemoveInd!=-1);
            sb.append(in.substring(curInd));
            return sb.toString();
        }
        catch (Exception e) {
            // if anything goes wrong, the input is returned unchanged
            return in;
        }
    }

    public void requestStop()
    {
        requestToStop = true;
    }
}
