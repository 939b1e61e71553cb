// Stand-in for xUtils 3's HTTP manager: POSTs a RequestParams form-url-encoded on a background thread,
// keeps the cookies the server sets in DbCookieStore, and calls back on the main looper.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {

    private static final int TIMEOUT_MILLIS = 15000;

    private final CookieManager cookieManager =
            new CookieManager(DbCookieStore.INSTANCE, CookiePolicy.ACCEPT_ALL);

    /** Sends the request and reports to the callback: onSuccess or onError, then onFinished. */
    public void post(final RequestParams params, final Callback.CommonCallback<String> callback) {
        // Each call starts its own daemon thread, and post returns nothing, so a request can't be
        // cancelled and onCancelled is never called; xUtils runs requests on its task pool and
        // returns a Cancelable from post.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                try {
                    body = send(params);
                } catch (Throwable ex) {
                    error = ex;
                }
                deliver(callback, body, error);
            }
        }, "xutils-http");
        thread.setDaemon(true);
        thread.start();
    }

    private String send(RequestParams params) throws IOException {
        String url = params.uri;
        // xUtils drops the trailing "?" of a URL that has no query.
        if (url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        URI uri = URI.create(url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setDoOutput(true);

            String cookies = joinCookies(cookieManager.get(uri, new HashMap<String, List<String>>()));
            if (cookies.length() > 0) {
                conn.setRequestProperty("Cookie", cookies);
            }
            for (String[] header : params.headers) {
                conn.addRequestProperty(header[0], header[1]);
            }

            byte[] form = encodeForm(params.bodyParams).getBytes("UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(form);
            } finally {
                out.close();
            }

            int code = conn.getResponseCode();
            cookieManager.put(uri, conn.getHeaderFields());
            if (code < 200 || code >= 300) {
                // A status outside 200–299 reaches onError as a plain IOException naming the code,
                // whereas xUtils passes an HttpException that carries the code.
                throw new IOException("HTTP " + code + " from " + url);
            }
            return readBody(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static String joinCookies(Map<String, List<String>> cookieHeaders) {
        StringBuilder sb = new StringBuilder();
        List<String> values = cookieHeaders.get("Cookie");
        if (values != null) {
            for (String value : values) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }

    private static String encodeForm(List<String[]> bodyParams) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] param : bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param[0], "UTF-8"));
            sb.append('=');
            sb.append(URLEncoder.encode(param[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void deliver(final Callback.CommonCallback<String> callback,
                                final String body, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    try {
                        callback.onSuccess(body);
                    } catch (Throwable ex) {
                        callback.onError(ex, true);
                    }
                } else {
                    callback.onError(error, false);
                }
                callback.onFinished();
            }
        });
    }
}
