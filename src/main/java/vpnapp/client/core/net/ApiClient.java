/*
 * Sends an ApiRequest as a form-encoded POST on a new background thread, parses the reply as JSON
 * and hands the outcome to the callback on the main thread. Each call starts its own thread, and
 * nothing is shared between calls.
 */
package vpnapp.client.core.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiClient {

    public static void send(final ApiRequest request, final ApiCallback callback) {
        // The handler is created on the calling thread but bound to the main looper, so callbacks
        // run on the UI thread whichever thread called send.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                String error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.host + request.path).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Enabling output makes HttpURLConnection send a POST carrying the request
                    // body.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.getBody().getBytes("UTF-8"));
                    }
                    int code = connection.getResponseCode();
                    // Both success and error bodies must be JSON; a non-JSON body throws, and the
                    // exception text becomes the error.
                    reply = new JSONObject(read(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
                    // For example, a 503 reply of {"error":"busy"} yields "busy", while {} yields
                    // "HTTP 503".
                    error = code < 400 ? null : reply.optString("error", "HTTP " + code);
                } catch (Exception e) {
                    error = e.toString();
                }
                final JSONObject result = reply;
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null message means success, and in that case the reply is never null.
                        if (message == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(message);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read returns no more data, then decodes everything as
        // UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
