/*
 * Singleton facade over Proxy. initialise must run before instance returns anything but null. Each
 * fetch picks a StandardProxy or a NullProxy from the current options and hands the call to it.
 */
package garrara.auctionsieve;

import java.io.File;
import java.io.IOException;

/**
 * Configures and provides access to a Proxy
 */
public class ProxyManager {

    private static ProxyManager instance;

    private AuctionSieve auctionSieve;

    private ProxyManager() {}

    public static void initialise(AuctionSieve auctionSieve) {
        instance = new ProxyManager();
        instance.auctionSieve = auctionSieve;
    }

    public static ProxyManager instance() { return instance; }

    public File getRawFile(String urlString, String targetFileName, ProgressListener listener)
            throws IOException {
        return getProxy().getRawFile(urlString, targetFileName, listener);
    }

    public String getRawHtml(String urlString) throws IOException {
        return getProxy().getRawHtml(urlString);
    }

    /**
     * A new proxy is built on every call, so proxy changes saved from the options dialog apply to
     * the very next request.
     */
    private Proxy getProxy() {
        Proxy proxy;
        if (auctionSieve.auctionSieveOptions.useProxy) {
            proxy = new StandardProxy(auctionSieve.auctionSieveOptions.proxyHost,
                    auctionSieve.auctionSieveOptions.proxyPort);
        } else {
            proxy = new NullProxy();     
        }
        return proxy;
    }
}
