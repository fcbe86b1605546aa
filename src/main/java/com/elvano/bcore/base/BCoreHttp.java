/*
 * Builds a query string from params and reads the answer as UTF-8 text. For GET the query is
 * appended to the URL; for POST it is sent as a form body. Every send overload funnels into the
 * five-argument one, which runs on a shared pool of daemon threads, while sendSync and execute run
 * on the caller's thread. request chooses where the query goes, and execute makes the single
 * connection, throwing on failure so that send can move on to the next URL.
 */
package com.elvano.bcore.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP for the modules. send runs off the calling thread and tries the URLs in order until one
 * answers; the listener gets the answer, or "" when none did. Every URL goes through
 * BCoreUrls.redirect.
 */
public class BCoreHttp {
    public enum BCoreHttpMethod { GET, POST }

    public interface BCoreHttpListener {
        void onResult(String result);
    }

    /**
     * Connect and read timeouts in milliseconds. They apply separately to connecting and to each
     * read, so one attempt can take longer than this before send moves on.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Shared by every BCoreHttp instance. Threads are made on demand and reused when idle, so
     * concurrent sends never queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "bcore-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void send(BCoreHttpMethod method, String url, Map<String, String> params, BCoreHttpListener listener) {
        send(method, new String[]{url}, null, params, listener);
    }

    public void send(BCoreHttpMethod method, String[] urls, Map<String, String> params, BCoreHttpListener listener) {
        send(method, urls, null, params, listener);
    }

    /**
     * The listener runs on the pool thread, not on the caller's thread. An empty urls array, or
     * every URL failing, gives "". Only IOException moves the loop to the next URL; a runtime
     * exception ends the task without calling the listener.
     */
    public void send(final BCoreHttpMethod method, final String[] urls, final Map<String, String> headers,
                     final Map<String, String> params, final BCoreHttpListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Assigned only when a request returns, and the loop then breaks, so the listener
                // gets the first successful answer or "".
                String result = "";
                for (String url : urls) {
                    try {
                        result = request(method, url, headers, params);
                        break;
                    } catch (IOException e) {
                        BCoreLog.w("request failed: " + url, e);
                    }
                }
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /** Sends on the calling thread; null when the request failed. */
    public String sendSync(BCoreHttpMethod method, String url, Map<String, String> params) {
        // Blocks the caller for the whole exchange, so it belongs off the main thread. It tries
        // only one URL and sends no headers. Here null means failure, whereas an empty answer body
        // comes back as "".
        try {
            return request(method, url, null, params);
        } catch (IOException e) {
            BCoreLog.w("request failed: " + url, e);
            return null;
        }
    }

    private static String request(BCoreHttpMethod method, String url, Map<String, String> headers,
                                  Map<String, String> params) throws IOException {
        String query = encode(params);
        if (method == BCoreHttpMethod.GET) {
            String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            return execute("GET", target, headers, null);
        }
        return execute("POST", url, headers, query);
    }

    /**
     * Joins URL-encoded pairs with "&" in the map's iteration order. A null value becomes empty,
     * so {q="a b", k=null} gives "q=a+b&k=". A null or empty map gives "".
     */
    public static String encode(Map<String, String> params) {
        StringBuilder out = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    out.append(out.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this line is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }

    /**
     * One request to BCoreUrls.redirect(url); a form body when body is not null. Throws when there
     * is no answer or its status is not 2xx.
     */
    public static String execute(String method, String url, Map<String, String> headers, String body) throws IOException {
        // Only the redirected address is connected to; the url argument is kept just for the error
        // message below.
        HttpURLConnection conn = (HttpURLConnection) new URL(BCoreUrls.getInstance().redirect(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(method);
        // Output mode and request properties must be set before the connection opens, which
        // happens at getOutputStream or getResponseCode below.
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Entries with a null value are skipped. Because these are set after the form
                // Content-Type, a caller's header of the same name replaces it.
                if (e.getValue() != null) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
        }
        try {
            // The body is written and closed before the status is requested, because
            // getResponseCode completes the request and the output stream cannot be used after
            // that.
            if (body != null) {
                OutputStream out = null;
                try {
                    out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            int status = conn.getResponseCode();
            // Integer division keeps only the status class. 200 and 204 give 2 and pass; 304 gives
            // 3 and 404 gives 4, and both throw. A response with no valid status reports -1, which
            // gives 0 and also throws.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = null;
            try {
                in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until the end of the stream and decodes once at the end, so a multi-byte
                // character split between 4096-byte chunks still decodes correctly.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
            }
        } finally {
            // Runs on every path, including the status and I/O throws, so a failed attempt
            // releases its connection before send tries the next URL.
            conn.disconnect();
        }
    }
}
