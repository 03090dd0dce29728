/*
 * A program version of three numbers, such as 1.3.0, read from and written as its dotted text.
 */
package garrara.auctionsieve;

import java.util.StringTokenizer;

public class Version {
    private int major;
    private int minor;
    private int revision;

    public Version(int major, int minor, int revision)
    {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    /**
     * Needs at least three dot-separated integers after trimming, so " 1.10.0 " gives 1, 10 and 0.
     * Fewer parts throw NoSuchElementException, non-numbers throw NumberFormatException, and parts
     * after the third are ignored.
     */
    public Version(String version)
    {
        StringTokenizer st = new StringTokenizer(version.trim(), ".");
        major = Integer.parseInt(st.nextToken());
        minor = Integer.parseInt(st.nextToken());
        revision = Integer.parseInt(st.nextToken());
    }

    /**
     * Compares the numbers in order, not the text, so 1.10.0 is more recent than 1.9.9. Equal
     * versions give false.
     */
    public boolean moreRecentThan(Version other)
    {
        if (major!=other.major) return major>other.major;
        if (minor!=other.minor) return minor>other.minor;
        return revision>other.revision;
    }

    public String toString()
    {
        return major + "." + minor + "." + revision;
    }
}
