/*
 * Sends POST requests with form-encoded parameters on a shared thread pool and hands each outcome
 * back on the main looper. request queues a task that calls post, catches whatever it throws, and
 * posts one callback with the tag and either the reply text or the exception. post builds the
 * body, writes it, reads the whole reply and disconnects on every path.
 */
package app.stack;

import android.os.Handler;
import android.os.Looper;

import app.picker.ErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests to the app's backend: the params are sent form-encoded by POST off the main thread,
 * and the reply body (or the failure) reaches the listener on the main thread.
 */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every listener call runs on the UI thread, whichever pool
     * thread did the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Returns at once; the listener is called exactly once later, on success or failure, and a
     * null listener simply drops the outcome.
     */
    public void request(final Map<String, Object> params, final String url, final int httpTag, final ErrorListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception exception = null;
                try {
                    body = post(url, params);
                } catch (Exception e) {
                    exception = e;
                }
                // Copied into final locals because the inner Runnable may only capture effectively
                // final variables.
                final String resultJson = body;
                final Exception e = exception;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onHttpResponse(httpTag, resultJson, e);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, Map<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are left out and pairs follow the map's iteration order; e.g. {a=1,
                // b=null, c="x y"} gives a=1&c=x+y.
                if (entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and each read wait at most 15 s; a timeout becomes the exception passed
            // to the listener.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] data = form.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            // Codes below 400 read the normal stream and 400 and above read the error stream, so
            // an error page with a body reaches the listener as resultJson with a null exception.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            // A null stream here means no error body; it becomes an exception carrying the status
            // code.
            if (in == null) {
                throw new Exception("HTTP " + code);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
