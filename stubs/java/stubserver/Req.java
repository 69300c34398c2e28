// Stand-in for the app's server: one parsed request (host, normalised path, query/form/multipart params).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** A request as the stand-in server sees it, from a proxy-style or a plain request line. */
final class Req {
    final String method;
    /** Lower-case host without port. */
    final String host;
    /** Path with repeated slashes collapsed, e.g. "//subscribe//apiaritcle/x" → "/subscribe/apiaritcle/x". */
    final String path;
    final Map<String, String> params = new HashMap<String, String>();
    /** Multipart file parts: name → bytes, and name → file name. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> fileNames = new HashMap<String, String>();

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String raw = ex.getRequestURI().toString();
        String host = null;
        int schemeEnd = raw.indexOf("://");
        if (schemeEnd > 0 && schemeEnd < 8) {
            int start = schemeEnd + 3;
            int slash = raw.indexOf('/', start);
            int q = raw.indexOf('?', start);
            int end = slash < 0 ? (q < 0 ? raw.length() : q) : (q < 0 ? slash : Math.min(slash, q));
            host = raw.substring(start, end);
            raw = raw.substring(end);
        }
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        if (host == null) {
            host = "";
        }
        int colon = host.indexOf(':');
        this.host = (colon >= 0 ? host.substring(0, colon) : host).toLowerCase(Locale.ROOT);
        int q = raw.indexOf('?');
        String p = q >= 0 ? raw.substring(0, q) : raw;
        p = p.replaceAll("/{2,}", "/");
        this.path = p.isEmpty() ? "/" : p;
        if (q >= 0) {
            parseForm(raw.substring(q + 1));
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && body.length > 0) {
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/form-data")) {
                int b = type.indexOf("boundary=");
                if (b >= 0) {
                    parseMultipart(body, type.substring(b + 9).replace("\"", "").trim());
                }
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            // text/plain bodies repeat the URL query (HttpUtil POST) and are ignored.
        }
    }

    String get(String key) {
        return params.get(key);
    }

    /** The value, or def when absent, empty or the text "null". */
    String str(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() || "null".equals(v) ? def : v;
    }

    long lng(String key, long def) {
        try {
            return Long.parseLong(str(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int integer(String key, int def) {
        return (int) lng(key, def);
    }

    Long optLong(String key) {
        long v = lng(key, Long.MIN_VALUE);
        return v == Long.MIN_VALUE ? null : v;
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form.startsWith("?")) {
            form = form.substring(1);
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(k)) {
                params.put(k, v);
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length;
            if (headStart + 1 < body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
                break;
            }
            headStart += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerAttr(head, "name");
            String fileName = headerAttr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        int i = head.indexOf("; " + attr + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + attr.length() + 4;
        int end = head.indexOf('"', start);
        return end < 0 ? null : head.substring(start, end);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
