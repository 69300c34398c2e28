/*
 * Wraps HttpURLConnection for GET, POST, DELETE, JSON-body and path-style requests, and keeps a
 * file cache of response bodies keyed by the full request address. Asynchronous calls go through
 * startRequest, which stores the Option in a shared field, reads any cached body with readLocal,
 * then fetches with executeRequest and sendHttp on a cached thread pool; sendHttp writes the fresh
 * body back to the cache. download and upload run on the same pool and report through Handlers
 * bound to the calling thread. initCacheDir should run before any cached call, and cancle makes
 * the instance drop results from then on.
 */
package com.k.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CacheFiles;

public class HttpUtil {

    /**
     * Request type codes; executeRequest and readLocal switch on them to pick the HTTP method, how
     * keyValues become the request, and the content type.
     */
    public static final int GET = 0;
    public static final int POST = 0x1;
    public static final int DELETE = 0x2;
    public static final int JSON = 0x3;
    /**
     * REST sends a GET with keyValues joined as path segments rather than as a query string.
     */
    public static final int REST = 0x6;

    public static final String TAG = HttpUtil.class.getName();


    /**
     * Unbounded pool: each submitted task reuses an idle thread or gets a new one, so concurrent
     * requests are not limited here.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Set only by cancle and never cleared in this class, so once true every Handler and worker
     * check on this instance drops results for good.
     */
    boolean cancelled = false;

    /**
     * Static, so one cache directory is shared by all instances; it stays null until initCacheDir
     * is called, and that null is what sendHttp and readLocal pass to CacheFiles.
     */
    private static String cacheDir;

    public static void initCacheDir(String cacheDir) {

        HttpUtil.cacheDir = cacheDir;
    }

    public static class Option {
        /**
         * Defaults to GET when setMethod is never called.
         */
        private int methodType = GET;
        /**
         * When set, it is appended as "&app_token_key=" plus this value to the cache key in both
         * readLocal and sendHttp, so one address with different keys caches separately; it is not
         * sent on the wire.
         */
        private String strK;
        /**
         * Raw map; setHeaders turns each key and value into strings by concatenation before
         * setting them as request properties.
         */
        private HashMap header = null;

        /**
         * Only decides whether sendHttp saves the response; readLocal still looks up the cache for
         * every request regardless.
         */
        boolean isCache = true;

        public Option addUrlKey(String key) {
            strK = key;
            return this;
        }

        public Option setMethod(int type) {
            this.methodType = type;
            return this;
        }

        public int getMethod() {
            return methodType;
        }

        public String getKey() {
            return strK;
        }

        public Option addHeader(HashMap header) {
            this.header = header;
            return this;
        }

        public HashMap getHeader() {
            return header;
        }

        /**
         * @param isCache default is true
         */
        public Option setCache(boolean isCache) {
            this.isCache = isCache;
            return this;
        }

        public boolean isCache() {
            return isCache;
        }

    }

    /**
     * Each startRequest and upload overwrites this field. Their workers use their own Option;
     * download, requestData and requestLocalData use whatever Option was set last on this instance.
     */
    Option option;

    public static abstract class HttpListenner {
        /**
         * Called with a cached body before the network call starts; in startRequest it runs
         * directly on the pool thread.
         */
        public void onLocalResult(String result) {
        }

        /**
         * 耗时操作可在此回调函数完成，在onRemoteResult之前完成
         *
         * @param result
         * @return 返回true不会回调到onRemoteResult，返回false会做正常回调
         */
        public boolean onBackground(String result) {
            // The default lets every remote result reach onRemoteResult.
            return false;
        }

        /**
         * 非本地数据请求结果回调
         *
         * @param result
         */
        public abstract void onRemoteResult(String result);

        /**
         * Receives download progress as a string: a percent below 100 during transfer, "100" when
         * done, "-1" on failure.
         */
        public void onDownloadingResult(String result) {
        }
    }

    public interface UploadFileListenner {
        public void onLoading(long current, long total);

        public void onResult(String result);
    }

    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * Shared per instance and read by the worker when it runs, not when the request is queued, so
     * the latest request or requestSyn call decides which branch a pending task takes.
     */
    boolean synchronous = false;

    /**
     * Asynchronous GET with a fresh Option, so the response is cached and no headers or key are
     * added.
     */
    public void request(final HttpListenner listenner, final String url,
                        final String... keyValues) {
        synchronous = false;
        startRequest(listenner, new Option(), false, url, keyValues);
    }

    public void request(final HttpListenner listenner, int type,
                        final String url, final String... keyValues) {
        synchronous = false;
        Option option = new Option();
        option.setMethod(type);
        startRequest(listenner, option, false, url, keyValues);
    }

    /**
     * Same as the typed request, but the worker runs under the class-wide lock, so such tasks run
     * one after another.
     */
    public void requestSyn(final HttpListenner listenner, int type,
                           final String url, final String... keyValues) {
        synchronous = true;
        Option option = new Option();
        option.setMethod(type);
        startRequest(listenner, option, false, url, keyValues);
    }

    public void request(final HttpListenner listenner, final Option option,
                        final String url, final String... keyValues) {
        synchronous = false;
        startRequest(listenner, option, false, url, keyValues);
    }

    /**
     * Only reads the cache: onlyUseLocal true skips the network call, so the listener gets
     * onLocalResult at most once and never onRemoteResult.
     */
    public void requestLocal(final HttpListenner listenner, final Option option,
                             final String url, final String... keyValues) {
        synchronous = false;
        startRequest(listenner, option, true, url, keyValues);
    }

    /**
     * Blocks the calling thread, always caches the response, and uses the Option left by the last
     * startRequest or upload, which may be null; sendHttp then adds no headers and no key.
     */
    public String requestData(final String url, int type,
                              final String... keyValues) {
        return executeRequest(option, url, type, true, keyValues);
    }

    /**
     * Reads only the cache on the calling thread, building the key from the last stored Option;
     * returns null when loadFile gives no data.
     */
    public String requestLocalData(final String url, int type,
                                   final String... keyValues) {
        return readLocal(option, url, type, keyValues);
    }

    public void download(final HttpUtil.HttpListenner listenner, final String url, final String filePath) {
        // Created on the calling thread, so that thread needs a Looper, and progress callbacks run
        // there.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (cancelled) {
                    return;
                }
                super.handleMessage(msg);
                listenner.onDownloadingResult("" + msg.what);
            }
        };
        // The outer task only hands the transfer to a second pool task and returns at once.
        executor.execute(new Runnable() {
            public void run() {
                executor.execute(new Runnable() {
                    public void run() {
                        HttpURLConnection urlConnection = null;
                        InputStream ins = null;
                        OutputStream out = null;
                        try {

                            urlConnection = (HttpURLConnection) new URL(url)
                                    .openConnection();

                            // Headers come from the last Option stored on this instance, not from
                            // an argument.
                            if (option != null) {
                                setHeaders(option.getHeader(), urlConnection);
                            }
                            urlConnection.connect();
                            Log.e("download", "code = " + urlConnection.getResponseCode() + "path =  " + filePath);
                            ins = urlConnection.getInputStream();
                            File file = new File(filePath);
                            // An existing file whose length equals the reported content length
                            // counts as complete and 100 is sent with nothing downloaded; any
                            // other existing file is removed and fetched again.
                            if (file.exists()) {
                                if (file.length() == urlConnection.getContentLength()) {
                                    ins.close();
                                    if (handler != null)
                                        handler.sendEmptyMessage(100);
                                    return;
                                } else {
                                    file.delete();
                                }
                            }
                            file.createNewFile();

                            out = new FileOutputStream(file);
                            int total = urlConnection.getContentLength();
                            // Without a usable length, progress is measured against 1024 * 10000
                            // bytes, so percents stay small for smaller files.
                            if (total <= 0) {
                                total = 1024 * 10000;
                            }
                            int cuurent = 0;
                            byte[] data = new byte[1024 * 4];
                            while (true) {
                                int count = ins.read(data, 0, 1024 * 4);
                                if (count == -1) {
                                    out.close();
                                    ins.close();
                                    if (handler != null)
                                        handler.sendEmptyMessage(100);
                                    break;
                                }
                                cuurent += count;
                                out.write(data, 0, count);
                                // Long arithmetic keeps cuurent * 100 from overflowing int on
                                // large files; for example 2048 of 8192 bytes gives 25. Values of
                                // 100 or more are held back so 100 is only sent at the end.
                                int percent = (int) (cuurent * 100L / total);
                                if (handler != null && percent < 100) {
                                    handler.sendEmptyMessage(percent);
                                }
                            }
                        } catch (Exception e) {
                            // Failure reports -1 through the Handler; a partly written file stays
                            // on disk.
                            e.printStackTrace();
                            if (handler != null)
                                handler.sendEmptyMessage(-1);
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                            if (ins != null) {
                                try {
                                    ins.close();
                                } catch (IOException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Irreversible: the instance drops every later Handler message, skips listener calls guarded
     * by the flag, and stops uploads between buffers.
     */
    public void cancle() {
        cancelled = true;
    }

    public void upload(final HttpUtil.HttpListenner listenner, final Option option, final String url, final String[] titleContents, final ArrayList filePaths) {
        this.option = option;
        // The result comes back as message 2 and goes to onRemoteResult on the thread that called
        // upload; uploadMultipart returns a stack trace string on failure and null when cancelled,
        // which the cancelled check then drops.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (cancelled) {
                    return;
                }
                switch (msg.what) {
                    case 2:
                        listenner.onRemoteResult("" + msg.obj);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        executor.execute(new Runnable() {
            public void run() {
                String result = uploadMultipart(option, url, titleContents, filePaths);
                handler.sendMessage(Message.obtain(handler, 2, result));
            }
        });

    }

    /**
     * Stores option for later calls, then on a pool thread reads the cache and, unless
     * onlyUseLocal, fetches fresh data; the listener methods are called directly on that pool
     * thread.
     */
    private void startRequest(final HttpListenner listenner, final Option option, final boolean onlyUseLocal,
                              final String url, final String... keyValues) {
        this.option = option;
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (cancelled) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        listenner.onLocalResult("" + msg.obj);
                        break;
                    case 2:
                        listenner.onRemoteResult("" + msg.obj);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        executor.execute(new Runnable() {
            public void run() {

                if (synchronous) {
                    // The lock is on the class, so synchronous requests from any HttpUtil instance
                    // are serialized while asynchronous ones are not.
                    synchronized (HttpUtil.class) {
                        String localResut = readLocal(option, url, option.getMethod(), keyValues);
                        // A cache miss gives no onLocalResult call; a hit is reported before the
                        // network call, so a cached and a fresh body can both arrive.
                        if (localResut != null && !cancelled) {
                            listenner.onLocalResult(localResut);
                        }
                        if (!onlyUseLocal) {
                            String result = executeRequest(option, url, option.getMethod(), option.isCache, keyValues);
                            // A true from onBackground, or cancellation, ends the task without
                            // onRemoteResult; when isCache is set the fresh body is already cached
                            // by then.
                            if (cancelled || listenner.onBackground(result)) {
                                return;
                            }
                            listenner.onRemoteResult(result);
                        }
                    }
                } else {
                    String localResut = readLocal(option, url, option.getMethod(), keyValues);
                    if (localResut != null && !cancelled) {
                        listenner.onLocalResult(localResut);
                    }
                    if (!onlyUseLocal) {
                        String result = executeRequest(option, url, option.getMethod(), option.isCache, keyValues);
                        if (cancelled || listenner.onBackground(result)) {
                            return;
                        }
                        listenner.onRemoteResult(result);
                    }
                }
            }
        });
    }

    /**
     * Turns each value into a path segment with a leading slash, e.g. ("user", "5") gives
     * "/user/5"; values are not URL-encoded and an empty array gives "".
     */
    private static String joinPath(String... keyValues) {
        String result = "";
        for (String string : keyValues) {
            result += "/" + string;
        }
        return result;
    }

    /**
     * Treats keyValues as name, value pairs: the first name gets '?', later names '&', and each
     * value is URL-encoded as UTF-8, e.g. ("q", "a b", "page", "2") gives "?q=a+b&page=2". Names
     * are not encoded, a trailing name gets no '=', and null or empty input gives "".
     */
    private static String buildQuery(String... keyValues) {
        if (keyValues != null) {
            String result = "";
            for (int i = 0; i < keyValues.length; i++) {
                if (i == 0) {
                    result += "?" + keyValues[i];
                } else if (i % 2 == 1) {
                    String value = keyValues[i];
                    try {
                        // On encoding failure the raw value is kept.
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result += "=" + value;
                } else {
                    result += "&" + keyValues[i];
                }
            }

            return result;
        } else {
            return "";
        }
    }

    /**
     * Maps the type code to method, body or query, and content type, then decodes the bytes as
     * UTF-8; since sendHttp returns a stack trace on failure, callers get that text rather than
     * null.
     */
    private String executeRequest(Option option, String url, int type, boolean cached, String... keyValues) {
        byte[] bytes = null;
        url = url.trim();
        switch (type) {
            case GET:
                bytes = sendHttp(option, url, "GET", buildQuery(keyValues), cached, "text/plain;charset=utf-8");
                break;
            case POST:
                bytes = sendHttp(option, url, "POST", buildQuery(keyValues), cached, "text/plain;charset=utf-8");
                break;
            case DELETE:
                bytes = sendHttp(option, url, "DELETE", buildQuery(keyValues), cached, "text/plain;charset=utf-8");
                break;
            case JSON:
                // JSON posts keyValues[0] as the raw body; sendHttp does not append it to the URL,
                // so the cache key is the bare address plus any token suffix.
                bytes = sendHttp(option, url, "POST", keyValues != null ? keyValues[0] : null, cached, "application/json");
                break;
            case REST:
                bytes = sendHttp(option, url, "GET", joinPath(keyValues), cached, "text/plain;charset=utf-8");
                break;
        }
        String result = null;
        try {
            result = new String(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            result = e.toString();
        }
        return result;
    }

    /**
     * Rebuilds the address sendHttp caches under, using the same type switch, so it can find the
     * entry an earlier network call wrote.
     */
    private String readLocal(Option option, String url, int type, String... keyValues) {
        String content = "";
        String path = "";
        switch (type) {
            case GET:
                content = "text/plain;charset=utf-8";
                path = buildQuery(keyValues);
                break;
            case POST:
                content = "text/plain;charset=utf-8";
                path = buildQuery(keyValues);
                break;
            case DELETE:
                content = "text/plain;charset=utf-8";
                path = buildQuery(keyValues);
                break;
            case JSON:
                content = "application/json";
                path = keyValues != null ? keyValues[0] : null;
                break;
            case REST:
                content = "text/plain;charset=utf-8";
                path = joinPath(keyValues);
                break;
        }
        // JSON bodies never go into the key, so every JSON request to one address shares one cache
        // entry.
        if (!TextUtils.isEmpty(path) && !content.equals("application/json")) {
            url += path;
        }
        // The key suffix always starts with '&', even when no query string precedes it.
        if (option != null && option.getKey() != null) {
            url += "&app_token_key=" + option.getKey();
        }
        byte[] data = CacheFiles.loadFile(cacheDir, url);
        String localResult = null;
        if (data != null) {
            try {
                localResult = new String(data, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localResult;
    }

    /**
     * 发送请求并返回响应内容，失败时返回异常堆栈
     *
     * @param cached 为true时以拼接后（未trim）的地址为key缓存响应
     * @return byte[]
     */
    private byte[] sendHttp(Option option, String url, String type,
                            String requestPath, boolean cached, String conentType) {
        // The query or path goes onto the address for every type except JSON, so a POST carries
        // its parameters in the URL and also writes them as the body below.
        if (!TextUtils.isEmpty(requestPath) && !conentType.equals("application/json")) {
            url += requestPath;
        }

        // The key is taken before the trim below and includes the token suffix, matching what
        // readLocal builds.
        String key = url;
        if (option != null && option.getKey() != null) {
            key += "&app_token_key=" + option.getKey();
        }
        url = url.trim();

        HttpURLConnection httpConnection = null;
        InputStream ins = null;

        byte[] data = null;
        try {
            URL url2 = new URL(url);

            httpConnection = (HttpURLConnection) url2.openConnection();

            httpConnection.setDoInput(true);
            // Both timeouts are 30 seconds; a timeout surfaces as an exception and so as a stack
            // trace result.
            httpConnection.setReadTimeout(30000);
            httpConnection.setConnectTimeout(30000);
            httpConnection.setRequestMethod(type);
            // Only POST gets output enabled and a Content-Type; GET and DELETE send no body.
            if ("POST".equals(type)) {
                httpConnection.setDoOutput(true);
                httpConnection.setRequestProperty("Content-Type", conentType);
            }
            if (option != null) {
                setHeaders(option.getHeader(), httpConnection);
            }

            httpConnection.connect();
            if ("POST".equals(type) && !TextUtils.isEmpty(requestPath)) {
                OutputStream ous = httpConnection.getOutputStream();
                // Body bytes use the platform default charset.
                ous.write(requestPath.getBytes());
                ous.flush();
            }
            int code = httpConnection.getResponseCode();
            // For error status codes HttpURLConnection throws here, so the caller receives a stack
            // trace, which is not cached.
            ins = httpConnection.getInputStream();
            data = CacheFiles.readBytes(ins,
                    httpConnection.getContentLength());
            if (cached) {
                CacheFiles.saveFile(cacheDir, data, key);
            }
            return data;
        } catch (Exception e) {
            // The stack trace is returned in place of the body and skips the cache write.
            data = Log.getStackTraceString(e).getBytes();
            return data;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

    }

    /**
     * A null map leaves the connection unchanged; each key and value becomes a string by
     * concatenation, so a null value is sent as "null".
     */
    private static void setHeaders(HashMap header,
                                   HttpURLConnection httpURLConnection) {
        if (header != null) {
            Set<Map.Entry<Object, Object>> set = header.entrySet();
            for (Map.Entry<Object, Object> entry : set) {
                httpURLConnection.setRequestProperty(entry.getKey() + "",
                        entry.getValue() + "");
            }
        }
    }

    /**
     * Builds a multipart/form-data body by hand: text parts from titleContents, then one part per
     * file, then the closing boundary, and returns the response as a string. Failures return a
     * stack trace and cancellation returns null.
     */
    private String uploadMultipart(Option option, String url, String[] titleContents, ArrayList filePaths) {
        int timeOut = 30000;
        HttpURLConnection httpURLConnection = null;
        InputStream ins = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url)
                    .openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setConnectTimeout(timeOut);
            // Only a connect timeout is set here; reads use the connection's default.
            httpURLConnection.setRequestProperty("Accept",
                    "text/plain");
            httpURLConnection
                    .setRequestProperty(
                            "Content-Type",
                            "multipart/form-data; boundary=WebKitFormBoundaryE19zNvXGzXaLvS5C");
            if (option != null) {
                setHeaders(option.getHeader(), httpURLConnection);
            }

            httpURLConnection.connect();
            OutputStream out = httpURLConnection.getOutputStream();
            // titleContents holds name, value pairs, so its length must be even; an odd length
            // throws on index i + 1, which the catch turns into a stack trace result.
            for (int i = 0; i < titleContents.length; i += 2) {
                StringBuffer strBuf = new StringBuffer();
                strBuf.append("--" + "WebKitFormBoundaryE19zNvXGzXaLvS5C"
                        + "\r\n");
                strBuf.append("Content-Disposition:form-data;name=\""
                        + titleContents[i] + "\"" + "\r\n");
                strBuf.append("Content-Type:text/plain;charset=US-ASCII"
                        + "\r\n");
                strBuf.append("\r\n");
                out.write(strBuf.toString().getBytes());

                // A null value aborts the whole upload through the catch below, after that part's
                // headers were already written.
                if (titleContents[i + 1] == null) {
                    throw new Exception("上传文件错误，参数为空");
                }

                ByteArrayInputStream bin = new ByteArrayInputStream(
                        titleContents[i + 1].getBytes());
                byte[] btm = new byte[1024];
                while (true) {
                    int num = bin.read(btm);
                    if (num == -1) {
                        break;
                    }
                    out.write(btm, 0, num);
                    // Cancellation is checked after each buffer and returns null without closing
                    // the multipart body; the finally block still disconnects.
                    if (cancelled) {
                        return null;
                    }
                }
                out.write("\r\n".getBytes());
                bin.close();
            }
            for (int i = 0; i < filePaths.size(); i++) {
                String path = (String) filePaths.get(i);
                if (path.contains("file://")) {
                    path = path.substring(7);
                }
                File file = new File(path);
                StringBuffer strBuf = new StringBuffer();
                strBuf.append("--" + "WebKitFormBoundaryE19zNvXGzXaLvS5C"
                        + "\r\n");
                strBuf.append("Content-Type:application/octet-stream" + "\r\n");
                strBuf.append("Content-Disposition:form-data;name=\""
                        + "file" + "\"" + ";" + "filename=\"");

                // The sent filename is the original entry after its last '/'; when the only slash
                // is at index 0, as in "/a.jpg", the whole entry is used.
                int lastPathIndex = ((String) filePaths.get(i)).lastIndexOf("/");
                if (lastPathIndex > 0) {
                    strBuf.append((((String) filePaths.get(i)).substring(lastPathIndex + 1)));
                } else {
                    strBuf.append(((String) filePaths.get(i)));
                }

                strBuf.append("\"" + "\r\n");
                strBuf.append("\r\n");
                out.write(strBuf.toString().getBytes());
                // A missing file throws here and the upload ends with a stack trace result.
                FileInputStream fin = new FileInputStream(file);
                try {
                    byte[] btm = new byte[1024];
                    while (true) {
                        int num = fin.read(btm);
                        if (num == -1) {
                            break;
                        }
                        out.write(btm, 0, num);
                        if (cancelled) {
                            return null;
                        }
                    }
                    out.write("\r\n".getBytes());
                } finally {
                    fin.close();
                }
            }
            // The closing delimiter ends the body; no trailing CRLF follows it.
            out.write(("--" + "WebKitFormBoundaryE19zNvXGzXaLvS5C" + "--")
                    .getBytes());
            out.flush();

            int ret = httpURLConnection.getResponseCode();
            ins = httpURLConnection.getInputStream();
            byte[] data = CacheFiles.readBytes(ins,
                    httpURLConnection.getContentLength());
            // Response bytes are decoded with the platform default charset, unlike
            // executeRequest's UTF-8.
            String result = new String(data);
            return result;

        } catch (Exception e) {
            return Log.getStackTraceString(e);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

}
