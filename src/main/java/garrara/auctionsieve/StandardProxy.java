/*
 * Sends every URL the program opens through the HTTP proxy at host:port, by setting the JVM's
 * proxy properties before each fetch.
 */
package garrara.auctionsieve;

public class StandardProxy extends Proxy {
    private String host;
    private String port;

    public StandardProxy(String host, String port)
    {
        this.host = host;
        this.port = port;
    }

    public void setProxyProperties()
    {
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
    }
}
