/*
 * Holds the program's user preferences, window geometry, pane divider positions, proxy settings
 * and usage counters as public fields, and stores them in a properties file. The constructor first
 * assigns first-run defaults and then calls load, which replaces each field with its stored value
 * when the file can be read. Callers change the fields directly and call save to write all of them
 * back, stamping the file with the running program's version. load and save use the same key
 * names, so a key added to one must also be added to the other or its value will not survive a
 * restart.
 */
package garrara.auctionsieve;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class encapsulates the various options and preferences pertaining to the
 * program. It also writes & reads them to disk.
 */
public class AuctionSieveOptions
{
    /**
     * This is a relative name, so the file is opened in the process's current working directory,
     * and both load and save use that same location.
     */
    private String AUCTION_SIEVE_OPTIONS_FILENAME = "auctionsieve.properties";
    
    public boolean ignoreAlreadySeen;
    public boolean scrollToCatchWordOnAdd = true;
    public boolean filterOnTheFly;
    public boolean warnLotsOfLinks = true;
    public boolean showTipsOnStartup = true;
    public boolean showWeighting;
    public boolean showBackgroundImage = true;
    public boolean useFastViewAll = true;
    public boolean reuseBrowserWindowOnView = false;
    public boolean showToolTips;
    public boolean downloadAuctionImages;
    public boolean autoUpdateCheckOnStartup;
    
    public int tipNumber;
    public int x;
    public int y;
    public int width;
    public int height;
    public int mainAndWordPaneDividerLocation;
    public int catchAndTrashPaneDividerLocation;
    public int mainAndSinglewWordPaneDividerLocation;
    public String lastSieveUsedName;
    /**
     * This is the version that last wrote the options file; save never reads this field and always
     * writes AuctionSieve.VERSION in its place.
     */
    public Version propertiesLastSavedWithVersion;
    public String lookAndFeel;
    
    public boolean useProxy;
    public String proxyHost;
    public String proxyPort;
    
    public int viewClicks;      // The number of times user has viewed.
    public int auctionsRetrieved;      // Number of auctions retrieved.
    

    /**
     * Constructor.
     * Restores options from disk upon creation.
     */
    public AuctionSieveOptions()
    {
        // On Mac OS the browser window is reused by default.
        if (System.getProperty("os.name").startsWith("Mac OS"))
            reuseBrowserWindowOnView = true;

        // Default values only for first time run. They are loaded in from disk
        // later if user has run program before.
        showToolTips = true;
        downloadAuctionImages = true;
        autoUpdateCheckOnStartup = true;
        x = 20;
        y = 20;
        width = -1;
        height = -1;
        mainAndWordPaneDividerLocation = 200;
        catchAndTrashPaneDividerLocation = -1;
        mainAndSinglewWordPaneDividerLocation = -1;
        // This is the fallback for a file that exists but has no propertiesLastSavedWithVersion
        // key; on a first run with no file, load replaces it with the current program version.
        propertiesLastSavedWithVersion = new Version(1,0,0);
        useProxy = false;
        proxyHost = "";
        proxyPort = "";
        
        viewClicks = 0;
        auctionsRetrieved = 0;

        // This call must come last, because each stored key overwrites the defaults assigned
        // above, including the Mac OS default for reuseBrowserWindowOnView.
        load();
    }
    

    /**
     * Load the options file from disk.
     */
    private void load()
    {
        // If opening the file fails, nothing is loaded into this set, so every lookup below falls
        // back to the value the field already holds.
        HBProperties properties = new HBProperties();
        try
        {
            BufferedInputStream in =
                        new BufferedInputStream(new FileInputStream(
                                                        AUCTION_SIEVE_OPTIONS_FILENAME));
            try
            {
                properties.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            // Does not exist the first time program is run.
            propertiesLastSavedWithVersion = AuctionSieve.VERSION;
            
        }
        // Each lookup passes the field's current value as the default, so a key missing from the
        // file leaves that field's constructor or initializer value in place.
        x = properties.getProperty("x", x);
        y = properties.getProperty("y", y);
        width = properties.getProperty("width", width);
        height  = properties.getProperty("height", height);
        mainAndWordPaneDividerLocation = properties.getProperty(
                "mainAndWordPaneDividerLocation", mainAndWordPaneDividerLocation);
        catchAndTrashPaneDividerLocation = properties.getProperty(
                "catchAndTrashPaneDividerLocation", catchAndTrashPaneDividerLocation);
        mainAndSinglewWordPaneDividerLocation = properties.getProperty(
                "mainAndSinglewWordPaneDividerLocation", mainAndSinglewWordPaneDividerLocation);
        lastSieveUsedName = properties.getProperty("lastSieveUsedName", lastSieveUsedName);
        // For example, with no file the catch block has set the field to AuctionSieve.VERSION, so
        // that version's string becomes the default and is parsed into a new Version; with a file
        // that lacks the key, the constructor's 1.0.0 is parsed instead.
        propertiesLastSavedWithVersion = new Version(
                            properties.getProperty("propertiesLastSavedWithVersion",
                                    propertiesLastSavedWithVersion.toString()));
        ignoreAlreadySeen = properties.getProperty("ignoreAlreadySeen", ignoreAlreadySeen);
        scrollToCatchWordOnAdd = properties.getProperty("scrollToCatchWordOnAdd", scrollToCatchWordOnAdd);
        filterOnTheFly = properties.getProperty("filterOnTheFly", filterOnTheFly);
        warnLotsOfLinks = properties.getProperty("warnLotsOfLinks", warnLotsOfLinks);
        showWeighting = properties.getProperty("showWeighting", showWeighting);
        showBackgroundImage = properties.getProperty("showBackgroundImage", showBackgroundImage);
        useFastViewAll = properties.getProperty("useFastViewAll", useFastViewAll);
        reuseBrowserWindowOnView = properties.getProperty("reuseBrowserWindowOnView", reuseBrowserWindowOnView);
        showToolTips = properties.getProperty("showToolTips", showToolTips);
        downloadAuctionImages = properties.getProperty("downloadAuctionImages", downloadAuctionImages);
        autoUpdateCheckOnStartup = properties.getProperty("autoUpdateCheckOnStartup", autoUpdateCheckOnStartup);
        lookAndFeel = properties.getProperty("lookAndFeel", lookAndFeel);
        showTipsOnStartup = properties.getProperty("showTipsOnStartup", showTipsOnStartup);
        tipNumber = properties.getProperty("tipNumber", tipNumber);
        
        viewClicks = properties.getProperty("viewClicks", viewClicks);
        auctionsRetrieved = properties.getProperty("auctionsRetrieved", auctionsRetrieved);
        useProxy = properties.getProperty("useProxy", useProxy);
        proxyHost = properties.getProperty("proxyHost", proxyHost);
        proxyPort = properties.getProperty("proxyPort", proxyPort);
    }

    /**
     * Save options to disk.
     */
    public void save()
    {
        // Every field read in load is written here under the same key, so a value read at startup
        // is written back unchanged unless a caller modified it meanwhile.
        HBProperties properties = new HBProperties();
        properties.setProperty("x", x);
        properties.setProperty("y", y);
        properties.setProperty("width", width);
        properties.setProperty("height", height);

        properties.setProperty("mainAndWordPaneDividerLocation", mainAndWordPaneDividerLocation);
        properties.setProperty("catchAndTrashPaneDividerLocation", catchAndTrashPaneDividerLocation);
        properties.setProperty("mainAndSinglewWordPaneDividerLocation", mainAndSinglewWordPaneDividerLocation);
        properties.setProperty("lastSieveUsedName", lastSieveUsedName);
        // The running program's version is stored instead of the field, so each successful save
        // records the version that wrote the file.
        properties.setProperty("propertiesLastSavedWithVersion", AuctionSieve.VERSION.toString());
        properties.setProperty("ignoreAlreadySeen", ignoreAlreadySeen);
        properties.setProperty("filterOnTheFly", filterOnTheFly);
        properties.setProperty("scrollToCatchWordOnAdd", scrollToCatchWordOnAdd);
        properties.setProperty("warnLotsOfLinks", warnLotsOfLinks);
        properties.setProperty("showWeighting", showWeighting);
        properties.setProperty("showBackgroundImage", showBackgroundImage);
        properties.setProperty("useFastViewAll", useFastViewAll);
        properties.setProperty("reuseBrowserWindowOnView", reuseBrowserWindowOnView);
        properties.setProperty("showToolTips", showToolTips);
        properties.setProperty("downloadAuctionImages", downloadAuctionImages);
        properties.setProperty("autoUpdateCheckOnStartup", autoUpdateCheckOnStartup);
        properties.setProperty("lookAndFeel", lookAndFeel);
        properties.setProperty("showTipsOnStartup", showTipsOnStartup);
        properties.setProperty("tipNumber", tipNumber);
        
        properties.setProperty("viewClicks", viewClicks);
        properties.setProperty("auctionsRetrieved", auctionsRetrieved);
        properties.setProperty("useProxy", useProxy);
        properties.setProperty("proxyHost", proxyHost);
        properties.setProperty("proxyPort", proxyPort);

        try
        {
            // FileOutputStream creates the file or truncates an existing one, and the string
            // passed to store becomes the header comment at the top of the file.
            BufferedOutputStream out = new BufferedOutputStream(
                            new FileOutputStream(AUCTION_SIEVE_OPTIONS_FILENAME));
            try
            {
                properties.store(out, "AuctionSieve properties");
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            // A failed write is only reported to the user and is not rethrown, so the caller
            // carries on with the options held in memory but not saved to disk.
            AuctionSieve.showGenericExceptionMessage(e);
        }
    }
}
