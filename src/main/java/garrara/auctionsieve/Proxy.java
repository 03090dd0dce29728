/*
 * Abstract base for fetching URLs through java.net.URLConnection. Subclasses supply
 * setProxyProperties, which each public fetch calls first, and may override rewriteUrl and
 * getHtmlWithRetries. getRawFile streams bytes into a file and reports progress. getRawHtml reads
 * the response as text lines, optionally after sending a request body.
 */
package garrara.auctionsieve;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Proxy
 */
public abstract class Proxy {

    /**
     * Static, so it applies to every instance; when true, getHtml writes a body before reading the
     * response.
     */
    public static boolean doPost;

    /**
     * listener must be non-null; it receives the running byte total after each read, for example
     * 8192, 16384 and then 20000 for a 20000-byte download read in full 8 KiB chunks.
     */
    public File getRawFile(String urlString, String targetFileName, ProgressListener listener)
            throws IOException {
        setProxyProperties();

        URL url = new URL(urlString);
        URLConnection urlConnection = url.openConnection();

        File targetFile = new File(targetFileName);
        BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
        BufferedOutputStream bos = new BufferedOutputStream(new DataOutputStream(
                new FileOutputStream(targetFile)));
        try {
            int count = 0;
            byte buf[] = new byte[8 * 1024];
            // read returns the number of bytes filled, which can be fewer than 8 KiB, or -1 at end
            // of stream, which ends the loop.
            for (int b = in.read(buf); b != -1; b = in.read(buf)) {
                bos.write(buf, 0, b);
                count += b;
                listener.update(count);
            }
            bos.flush();
            return targetFile;
        } finally {
            bos.close();
            in.close();
        }
    }

    public String getRawHtml(String location) throws IOException {
        setProxyProperties();
        // The URL is rewritten after the proxy settings are applied; the base rewriteUrl returns
        // it unchanged.
        String requestUrl = rewriteUrl(location);
        return getHtmlWithRetries(requestUrl);
    }

    public abstract void setProxyProperties();

    public String rewriteUrl(String urlString) {
        return urlString;
    }

    /**
     * The base version makes a single attempt.
     */
    protected String getHtmlWithRetries(String urlString) throws IOException {
       StringBuffer htmlBuffer = new StringBuffer();
       getHtml(urlString, htmlBuffer);
       return htmlBuffer.toString();
    }

    private void getHtml(String urlString, StringBuffer htmlBuffer) throws IOException {
        URL url = new URL(urlString);
        URLConnection urlConnection = null;

        urlConnection = url.openConnection();

        if (doPost) {
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            // The body is the text "POST " followed by the URL, and the header carries its
            // character count.
            String data = "POST " + urlString;
            urlConnection.setRequestProperty("CONTENT_LENGTH", "" + data.length());
            OutputStream out = urlConnection.getOutputStream();
            OutputStreamWriter wr = new OutputStreamWriter(out);
            wr.write(data);
            wr.flush();
            wr.close();
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection
                .getInputStream()));
        String line;
        try {
            // readLine strips line terminators and each line gets "\n", so CRLF endings become LF
            // and a last line without a terminator gains one.
            while ((line = in.readLine()) != null) {
                htmlBuffer.append(line);
                htmlBuffer.append("\n");
            }
        } finally {
            in.close();
        }
    }

}
