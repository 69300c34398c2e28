// Stand-in for the app's server: web pages, images, videos, APKs and the version/channel files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Everything that is not JSON API: HTML on m.newsapp.example, media bytes, the apk-storage files. */
final class Pages {
    /** An 8x8 solid grey PNG served for every image URL that was not uploaded. */
    private static final byte[] PNG = {
            -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0,
            75, 109, 41, -36, 0, 0, 0, 15, 73, 68, 65, 84, 120, -38, 99, 56, -125, 3, 48, 12, 45, 9, 0, -56, 61,
            -103, 1, -99, 105, -82, 118, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    /** The start of an MP4 header; enough for a player to fail cleanly, not playable. */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
            'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
    /** An empty ZIP archive (what an APK is made of). */
    private static final byte[] APK = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|webp|bmp)$|.*/(upload|img|images)/.*",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern NUMBERED = Pattern.compile("/(article|ad|subscript|alarm)/(\\d+)\\.html");
    private static final Pattern STORAGE = Pattern.compile("/([a-z0-9_]+)_online/(version|channel)_([a-z0-9_]+)\\.js",
            Pattern.CASE_INSENSITIVE);

    private final StubServer server;
    private final Content content;
    private final Weather weather;
    private final JsonObject seed;

    Pages(StubServer server, Content content, Weather weather, JsonObject seed) {
        this.server = server;
        this.content = content;
        this.weather = weather;
        this.seed = seed;
    }

    static boolean isImage(String path) {
        return IMAGE.matcher(path).matches();
    }

    Reply image(String path) {
        byte[] uploaded = server.uploads.get(path);
        if (uploaded == null) {
            return new Reply(200, "image/png", PNG);
        }
        String lower = path.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif" : lower.endsWith(".webp") ? "image/webp" : "image/png";
        return new Reply(200, type, uploaded);
    }

    /** m.newsapp.example: article/ad/subscription pages, share pages, about and contact pages, videos. */
    Reply page(Req r) {
        String path = r.path.startsWith("/api/") ? r.path.substring(4) : r.path;
        if (path.startsWith("/video/")) {
            return new Reply(200, "video/mp4", MP4);
        }
        Matcher m = NUMBERED.matcher(path);
        if (m.matches()) {
            long id = Long.parseLong(m.group(2));
            switch (m.group(1)) {
                case "subscript": {
                    JsonObject a = content.subArticles.get(id);
                    return a == null ? Reply.notFound(path) : Reply.html(html(a.get("title").getAsString(),
                            "作者：" + a.get("author").getAsString(),
                            new String[]{a.get("title").getAsString() + "。", "本文来自订阅号“" + a.get("author").getAsString() + "”。"}, null));
                }
                case "alarm": {
                    JsonObject w = weather.of(m.group(2));
                    if (w == null || !w.has("alarms")) {
                        return Reply.notFound(path);
                    }
                    JsonArray alarms = w.getAsJsonArray("alarms");
                    String[] paras = new String[alarms.size()];
                    for (int i = 0; i < paras.length; i++) {
                        JsonObject a = alarms.get(i).getAsJsonObject();
                        paras[i] = a.get("005").getAsString() + a.get("007").getAsString() + "预警：" + a.get("009").getAsString();
                    }
                    return Reply.html(html("气象预警", "", paras, null));
                }
                default:
                    return itemPage(content.items.get(id), !"false".equals(r.get("hadPic")), path);
            }
        }
        switch (path) {
            case "/news_details.html":
                return itemPage(content.items.get(r.lng("news_id", 0)), true, path);
            case "/specialDetails.html": {
                for (JsonObject it : content.items.values()) {
                    if (it.has("specialid") && it.get("specialid").getAsLong() == r.lng("id", 0)) {
                        return itemPage(it, true, path);
                    }
                }
                return Reply.notFound(path);
            }
            case "/aboutme.html":
                return Reply.html(html("关于我们", "", strings(seed.getAsJsonObject("about").getAsJsonArray("aboutme")), null));
            case "/contactUs.html":
                return Reply.html(html("联系我们", "", strings(seed.getAsJsonObject("about").getAsJsonArray("contactUs")), null));
            default:
                return Reply.notFound(path);
        }
    }

    private Reply itemPage(JsonObject it, boolean pictures, String path) {
        if (it == null) {
            return Reply.notFound(path);
        }
        String title = it.get("title").getAsString();
        String source = it.has("sourceName") ? it.get("sourceName").getAsString() : "";
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Content.time(it)));
        String desc = it.has("details") ? it.get("details").getAsString()
                : it.has("description") ? it.get("description").getAsString() : title;
        // The page body wraps the item's own text in the same filler sentence and source line for
        // every item, so unlike a real article page it shows no actual article body.
        String[] paras = {desc, "记者从有关方面了解到，" + title + "的相关工作正在有序推进，各项措施落实情况良好。",
                "（" + source + "）"};
        JsonArray imgs = null;
        if (pictures) {
            imgs = it.has("a_imgs") ? it.getAsJsonArray("a_imgs") : it.has("b_imgs") ? it.getAsJsonArray("b_imgs") : null;
        }
        return Reply.html(html(title, source + " " + when, paras, imgs));
    }

    /** A small page with a title the app can hide (hideTitle()) and a night mode switch (setNightMode(b)). */
    private static String html(String title, String meta, String[] paras, JsonArray imgs) {
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>").append(esc(title)).append("</title>")
                .append("<style>body{margin:16px;color:#333333;background:#ffffff;font-size:17px;line-height:1.7}")
                .append(".meta{color:#999999;font-size:13px}img{width:100%}</style>")
                .append("<script>function hideTitle(){var t=document.getElementById('title');if(t){t.style.display='none';}}")
                .append("function setNightMode(b){var s=document.body.style;s.background=b?'#252525':'#ffffff';")
                .append("s.color=b?'#6d6d6d':'#333333';}</script></head><body>")
                .append("<h1 id=\"title\">").append(esc(title)).append("</h1>");
        if (!meta.isEmpty()) {
            b.append("<p class=\"meta\">").append(esc(meta)).append("</p>");
        }
        for (String p : paras) {
            b.append("<p>").append(esc(p)).append("</p>");
        }
        if (imgs != null) {
            for (JsonElement e : imgs) {
                JsonObject img = e.getAsJsonObject();
                String url = img.get("img_url").getAsString();
                b.append("<p><img src=\"").append(esc(url.startsWith("http") ? url : Reply.DOMAIN + url)).append("\"><br>")
                        .append(esc(img.has("img_description") ? img.get("img_description").getAsString() : ""))
                        .append("</p>");
            }
        }
        return b.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String[] strings(JsonArray a) {
        String[] out = new String[a.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = a.get(i).getAsString();
        }
        return out;
    }

    /** apk-new.storage.example (version file) and apk.storage.example (channel file). */
    Reply storage(Req r, boolean version) {
        Matcher m = STORAGE.matcher(r.path);
        if (!m.matches() || version != "version".equals(m.group(2))) {
            return Reply.notFound(r.path);
        }
        if (!version) {
            return Reply.json(seed.getAsJsonObject("channelFile"));
        }
        String channel = m.group(3).toUpperCase(Locale.ROOT);
        JsonObject v = seed.getAsJsonObject("version");
        JsonObject result = new JsonObject();
        result.add("code", v.get("code"));
        result.add("isForce", v.get("isForce"));
        String name = v.get("name").getAsString();
        result.addProperty("url", "http://download.cdn.example/PartyNews_" + channel + "_" + name + ".apk");
        result.addProperty("url_360", "http://download.cdn.example/PartyNews_" + channel + "_360_" + name + ".apk");
        result.add("content", v.get("content"));
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.add("result", result);
        return Reply.json(o);
    }

    void setVersion(int code, boolean force) {
        JsonObject v = seed.getAsJsonObject("version");
        v.addProperty("code", code);
        v.addProperty("isForce", String.valueOf(force));
    }

    void setBoss(int versionCode, boolean boss) {
        seed.getAsJsonObject("channelFile").addProperty("isBoss" + versionCode, boss);
    }

    /** download.cdn.example: any .apk/.ipa is a tiny archive. */
    Reply download(Req r) {
        String lower = r.path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".apk") || lower.endsWith(".ipa")) {
            // The same empty ZIP goes out for every .apk and .ipa path, and both carry the Android
            // package type; with no AndroidManifest.xml inside, Android's installer rejects it.
            return new Reply(200, "application/vnd.android.package-archive", APK);
        }
        return Reply.notFound(r.path);
    }
}
