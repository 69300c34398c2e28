// Stand-in for xUtils 2 (com.lidroid.xutils): HttpURLConnection download and form POST on a worker thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a shared worker pool and reports the outcome to the callback on the
 * main looper.
 */
public class HttpUtils {

    private static final int TIMEOUT_MILLIS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GETs url into the file at target (parent folders created, a partial file deleted on
     * failure); onSuccess gets that File.
     */
    public void download(final String url, final String target,
            final RequestCallBack<File> callBack) {
        // Unlike xUtils, whose download returns an HttpHandler that callers can use to cancel,
        // this stub returns nothing, so a started download cannot be stopped.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    checkStatus(conn);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // The body is copied with no progress reports, whereas xUtils calls the
                        // callback's onLoading while data streams; only the final onSuccess or
                        // onFailure arrives here.
                        copy(in, out);
                    } finally {
                        out.close();
                        in.close();
                    }
                    postSuccess(callBack, file);
                } catch (Exception e) {
                    file.delete();
                    postFailure(callBack, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Sends params as the body (multipart/form-data when it has a File part, url-encoded
     * otherwise); onSuccess gets the response body decoded as UTF-8.
     */
    public void send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, final RequestCallBack<String> callBack) {
        // As with download, send returns nothing here, while xUtils returns an HttpHandler for
        // cancelling the request.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    if (params != null && !params.getFileParams().isEmpty()) {
                        writeMultipart(conn, params);
                    } else {
                        writeUrlEncoded(conn, params);
                    }
                    checkStatus(conn);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try {
                        copy(in, body);
                    } finally {
                        in.close();
                    }
                    postSuccess(callBack, body.toString("UTF-8"));
                } catch (Exception e) {
                    postFailure(callBack, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            // The status code survives only as text in the message (a 404, for example, gives "404
            // Not Found"), whereas xUtils' HttpException carries it as an exception code that
            // callers can read with getExceptionCode.
            throw new HttpException(code + " " + conn.getResponseMessage());
        }
    }

    private static void writeUrlEncoded(HttpURLConnection conn, RequestParams params)
            throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (String[] pair : params.getStringParams()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        .append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
            }
        }
        byte[] bytes = form.toString().getBytes("UTF-8");
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params)
            throws IOException {
        String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
        List<byte[]> heads = new ArrayList<byte[]>();
        List<Object> bodies = new ArrayList<Object>();
        for (String[] pair : params.getStringParams()) {
            heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                    + escape(pair[0]) + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                    .getBytes("UTF-8"));
            bodies.add((pair[1] == null ? "" : pair[1]).getBytes("UTF-8"));
        }
        for (Object[] pair : params.getFileParams()) {
            File file = (File) pair[1];
            heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                    + escape((String) pair[0]) + "\"; filename=\"" + escape(file.getName())
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            bodies.add(file);
        }
        byte[] crlf = "\r\n".getBytes("US-ASCII");
        byte[] end = ("--" + boundary + "--\r\n").getBytes("US-ASCII");
        long length = end.length;
        for (int i = 0; i < heads.size(); i++) {
            Object body = bodies.get(i);
            length += heads.get(i).length + crlf.length
                    + (body instanceof File ? ((File) body).length() : ((byte[]) body).length);
        }
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(length);
        OutputStream out = conn.getOutputStream();
        try {
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                Object body = bodies.get(i);
                if (body instanceof File) {
                    InputStream in = new FileInputStream((File) body);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) body);
                }
                out.write(crlf);
            }
            out.write(end);
        } finally {
            out.close();
        }
    }

    private static String escape(String headerValue) {
        return headerValue.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private <T> void postSuccess(final RequestCallBack<T> callBack, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private void postFailure(final RequestCallBack<?> callBack, Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e
                : new HttpException(e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
