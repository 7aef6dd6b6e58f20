package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a URL over HTTP GET (a path starting with "/" is read from the bundled resources),
 * sending the stored credentials as HTTP basic authentication. A reply other than 200 fails with
 * an IOException whose message reads "HTTP response code: <code> for URL: <url>".
 */
public class HttpFetcher {
    private static String username = "";
    private static String password = "";

    /** Keeps the credentials sent with every later request; an empty user name sends none. */
    public static void login(String user, String pass) {
        username = user == null ? "" : user;
        password = pass == null ? "" : pass;
    }

    public static void setCredentials(String user, String pass) {
        login(user, pass);
    }

    public void addCredentials(String user, String pass) {
        login(user, pass);
    }

    /** @return the whole response body as a stream (the connection is already closed) */
    public static InputStream openStream(String url) throws IOException {
        return new ByteArrayInputStream(read(url));
    }

    /** @return the response body as text */
    public String fetch(String url) throws IOException {
        return fetch(url, null);
    }

    /**
     * Hands the response to the callback (when not null) as a FeedStream.
     *
     * @return the response body as text
     */
    public String fetch(String url, Callback callback) throws IOException {
        String reply = new String(read(url), "UTF-8");
        if (callback != null) {
            callback.handle(new FeedStream(reply));
        }
        return reply;
    }

    public String fetchFeed(String url, Callback callback) throws IOException {
        return fetch(url, callback);
    }

    public String fetchContent(String url, Callback callback) throws IOException {
        return fetch(url, callback);
    }

    private static byte[] read(String url) throws IOException {
        InputStream in = null;
        HttpConnection connection = null;
        try {
            if (url.startsWith("/")) {
                in = HttpFetcher.class.getResourceAsStream(url);
                if (in == null) {
                    throw new IOException("No resource " + url);
                }
            } else {
                connection = (HttpConnection) Connector.open(StringUtil.replace(url, " ", "%20"));
                connection.setRequestMethod(HttpConnection.GET);
                if (username.length() > 0) {
                    connection.setRequestProperty("Authorization", "Basic " + base64(username + ":" + password));
                }
                int code = connection.getResponseCode();
                if (code != HttpConnection.HTTP_OK) {
                    throw new IOException("HTTP response code: " + code + " for URL: " + url);
                }
                in = connection.openInputStream();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
    }

    private static String base64(String text) {
        String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        byte[] data = text.getBytes();
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < data.length; i += 3) {
            int b = (data[i] & 0xFF) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xFF) << 8 : 0) | (i + 2 < data.length ? data[i + 2] & 0xFF : 0);
            out.append(digits.charAt(b >> 18 & 63)).append(digits.charAt(b >> 12 & 63));
            out.append(i + 1 < data.length ? digits.charAt(b >> 6 & 63) : '=');
            out.append(i + 2 < data.length ? digits.charAt(b & 63) : '=');
        }
        return out.toString();
    }
}
