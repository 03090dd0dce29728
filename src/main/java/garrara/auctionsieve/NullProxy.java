/*
 * Connects directly: clears any proxy a StandardProxy set before.
 */
package garrara.auctionsieve;

public class NullProxy extends Proxy {
    public void setProxyProperties()
    {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
