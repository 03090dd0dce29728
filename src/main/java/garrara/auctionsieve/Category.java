/*
 * An eBay category: its number and, for a country's own eBay, that country's code. Typed as the
 * number followed by the code, so "1234au" is category 1234 on the Australian eBay; a list is
 * separated by commas, though a code already ends a category.
 */
package garrara.auctionsieve;

import java.util.ArrayList;
import java.util.Iterator;

public class Category {
    public String id;
    /**
     * Null for the main (US) eBay.
     */
    public String countrycode;

    public Category(String id, String countrycode)
    {
        this.id = id;
        this.countrycode = countrycode;
    }

    public String getFullId()
    {
        return countrycode==null ? id : id + countrycode;
    }

    public String toString()
    {
        return getFullId();
    }

    /**
     * Reads each run of digits with the letters right after it as one category; anything else
     * separates them, so "12, 34au56" gives 12, 34au and 56.
     */
    public static ArrayList getCategories(String text)
    {
        ArrayList categories = new ArrayList();
        StringBuffer id = new StringBuffer();
        StringBuffer code = new StringBuffer();
        String s = text.toLowerCase() + ",";
        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c) && code.length()==0) {
                id.append(c);
            }
            else if (Character.isLetter(c) && id.length()!=0) {
                code.append(c);
            }
            else {
                if (id.length()!=0) {
                    categories.add(new Category(id.toString(), code.length()==0 ? null : code.toString()));
                }
                id.setLength(0);
                code.setLength(0);
                if (Character.isDigit(c)) id.append(c);
            }
        }
        return categories;
    }

    public static String categoryListToIdList(ArrayList categories)
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator i=categories.iterator(); i.hasNext();) {
            if (sb.length()!=0) sb.append(',');
            sb.append(((Category)i.next()).getFullId());
        }
        return sb.toString();
    }
}
