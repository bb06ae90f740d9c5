package com.lge.lgcloud.sdk.http;

import com.lge.lgcloud.sdk.Exception.ServerCheckException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * One API request: body parameters and headers in the order they are added, sent as a
 * form-encoded request. A header added twice keeps its last value.
 */
public class HttpConnector {

    public enum Method {
        POST
    }

    private final String mUrl;
    private final int mRequestTag;
    private Method mMethod = Method.POST;
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, String> mHeaders = new LinkedHashMap<String, String>();

    public HttpConnector(String url, int requestTag) {
        mUrl = url;
        mRequestTag = requestTag;
    }

    public void setMethod(Method method) {
        mMethod = method;
    }

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public void addHeaderParam(String key, String value) {
        mHeaders.put(key, value);
    }

    /** The URL with every parameter as a query, each name and value URL-encoded in UTF-8. */
    public String getFullURL() {
        return mUrl + "?" + encodedParams();
    }

    private String encodedParams() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                     .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /**
     * Sends the parameters as a form-encoded body and returns the reply body. The exchange runs on a helper thread so that
     * interrupting the calling thread ends the wait with an InterruptedException. HTTP 503 is the
     * server check: its end time comes from the lgcloud-server-check-end header, -1 without it.
     */
    public String sendRequestSync() throws InterruptedException, ServerCheckException, Exception {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        FutureTask<String> exchange = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return exchange(connection);
            }
        });
        new Thread(exchange, "HttpConnector-" + mRequestTag).start();
        try {
            return exchange.get();
        } catch (InterruptedException e) {
            connection.disconnect();
            throw e;
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : e;
        }
    }

    private String exchange(HttpURLConnection connection) throws Exception {
        connection.setRequestMethod(mMethod.name());
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        byte[] form = encodedParams().getBytes("UTF-8");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        connection.setFixedLengthStreamingMode(form.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(form);
        } finally {
            out.close();
        }
        int code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
            String end = connection.getHeaderField("lgcloud-server-check-end");
            connection.disconnect();
            throw new ServerCheckException(end == null ? -1 : Long.parseLong(end.trim()));
        }
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " from " + mUrl);
        }
        return body(connection);
    }

    /** The body of a reply, as UTF-8 text. */
    public static String body(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return body.toString("UTF-8");
    }
}
