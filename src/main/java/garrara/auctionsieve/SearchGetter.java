/*
 * Holds the settings of one eBay search and turns them into the query text that SearchAdRetriever
 * sends. The chosen term type maps to eBay's numeric search option, and getFullSearchTerm wraps
 * the words to suit that type and appends the excluded words. getExcludeWords and setExcludeWords
 * carry the country code inside the exclude-words text as a "#!=" prefix, so it can round-trip
 * through a single text field.
 */
package garrara.auctionsieve;

import java.util.ArrayList;
import java.util.StringTokenizer;

// Describes an eBay search
public class SearchGetter
{
    /**
     * Display names for SearchGetterPanel's combo box; getSearchTermType compares against these
     * exact strings, so renaming one changes which option is sent.
     */
    public static String[] searchTermTypes =
        {"All of these words", "Any of these words", "Exact phrase"};

    String searchTerm = "";
    String searchTermType = searchTermTypes[0];
    boolean includeDescription; // if true search descriptions as well as titles

    /**
     * String of words that should not appear in returned items.
     * Usually constructed from a list separated by spaces.
     */
    String excludeWords = "";
    /**
     * E.g. "US" for USA, "UK" for United Kingdom.
     * "" means worldwide
     */
    String countryCode = "";
    ArrayList categories = new ArrayList();

    /**
     * Any text other than the second or third entry maps to 1.
     */
    public int getSearchTermType()
    {
        if (searchTermType.equals(searchTermTypes[1]))
        {
            // any words
            return 2;
        }
        else if (searchTermType.equals(searchTermTypes[2]))
        {
            // 'Exact phrase'
            return 3;

        }
        else
        {
            // default to 'All of these words'
            return 1;
        }
    }

    /**
     * Example: "red blue" as Any words becomes (red, blue), and as Exact phrase it is wrapped in
     * double quotes; with excludeWords "cheap broken" either form gains " -cheap -broken".
     */
    public String getFullSearchTerm()
    {
        String fullTerm = searchTerm;
        if (getSearchTermType() == 2)
        {
            // 'Any words'
            StringTokenizer stringTokenizer = new StringTokenizer(searchTerm, " ");
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append('(');
            boolean first = true;
            while (stringTokenizer.hasMoreTokens())
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    stringBuffer.append(", ");
                }
                stringBuffer.append(stringTokenizer.nextToken());
            }
            stringBuffer.append(')');
            fullTerm = stringBuffer.toString();
        }
        else if (getSearchTermType() == 3)
        {
            // 'Exact phrase'
            fullTerm = '"' + searchTerm + '"';
        }
        if (excludeWords.trim().length() != 0)
        {
            fullTerm = fullTerm + formatExcludeWords();
        }
        return fullTerm;
    }

    /**
     * Returns the excludeWords string, prefixing using a special syntax if
     * a countryCode is specified.
     */
    public String getExcludeWords() {
        // Example: countryCode "uk" with excludeWords "cheap" gives "#!=uk cheap"; with no exclude
        // words the result is "#!=uk " with a trailing space, which setExcludeWords reads back as
        // code uk and no words.
        String words;

        if (countryCode != "")
        {
            // need to specify country code
            words = "#!=" + countryCode + " " + excludeWords;
        }
        else
        {
            words = excludeWords;
        }

        return words;
    }

    /**
     * Sets the excludeWords variable, parsing for the special syntax
     * used to carry the country code.
     */
    public void setExcludeWords(String words) {
        //Code below is looking for, e.g. '#!=uk' = UK
        countryCode = "";
        excludeWords = words;
        // The prefix counts only when followed by exactly two characters and then the end or a
        // space: "#!=uk cheap" gives countryCode "uk" and excludeWords "cheap", while "#!=usa x"
        // does not match and the whole string stays as excludeWords with no country code.
        if (words.startsWith("#!="))
        {
            int spaceIndex = words.indexOf(' ');
            int length = words.length();
            if (length == 5 || (length > 5 && spaceIndex == 5))
            {
                countryCode = words.substring(3, 5);

                if (spaceIndex == -1)
                {
                    // no more words
                    excludeWords = "";
                }
                else if (spaceIndex != -1 && length > spaceIndex)
                {
                    excludeWords = words.substring(spaceIndex + 1);
                }
            }
        }
    }

    /**
     * Return a string containing only the excluded words
     * properly separated with a '-'.
     */
    private String formatExcludeWords()
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" -");
        // Each space becomes " -", so "cheap broken" yields " -cheap -broken"; the leading " -"
        // covers the first word.
        for (int i = 0, len = excludeWords.length(); i < len; i++)
        {
            char c = excludeWords.charAt(i);
            if (c == ' ')
            {
                stringBuffer.append(" -");
            }
            else
            {
                stringBuffer.append(c);
            }
        }
        return stringBuffer.toString();
    }
}
