/*
 * Cuts fields out of a page in order. getField finds the next start marker after the current
 * position and returns the text up to the following end marker, leaving the position at that end
 * marker, so a field whose start marker is the previous field's end marker reads on from it.
 * A field that is not there gives null and leaves the position where it was.
 */
package garrara.auctionsieve;

public class FieldStringTokenizer {
    private String text;
    private int position;
    /**
     * When set, a missing field is reported on standard error.
     */
    public boolean complain;

    public FieldStringTokenizer(String text)
    {
        this.text = text;
    }

    public String getField(String start, String end)
    {
        int startIndex = text.indexOf(start, position);
        int endIndex = startIndex==-1 ? -1 : text.indexOf(end, startIndex + start.length());
        if (endIndex==-1) {
            if (complain) System.err.println("Field not found between '" + start + "' and '" + end + "'");
            return null;
        }
        position = endIndex;
        return text.substring(startIndex + start.length(), endIndex);
    }

    /**
     * Moves past the next occurrence of s, if there is one.
     */
    public void seek(String s)
    {
        int index = text.indexOf(s, position);
        if (index!=-1) position = index + s.length();
    }

    /**
     * Returns all the text after the next occurrence of s, or null if s is not there.
     */
    public String getRest(String s)
    {
        int index = text.indexOf(s, position);
        if (index==-1) return null;
        position = text.length();
        return text.substring(index + s.length());
    }
}
