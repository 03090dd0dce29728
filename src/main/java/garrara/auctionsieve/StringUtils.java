/*
 * Provides static text helpers used when preparing auction text. Some of them edit a StringBuffer
 * in place, so the caller's own buffer holds the result. The others return a new String. Between
 * them they replace substrings, blank out HTML tags, collapse runs of spaces, strip a character,
 * read leading digits and turn null into an empty string.
 */
package garrara.auctionsieve;

public class StringUtils
{
  /// Replaces a substring with a String of spaces that is the same length as the original substring
  public static void replaceSubstringWithSpaces(StringBuffer toSearch, String toReplace)
  {
      // Create a String that is the same length as the String to be replaced but filled with spaces
      
      StringBuffer spaces = new StringBuffer();
      
      // The blank string has the same length as the match, so character offsets elsewhere in the
      // buffer do not move.
      for (int i = 0; i < toReplace.length(); i++)
      {
          spaces.append(' ');
      }

      StringUtils.replaceSubstring(toSearch, toReplace, spaces.toString());
  }

  public static void replaceSubstring(StringBuffer toSearch, String toReplace, String withThis)
  {
    String searchString = toSearch.toString();
    int substringLength = toReplace.length();


    // Matches are found in an unchanged snapshot and replaced from right to left. A replacement of
    // a different length therefore never shifts the offsets of matches still to be handled. For
    // "abab" with "ab", the match at offset 2 is replaced first, then the one at offset 0.
    int substringOffset = searchString.lastIndexOf(toReplace);   //Start at the end of the String

    while (substringOffset != -1)
    {
        toSearch.replace(substringOffset, substringOffset + substringLength, withThis);

        //Jump back to the left of the substring we've just found
        substringOffset = searchString.lastIndexOf(toReplace, substringOffset - 1);
    }
  }



  public static void replaceHtmlTagsWithSpaces(StringBuffer html)
  {
   //First we find all the HTML Tags and replace those with a single space so that we don't lose word gaps

   StringBuffer strippedHtml = new StringBuffer();

   // Add the HTML one character at a time until we find a '<'. This indicates the start of an HTML tag.
   // We then don't add any characters to 'strippedHtml' until we find a '>' which indicates the end of the tag.
   // We then replace the Html Tag with a space which acts as a word delimiter


   boolean isTag = false;

   // Each tag, from '<' through '>', becomes one space. For example, "a<b>c" becomes "a c". A '>'
   // outside a tag is kept and is also followed by a space, and text after an unmatched '<' is
   // dropped.
   for (int i = 0; i < html.length(); i++)
   {
     char c = html.charAt(i);

     if (c == '<')
     {
         isTag = true;
     }

     if (!isTag)
     {
        strippedHtml.append(c);
     }

     if (c == '>')
     {
         //Replace Html tag with a space
         strippedHtml.append(' ');
         isTag = false;
     }
   }

  // The buffer is emptied and refilled rather than replaced, so the caller's reference sees the
  // stripped text.
  html.setLength(0);  //Clear string contents
  html.append(strippedHtml.toString());
}


   public static void removeDoubleSpaces(StringBuffer s)
  {
    //Search for double-spaces and remove them

    StringBuffer strippedDoubleSpaces = new StringBuffer();
    boolean spaceFound = false;

    // Only the space character counts, so tabs and newlines are kept as they are. For example, "a
    // b" becomes "a b".
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);

      if (c == ' ')    //c == space
      {
        if (!spaceFound)
        {
          strippedDoubleSpaces.append(c);
        }

        spaceFound = true;
      }
      else
      {
        spaceFound = false;
        strippedDoubleSpaces.append(c);
      }
    }

    s.setLength(0);
    s.append(strippedDoubleSpaces.toString());
  }

  /// Returns a String with all occurrences of the specified character removed
  public static String removeCharacter(String s, char charToRemove)
  {
    StringBuffer result = new StringBuffer();
    
    for (int i = 0; i < s.length(); i++)
    {
        char c = s.charAt(i);

        if (c != charToRemove)
        {
            result.append(c);
        }
    }

    return result.toString();
  }

    public static String ensureNotNull(String s)
    {
        return (s == null) ? "" : s;
    }



    /**
     * Reading stops at the first non-digit: "123abc" gives "123", while "abc" and "" give "".
     * Character.isDigit also accepts non-ASCII digits.
     */
    public static String getLeadingDigits(String s)
    {
        int i = 0;

        while ((i < s.length()) && (Character.isDigit(s.charAt(i))))
        {
            i++;
        }

        return s.substring(0, i);
    }

    public static String ensureNoDoubleSpaces(String s)
    {
        s = ensureNotNull(s);
        
        // When there is no double space, the same string is returned without copying. A null input
        // has already become "".
        int doubleSpaceIndex = s.indexOf("  ");

        if (doubleSpaceIndex != -1)
        {
            StringBuffer singleSpaces = new StringBuffer();
            boolean lastWasSpace = false;

            for (int i = 0; i < s.length(); i++)
            {
                char c = s.charAt(i);

                if (c == ' ')    //c == space
                {
                    if (!lastWasSpace)
                    {
                        lastWasSpace = true;
                        singleSpaces.append(' ');
                    }
                }     
                else
                {
                    lastWasSpace = false;
                    singleSpaces.append(c);
                }      
            }

            return singleSpaces.toString();
        }
        else
        {
            return s;
        }
    }



}
