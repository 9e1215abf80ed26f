/*
 * loadWith sets each header and, when params is non-null, writes them as a URL-encoded form POST
 * before reading the whole reply into memory; fetch passes neither. The connection is closed on
 * every path, and usedBytes, which DataCounterView displays, grows only after a complete 200
 * reply.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The blocking HTTP client: GET, or a form POST when there are parameters. A reply other than
 * 200, or any failure, gives null. usedBytes counts what was downloaded.
 */
public final class HttpClient {
    public static boolean alertsEnabled;

    public long usedBytes;

    public final byte[] fetch(String url) {
        return loadWith(url, null, null);
    }

    public final byte[] loadWith(String url, KeyValue[] params, KeyValue[] headers) {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            // A null headers array sends none.
            for (int i = 0; headers != null && i < headers.length; i++) {
                connection.setRequestProperty(headers[i].key, headers[i].value);
            }
            if (params != null) {
                StringBuffer form = new StringBuffer();
                for (int i = 0; i < params.length; i++) {
                    // Null values become empty and keys are sent unencoded: a=1 and b=null give
                    // "a=1&b=".
                    form.append(i == 0 ? "" : "&").append(params[i].key).append('=')
                            .append(Util.urlEncode(params[i].value == null ? "" : params[i].value));
                }
                // The form is encoded with the platform default charset.
                byte[] body = form.toString().getBytes();
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.openOutputStream();
                out.write(body);
                out.close();
            }
            // A non-200 reply returns null before any body is read.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) >= 0;) {
                data.write(buffer, 0, read);
            }
            in.close();
            usedBytes += data.size();
            return data.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            // A failure while closing is printed and does not change the returned value.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
