// Stand-in for the app's server: channels, article/video/ad lists, comments, collections, follows, history, reports, subscriptions, search.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The content endpoints of HOME_URL and HOME_SUBSCRIPT, working on the seed plus what users did while running. */
final class Content {
    static final int PAGE = 10;
    private static final String[] SERVER_ONLY = {"pinned", "placement"};
    private static final Comparator<JsonObject> NEWEST_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int c = Long.compare(time(b), time(a));
            return c != 0 ? c : Long.compare(id(b), id(a));
        }
    };

    static final class Comment {
        long id;
        /** "a:<article id>" or "t:<subscription article title>". */
        String key;
        long userId;
        String nickname;
        String headimg;
        String text;
        long time;
        long pid;
        long root;
        int praiseBase;
        final Set<Long> likes = new HashSet<Long>();
    }

    private final StubServer server;
    private final Users users;
    final Map<Long, JsonObject> channels = new LinkedHashMap<Long, JsonObject>();
    /** Articles, videos, image sets, specials, account items and ads by id. */
    final Map<Long, JsonObject> items = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> accounts = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> subscriptions = new LinkedHashMap<Long, JsonObject>();
    final Map<Long, JsonObject> subArticles = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    private final Map<Long, Map<Long, Long>> collections = new HashMap<Long, Map<Long, Long>>();
    private final Map<Long, Map<Long, Long>> history = new HashMap<Long, Map<Long, Long>>();
    private final Map<Long, Set<Long>> follows = new HashMap<Long, Set<Long>>();
    private final Map<Long, Set<Long>> subscribed = new HashMap<Long, Set<Long>>();
    private final Set<String> tips = new HashSet<String>();
    private final JsonObject tipOptions;
    private final List<String> keywords = new ArrayList<String>();
    /** Weather city id → province id (100001-100034, in CityIdData's order). */
    private final Map<String, Long> cityProvince = new HashMap<String, Long>();
    private long nextCommentId = 1000;
    private long nextCollectionId = 1;

    Content(StubServer server, Users users, JsonObject seed) {
        this.server = server;
        this.users = users;
        long start = server.now();
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            channels.put(id(e.getAsJsonObject()), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("id", a.get("accountId").getAsLong());
            a.addProperty("accountImgPath", "/upload/account/" + a.get("accountId").getAsLong() + ".png");
            a.addProperty("onlineTime", start - a.remove("ago").getAsLong() * 60000);
            accounts.put(a.get("accountId").getAsLong(), a);
        }
        for (String list : new String[]{"items", "ads"}) {
            for (JsonElement e : seed.getAsJsonArray(list)) {
                JsonObject it = e.getAsJsonObject();
                prepare(it, start);
                items.put(id(it), it);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsLong();
            c.key = "a:" + o.get("aid").getAsLong();
            c.userId = o.get("userId").getAsLong();
            c.nickname = o.get("nickname").getAsString();
            c.headimg = "/upload/avatar/" + c.userId + ".png";
            c.text = o.get("text").getAsString();
            c.time = start - o.get("ago").getAsLong() * 60000;
            c.pid = o.has("pid") ? o.get("pid").getAsLong() : 0;
            c.root = c.pid == 0 ? 0 : rootOf(comments.get(c.pid));
            c.praiseBase = o.has("praiseNum") ? o.get("praiseNum").getAsInt() : 0;
            comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("subscriptions")) {
            JsonObject sub = e.getAsJsonObject();
            for (JsonElement a : sub.getAsJsonArray("articles")) {
                JsonObject art = a.getAsJsonObject();
                art.addProperty("subid", id(sub));
                art.addProperty("onlineTime", start - art.remove("ago").getAsLong() * 60000);
                subArticles.put(id(art), art);
            }
            subscriptions.put(id(sub), sub);
        }
        tipOptions = seed.getAsJsonObject("tips");
        for (JsonElement e : seed.getAsJsonArray("keywords")) {
            keywords.add(e.getAsString());
        }
        JsonArray provinces = seed.getAsJsonArray("provinces");
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getAsString().equals(c.get("provincename").getAsString())) {
                    cityProvince.put(c.get("cityid").getAsString(), 100001L + i);
                }
            }
        }
    }

    /** Fills the keys the seed leaves implicit: onlineTime from "ago", generated images, the page path. */
    private static void prepare(JsonObject it, long start) {
        long id = id(it);
        it.addProperty("articleId", id);
        it.addProperty("onlineTime", start - it.remove("ago").getAsLong() * 60000);
        if (it.has("imgs")) {
            int n = it.remove("imgs").getAsInt();
            JsonArray imgs = new JsonArray();
            for (int i = 0; i < n; i++) {
                JsonObject img = new JsonObject();
                img.addProperty("img_url", "/upload/img/" + id + "_" + i + ".png");
                img.addProperty("img_isFace", i == 0);
                img.addProperty("img_description", it.get("title").getAsString());
                imgs.add(img);
            }
            it.add("a_imgs", imgs);
        }
        if (!it.has("content")) {
            it.addProperty("content", "/article/" + id + ".html");
        }
        if (!it.has("adetails") && it.has("description")) {
            it.addProperty("adetails", it.get("description").getAsString());
        }
        if (it.has("videoTime")) {
            it.addProperty("during", it.get("videoTime").getAsLong());
        }
        if (!it.has("readCount")) {
            it.addProperty("readCount", 0);
        }
        if (!it.has("clickReadNum")) {
            it.addProperty("clickReadNum", 0);
        }
        it.addProperty("open", 0);
    }

    /** Answers the content paths; null when the path is not one of them. */
    JsonObject handle(String path, Req r, Long uid, String token) {
        if (path.matches("/subscribe/subscribe/(openArticle|crawlerArticle)/\\d+/inc")) {
            return countRead(Long.parseLong(path.split("/")[4]));
        }
        switch (path) {
            case "/amark/markList":
                return channelList(r);
            case "/article/articlelistt":
                return articleList(r, uid, true);
            case "/article/articlelist":
                return articleList(r, uid, false);
            case "/article/showRefushNum": {
                JsonObject o = Reply.ok();
                o.addProperty("refreshcounts", countNewer(stream(r.lng("markid", 0)),
                        r.lng("firstonlinetime", server.now()), r.optLong("firstaid")));
                return o;
            }
            case "/video/videoList":
                return videoList(r, uid);
            case "/special/specialist":
                return specials(r.lng("markid", 0), uid);
            case "/special/getspecialbyid":
                return specialHead(r.lng("id", 0));
            case "/article/getArticleById": {
                JsonObject it = items.get(r.lng("id", 0));
                return it == null ? Reply.code("NULL", "文章不存在") : Reply.ok(itemJson(it, uid));
            }
            case "/article/getArticles":
                return related(r, uid);
            case "/article/getImages":
                return imageSets(r.lng("markid", 0), uid);
            case "/article/getAdBytype":
                return adByType(r, uid);
            case "/area/getDistrictById":
                return district(r.str("id", ""));
            case "/article/inc":
                return countRead(r.lng("id", r.lng("adid", 0)));
            case "/api/apiUserArticleLog/add":
                return Reply.s(true, "已记录");
            case "/subscribe/Comment/getListComment":
            case "/subscribe/Comment/getFilsComment":
            case "/comment/getCommentTrees":
                return commentList(r, uid);
            case "/subscribe/Comment/publishCommont":
            case "/comment/publishcommont":
                return publish(r, uid);
            case "/subscribe/apiaritcle/publishcommont":
                return publishByTitle(r, uid);
            case "/subscribe/Comment/clicklike":
            case "/subscribe/apiaritcle/clicklike":
            case "/comment/clicklike":
                return like(r, uid);
            case "/subscribe/Comment/removeComment":
            case "/subscribe/apiaritcle/rmownscomm":
            case "/comment/removeComment":
                return removeComment(r.lng("id", 0), uid);
            case "/article/iscollection":
            case "/article/collectionArticle":
            case "/article/cancelcollection":
            case "/article/getCoArts":
            case "/article/sycUserCollectionid":
                return collection(path, r, uid);
            case "/api/account/toFavor":
            case "/api/account/listAccounta":
            case "/api/account/myFavorAccount":
            case "/accountExt/getUserById":
            case "/user/subscribe/sycUserSubscribe":
            case "/article/listheadline":
            case "/subscribe/api/article/listArticle":
                return account(path, r, uid);
            case "/userArticle/myReadHistoryInc":
            case "/userArticle/getReadHistoryList":
            case "/userArticle/removeArticles":
            case "/userArticle/searchListByTitle":
                return readHistory(path, r, uid);
            case "/tip/listtips": {
                JsonArray opts = tipOptions.getAsJsonArray(r.str("tipType", ""));
                return Reply.ok(opts == null ? new JsonArray() : opts);
            }
            case "/tip/dotip":
                return report(r, uid, token);
            case "/subscript/listsubscriptall":
            case "/subscript/subscriptlistbyuidbypage":
            case "/subscript/addsubscript":
            case "/subscript/canclesubscript":
            case "/subscribe/apiaritcle/listarticlebysubid":
                return subscription(path, r, uid);
            case "/article/listarticlesfreex":
                return suggestions(r.str("keyword", "").trim());
            case "/article/listarticlesfree":
                return search(r, uid);
            default:
                return null;
        }
    }

    // ---- items and lists ----

    JsonObject itemJson(JsonObject it, Long uid) {
        JsonObject o = it.deepCopy();
        for (String k : SERVER_ONLY) {
            o.remove(k);
        }
        o.addProperty("comments", commentCount("a:" + id(it)));
        // Every item names its account; 0 when it has none (the gallery reads it as a number).
        if (!o.has("accountId")) {
            o.addProperty("accountId", 0);
        }
        if (it.has("accountId") && accounts.containsKey(it.get("accountId").getAsLong())) {
            o.add("openAccount", accountJson(accounts.get(it.get("accountId").getAsLong()), uid));
        }
        return o;
    }

    private JsonArray itemsJson(List<JsonObject> list, Long uid) {
        JsonArray a = new JsonArray();
        for (JsonObject it : list) {
            a.add(itemJson(it, uid));
        }
        return a;
    }

    private boolean visible(JsonObject it) {
        return time(it) <= server.now();
    }

    private static boolean isAd(JsonObject it) {
        int type = it.get("type").getAsInt();
        return type == 5 || type == 6;
    }

    private static long markOf(JsonObject it) {
        return it.has("markid") ? it.get("markid").getAsLong() : 0;
    }

    /**
     * A channel's feed, newest first: items filed under it, or, for a channel flagged "all", the items of every
     * channel of its kind. Ads, specials (served by /special/specialist) and pinned items are not part of it.
     */
    private List<JsonObject> stream(long channel) {
        JsonObject ch = channels.get(channel);
        boolean all = ch != null && ch.has("all") && ch.get("all").getAsBoolean();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject it : items.values()) {
            if (isAd(it) || it.get("type").getAsInt() == 3 || it.has("pinned") || !visible(it)) {
                continue;
            }
            long m = markOf(it);
            if (all ? m != channel && channels.containsKey(m)
                    && channels.get(m).get("kind").equals(ch.get("kind")) : m == channel) {
                out.add(it);
            }
        }
        Collections.sort(out, NEWEST_FIRST);
        return out;
    }

    /** The page after the anchor (lastonlinetime, lastaid), or the first page without one. */
    private static List<JsonObject> page(List<JsonObject> feed, Long lastTime, Long lastId, int size) {
        int from = 0;
        if (lastTime != null) {
            from = feed.size();
            for (int i = 0; i < feed.size(); i++) {
                long t = time(feed.get(i));
                if (t < lastTime || (t == lastTime && lastId != null && id(feed.get(i)) < lastId)) {
                    from = i;
                    break;
                }
            }
        }
        return new ArrayList<JsonObject>(feed.subList(from, Math.min(feed.size(), from + size)));
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static int countNewer(List<JsonObject> feed, long firstTime, Long firstId) {
        int n = 0;
        for (JsonObject it : feed) {
            long t = time(it);
            if (t > firstTime || (t == firstTime && firstId != null && id(it) > firstId)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject channelList(Req r) {
        String kind = "1".equals(r.get("isVideo")) ? "video" : "1".equals(r.get("isOpen")) ? "account" : "article";
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject ch : channels.values()) {
            if (ch.get("kind").getAsString().equals(kind)) {
                list.add(ch);
            }
        }
        JsonArray d = new JsonArray();
        for (JsonObject ch : page(list, r.integer("p", 1), r.integer("l", 100))) {
            JsonObject o = new JsonObject();
            o.add("id", ch.get("id"));
            o.add("name", ch.get("name"));
            o.add("isdefault", ch.get("isdefault"));
            d.add(o);
        }
        return Reply.s(d);
    }

    /**
     * articlelistt (withPinned) and articlelist: a page of the channel's feed (amarkid may be a channel, a special
     * id or a province id), the pinned items on a first page, and one ad per page.
     */
    private JsonObject articleList(Req r, Long uid, boolean withPinned) {
        long mark = r.lng("amarkid", 0);
        Long lastTime = r.optLong("lastonlinetime");
        boolean first = lastTime == null;
        List<JsonObject> feed = stream(mark);
        List<JsonObject> pg = page(feed, lastTime, r.optLong("lastaid"), PAGE);
        JsonArray info = itemsJson(pg, uid);
        JsonArray pinned = new JsonArray();
        if (first && withPinned) {
            List<JsonObject> tops = new ArrayList<JsonObject>();
            List<JsonObject> hots = new ArrayList<JsonObject>();
            for (JsonObject it : items.values()) {
                if (it.has("pinned") && markOf(it) == mark && visible(it)) {
                    ("top".equals(it.get("pinned").getAsString()) ? tops : hots).add(it);
                }
            }
            Collections.sort(tops, NEWEST_FIRST);
            Collections.sort(hots, NEWEST_FIRST);
            tops.addAll(hots);
            pinned = itemsJson(tops, uid);
        }
        JsonObject ad = pg.isEmpty() ? null : listAd(mark, first ? null : r.optLong("adid"), first ? 0 : r.integer("p", 0) + 1);
        if (ad != null) {
            JsonObject ch = channels.get(mark);
            if (first && withPinned && ch != null && "头条".equals(ch.get("name").getAsString())) {
                pinned.add(itemJson(ad, uid));
            } else {
                List<JsonElement> rows = new ArrayList<JsonElement>();
                for (JsonElement e : info) {
                    rows.add(e);
                }
                rows.add(Math.min(2, rows.size()), itemJson(ad, uid));
                info = new JsonArray();
                for (JsonElement e : rows) {
                    info.add(e);
                }
            }
        }
        JsonObject o = Reply.ok(info);
        o.add("datainfo2", pinned);
        Long firstTime = r.optLong("firstonlinetime");
        o.addProperty("refreshcounts", !first ? 0 : firstTime == null ? pg.size()
                : countNewer(feed, firstTime, r.optLong("firstaid")));
        o.addProperty("counts", feed.size());
        return o;
    }

    /** The list ads of a channel in turn: the first one on a refresh, then the ones after adid. */
    private JsonObject listAd(long mark, Long adid, int step) {
        List<JsonObject> ads = new ArrayList<JsonObject>();
        for (JsonObject it : items.values()) {
            if (isAd(it) && "list".equals(str(it, "placement")) && (!it.has("markid") || markOf(it) == mark)) {
                ads.add(it);
            }
        }
        if (ads.isEmpty()) {
            return null;
        }
        int at = 0;
        if (adid != null) {
            for (int i = 0; i < ads.size(); i++) {
                if (id(ads.get(i)) == adid) {
                    at = i;
                }
            }
        }
        return ads.get((at + step) % ads.size());
    }

    private JsonObject videoList(Req r, Long uid) {
        List<JsonObject> pg = page(stream(r.lng("markId", r.lng("markid", 0))), r.optLong("lastonlinetime"),
                r.optLong("lastaid"), PAGE);
        return Reply.s(itemsJson(pg, uid));
    }

    private JsonObject specials(long mark, Long uid) {
        JsonObject ch = channels.get(mark);
        boolean all = ch != null && ch.has("all") && ch.get("all").getAsBoolean();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject it : items.values()) {
            long m = markOf(it);
            if (it.get("type").getAsInt() == 3 && visible(it) && (m == mark || all && channels.containsKey(m)
                    && channels.get(m).get("kind").equals(ch.get("kind")))) {
                list.add(it);
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        JsonObject o = Reply.ok(itemsJson(list, uid));
        o.addProperty("counts", list.size());
        return o;
    }

    private JsonObject specialHead(long specialid) {
        for (JsonObject it : items.values()) {
            if (it.has("specialid") && it.get("specialid").getAsLong() == specialid) {
                JsonObject head = new JsonObject();
                head.add("details", it.get("details"));
                head.add("specialimg", it.get("specialimg"));
                return Reply.ok(head);
            }
        }
        return Reply.code("NULL", "专题不存在");
    }

    /** Up to l items of the same type, from the same channel first, then from the others. */
    private JsonObject related(Req r, Long uid) {
        long self = r.lng("id", 0);
        int type = r.integer("type", 0);
        int limit = r.integer("l", 4);
        List<JsonObject> out = new ArrayList<JsonObject>();
        List<JsonObject> pool = stream(r.lng("markid", 0));
        List<JsonObject> rest = new ArrayList<JsonObject>();
        for (JsonObject it : items.values()) {
            if (!isAd(it) && !it.has("pinned") && it.get("type").getAsInt() == type && visible(it)) {
                rest.add(it);
            }
        }
        Collections.sort(rest, NEWEST_FIRST);
        pool.addAll(rest);
        for (JsonObject it : pool) {
            if (out.size() < limit && id(it) != self && it.get("type").getAsInt() == type && !out.contains(it)) {
                out.add(it);
            }
        }
        return Reply.ok(itemsJson(out, uid));
    }

    private JsonObject imageSets(long mark, Long uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject it : stream(mark)) {
            if (it.get("type").getAsInt() == 2) {
                out.add(it);
            }
        }
        if (out.isEmpty()) {
            for (JsonObject it : items.values()) {
                if (it.get("type").getAsInt() == 2 && visible(it)) {
                    out.add(it);
                }
            }
            Collections.sort(out, NEWEST_FIRST);
        }
        return Reply.ok(itemsJson(out, uid));
    }

    /** type 2 = splash ad, type 1 = detail-page ad (the channel's own first, else a general one). */
    private JsonObject adByType(Req r, Long uid) {
        String placement = r.integer("type", 0) == 2 ? "splash" : "detail";
        long mark = r.lng("markid", -1);
        JsonObject general = null;
        for (JsonObject it : items.values()) {
            if (isAd(it) && placement.equals(str(it, "placement")) && visible(it)) {
                if (it.has("markid") && markOf(it) == mark) {
                    return Reply.ok(itemJson(it, uid));
                }
                if (!it.has("markid") && general == null) {
                    general = it;
                }
            }
        }
        return general == null ? Reply.code("NULL", "暂无广告") : Reply.ok(itemJson(general, uid));
    }

    /** A weather city id maps to its province id; a province id (100001-100034) to itself. */
    private JsonObject district(String id) {
        Long province = cityProvince.get(id);
        if (province == null && id.matches("1000(0[1-9]|[12]\\d|3[0-4])")) {
            province = Long.parseLong(id);
        }
        return province == null ? Reply.fail(1, "NULL", "未找到该地区") : Reply.ok(province);
    }

    private JsonObject countRead(long id) {
        JsonObject it = items.get(id);
        if (it == null) {
            return Reply.code("NULL", "文章不存在");
        }
        it.addProperty("clickReadNum", it.get("clickReadNum").getAsInt() + 1);
        if (it.has("ad_click_num")) {
            it.addProperty("ad_click_num", it.get("ad_click_num").getAsLong() + 1);
        }
        return Reply.ok();
    }

    // ---- comments ----

    private int commentCount(String key) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.key.equals(key)) {
                n++;
            }
        }
        return n;
    }

    private static long rootOf(Comment parent) {
        return parent.root == 0 ? parent.id : parent.root;
    }

    /** Replies to a top-level comment, oldest first. */
    private List<Comment> replies(long root) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            if (c.root == root) {
                out.add(c);
            }
        }
        Collections.sort(out, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return a.time != b.time ? Long.compare(a.time, b.time) : Long.compare(a.id, b.id);
            }
        });
        return out;
    }

    private JsonObject commentJson(Comment c, Long uid, boolean withReplies) {
        JsonObject o = new JsonObject();
        Users.User author = users.user(c.userId);
        o.addProperty("commentId", c.id);
        o.addProperty("userId", c.userId);
        o.addProperty("usernickname", author != null ? author.nickname : c.nickname);
        o.addProperty("userheadimg", author != null ? author.userImage : c.headimg);
        o.addProperty("commenttext", c.text);
        o.addProperty("creatime", c.time);
        o.addProperty("isclicklike", uid != null && c.likes.contains(uid));
        o.addProperty("praiseNum", c.praiseBase + c.likes.size());
        int replyCount = 0;
        for (Comment other : comments.values()) {
            if (c.root == 0 ? other.root == c.id : other.pid == c.id) {
                replyCount++;
            }
        }
        o.addProperty("commentNum", replyCount);
        JsonArray sub = new JsonArray();
        if (withReplies) {
            for (Comment reply : page(replies(c.id), 1, 5)) {
                sub.add(commentJson(reply, uid, false));
            }
        }
        o.add("subComment", sub);
        return o;
    }

    /**
     * Top-level comments of an article (aid) or a subscription article (title), newest first, each with its first 5
     * replies; or, with commentId, the further replies to that comment (page 1 = replies 6-10 for l=5).
     */
    private JsonObject commentList(Req r, Long uid) {
        Long aid = r.optLong("aid");
        String title = r.str("title", null);
        long parent = r.lng("commentId", 0);
        int p = Math.max(1, r.integer("p", r.integer("page", 1)));
        int l = Math.max(1, r.integer("l", r.integer("pageSize", 5)));
        if (aid == null && title == null) {
            return Reply.code("NULL", "缺少文章");
        }
        String key = aid != null ? "a:" + aid : "t:" + title;
        List<Comment> list;
        int counts;
        if (parent > 0) {
            list = replies(parent);
            counts = list.size();
        } else {
            list = new ArrayList<Comment>();
            for (Comment c : comments.values()) {
                if (c.key.equals(key) && c.pid == 0) {
                    list.add(c);
                }
            }
            Collections.sort(list, new Comparator<Comment>() {
                @Override
                public int compare(Comment a, Comment b) {
                    return a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id);
                }
            });
            counts = commentCount(key);
        }
        if (parent > 0) {
            // The first 5 replies already came inside subComment; page 1 starts after them.
            list = list.subList(Math.min(list.size(), 5), list.size());
        }
        JsonArray d = new JsonArray();
        for (Comment c : page(list, p, l)) {
            d.add(commentJson(c, uid, parent == 0));
        }
        JsonObject o = Reply.ok(d);
        o.addProperty("counts", counts);
        return o;
    }

    private Comment newComment(String key, Users.User u, String text, Comment parent) {
        Comment c = new Comment();
        c.id = ++nextCommentId;
        c.key = key;
        c.userId = u.id;
        c.nickname = u.nickname;
        c.headimg = u.userImage;
        c.text = text;
        c.time = server.now();
        c.pid = parent == null ? 0 : parent.id;
        c.root = parent == null ? 0 : rootOf(parent);
        comments.put(c.id, c);
        return c;
    }

    private JsonObject publish(Req r, Long uid) {
        Users.User u = users.user(uid);
        if (u == null) {
            return Users.notLoggedIn();
        }
        if (u.banned) {
            return Reply.code("USERBANNED", "您已被管理员禁言");
        }
        String text = r.str("commentText", "").trim();
        if (text.isEmpty()) {
            return Reply.code("CONTENTNULL", "评论内容不能为空");
        }
        long aid = r.lng("aid", 0);
        if (!items.containsKey(aid)) {
            return Reply.code("NULL", "文章不存在");
        }
        Comment parent = null;
        long pid = r.lng("pid", 0);
        if (pid != 0) {
            parent = comments.get(pid);
            if (parent == null || !parent.key.equals("a:" + aid)) {
                return Reply.code("NULL", "评论不存在");
            }
        }
        return Reply.ok(newComment("a:" + aid, u, text, parent).id);
    }

    /** Comment on a subscription article, keyed by its title; answers in the s envelope. */
    private JsonObject publishByTitle(Req r, Long uid) {
        Users.User u = users.user(uid);
        if (u == null) {
            return Reply.s(false, "请先登录");
        }
        if (u.banned) {
            return Reply.s(false, "您已被管理员禁言");
        }
        String title = r.str("title", "");
        String text = r.str("contentText", "").trim();
        if (text.isEmpty() || title.isEmpty()) {
            return Reply.s(false, "评论内容不能为空");
        }
        Comment parent = comments.get(r.lng("parentId", 0));
        if (parent != null && !parent.key.equals("t:" + title)) {
            parent = null;
        }
        JsonObject o = Reply.s(true, "评论成功");
        o.addProperty("d", newComment("t:" + title, u, text, parent).id);
        return o;
    }

    private JsonObject like(Req r, Long uid) {
        if (users.user(uid) == null) {
            return Users.notLoggedIn();
        }
        Comment c = comments.get(r.lng("id", 0));
        if (c == null) {
            return Reply.fail(1, "NULL", "评论不存在");
        }
        if (r.integer("type", 1) == 1) {
            if (!c.likes.add(uid)) {
                return Reply.fail(1, "ALREADYLIKED", "已经点过赞了");
            }
        } else if (!c.likes.remove(uid)) {
            return Reply.fail(1, "NOTLIKED", "还没有点赞");
        }
        JsonObject o = Reply.ok();
        o.addProperty("datainfo", c.praiseBase + c.likes.size());
        return o;
    }

    /** Only the author may delete; the replies under the comment go with it. */
    private JsonObject removeComment(long id, Long uid) {
        if (users.user(uid) == null) {
            return Users.notLoggedIn();
        }
        Comment c = comments.get(id);
        if (c == null) {
            return Reply.fail(1, "NULL", "评论不存在");
        }
        if (c.userId != uid) {
            return Reply.fail(1, "NOTOWNER", "只能删除自己的评论");
        }
        Set<Long> gone = new HashSet<Long>();
        gone.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Comment other : comments.values()) {
                if (!gone.contains(other.id) && gone.contains(other.pid)) {
                    gone.add(other.id);
                    grew = true;
                }
            }
        }
        comments.keySet().removeAll(gone);
        return Reply.ok();
    }

    // ---- collections, follows, read history ----

    private static <V> Map<Long, V> mapOf(Map<Long, Map<Long, V>> all, long uid) {
        Map<Long, V> m = all.get(uid);
        if (m == null) {
            m = new LinkedHashMap<Long, V>();
            all.put(uid, m);
        }
        return m;
    }

    private static Set<Long> setOf(Map<Long, Set<Long>> all, long uid) {
        Set<Long> s = all.get(uid);
        if (s == null) {
            s = new LinkedHashSet<Long>();
            all.put(uid, s);
        }
        return s;
    }

    private static List<Long> ids(String csv) {
        List<Long> out = new ArrayList<Long>();
        for (String part : csv.split(",")) {
            try {
                out.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return out;
    }

    /** A collected subscription article as a list row (an article opening its page). */
    private JsonObject subArticleItem(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("id", a.get("id"));
        o.add("articleId", a.get("id"));
        o.addProperty("type", 0);
        o.addProperty("showStyle", 0);
        o.add("title", a.get("title"));
        o.add("sourceName", a.get("author"));
        o.add("onlineTime", a.get("onlineTime"));
        o.addProperty("content", "/subscript/" + id(a) + ".html");
        o.addProperty("readCount", 0);
        o.addProperty("clickReadNum", 0);
        o.addProperty("comments", commentCount("t:" + a.get("title").getAsString()));
        return o;
    }

    private JsonObject collection(String path, Req r, Long uid) {
        if (users.user(uid) == null) {
            return path.endsWith("sycUserCollectionid") ? Reply.s(false, "请先登录") : Users.notLoggedIn();
        }
        Map<Long, Long> mine = mapOf(collections, uid);
        switch (path) {
            case "/article/iscollection": {
                Long cid = mine.get(r.lng("aid", 0));
                if (cid == null) {
                    return Reply.code("NO", "未收藏");
                }
                JsonObject o = Reply.code("YES", "已收藏");
                o.addProperty("datainfo", cid);
                return o;
            }
            case "/article/collectionArticle": {
                long aid = r.lng("aid", 0);
                if (!items.containsKey(aid) && !subArticles.containsKey(aid)) {
                    return Reply.code("NULL", "文章不存在");
                }
                Long cid = mine.get(aid);
                if (cid == null) {
                    cid = nextCollectionId++;
                    mine.put(aid, cid);
                }
                return Reply.ok(cid);
            }
            case "/article/cancelcollection": {
                long cid = r.lng("id", 0);
                for (Iterator<Long> it = mine.values().iterator(); it.hasNext(); ) {
                    if (it.next() == cid) {
                        it.remove();
                        return Reply.ok();
                    }
                }
                return Reply.code("收藏不存在", "收藏不存在");
            }
            case "/article/getCoArts": {
                List<Long> aids = new ArrayList<Long>(mine.keySet());
                Collections.reverse(aids);
                JsonArray d = new JsonArray();
                for (Long aid : page(aids, r.integer("page", r.integer("p", 1)), PAGE)) {
                    JsonObject o = items.containsKey(aid) ? itemJson(items.get(aid), uid) : subArticleItem(subArticles.get(aid));
                    o.addProperty("collectionid", mine.get(aid));
                    d.add(o);
                }
                return Reply.ok(d);
            }
            default:
                for (Long aid : ids(r.str("accoutIds", ""))) {
                    if (items.containsKey(aid) && !mine.containsKey(aid)) {
                        mine.put(aid, nextCollectionId++);
                    }
                }
                return Reply.s(true, "同步成功");
        }
    }

    private JsonObject accountJson(JsonObject acc, Long uid) {
        JsonObject o = acc.deepCopy();
        o.addProperty("isFavor", uid != null && setOf(follows, uid).contains(acc.get("accountId").getAsLong()));
        return o;
    }

    private JsonObject accountList(List<JsonObject> list, int p, int l, Long uid) {
        JsonArray d = new JsonArray();
        for (JsonObject acc : page(list, p, l)) {
            d.add(accountJson(acc, uid));
        }
        return Reply.s(d);
    }

    private JsonObject account(String path, Req r, Long uid) {
        int p = r.integer("p", 1);
        switch (path) {
            case "/api/account/listAccounta": {
                long channel = r.lng("channelId", -1);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject acc : accounts.values()) {
                    if (channel < 0 || acc.get("markid").getAsLong() == channel) {
                        list.add(acc);
                    }
                }
                return accountList(list, p, r.integer("l", PAGE), uid);
            }
            case "/article/listheadline": {
                String kw = r.str("title", "").trim().toLowerCase(Locale.ROOT);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject acc : accounts.values()) {
                    if (!kw.isEmpty() && acc.get("name").getAsString().toLowerCase(Locale.ROOT).contains(kw)) {
                        list.add(acc);
                    }
                }
                return accountList(list, p, PAGE, uid);
            }
            case "/accountExt/getUserById": {
                JsonObject acc = accounts.get(r.lng("accountId", 0));
                if (acc == null) {
                    return Reply.s(false, "头条号不存在");
                }
                Users.User viewer = users.userOfToken(r.str("k", null));
                JsonArray d = new JsonArray();
                d.add(accountJson(acc, viewer != null ? Long.valueOf(viewer.id) : uid));
                return Reply.s(d);
            }
            case "/subscribe/api/article/listArticle": {
                long acc = r.lng("accountId", 0);
                Integer type = r.optLong("type") == null ? null : r.integer("type", 0);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject it : items.values()) {
                    int t = it.get("type").getAsInt();
                    if (it.has("accountId") && it.get("accountId").getAsLong() == acc && visible(it) && t != 4
                            && !isAd(it) && (type == null || t == type)) {
                        list.add(it);
                    }
                }
                Collections.sort(list, NEWEST_FIRST);
                return Reply.s(itemsJson(page(list, p, PAGE), uid));
            }
            default:
                break;
        }
        if (users.user(uid) == null) {
            return Reply.s(false, "请先登录");
        }
        Set<Long> mine = setOf(follows, uid);
        switch (path) {
            case "/api/account/toFavor": {
                long acc = r.lng("accountId", 0);
                if (!accounts.containsKey(acc)) {
                    return Reply.s(false, "头条号不存在");
                }
                if ("true".equals(r.str("upDown", ""))) {
                    mine.add(acc);
                    return Reply.s(true, "关注成功");
                }
                mine.remove(acc);
                return Reply.s(true, "取消关注成功");
            }
            case "/api/account/myFavorAccount": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (Long acc : mine) {
                    list.add(0, accounts.get(acc));
                }
                return accountList(list, p, PAGE, uid);
            }
            default:
                for (Long acc : ids(r.str("accoutIds", ""))) {
                    if (accounts.containsKey(acc)) {
                        mine.add(acc);
                    }
                }
                return Reply.s(true, "同步成功");
        }
    }

    private JsonObject readHistory(String path, Req r, Long uid) {
        if (users.user(uid) == null) {
            return Users.notLoggedIn();
        }
        Map<Long, Long> mine = mapOf(history, uid);
        List<Long> byTime = new ArrayList<Long>(mine.keySet());
        final Map<Long, Long> read = mine;
        Collections.sort(byTime, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                return Long.compare(read.get(b), read.get(a));
            }
        });
        switch (path) {
            case "/userArticle/myReadHistoryInc": {
                long aid = r.lng("articleId", 0);
                if (!items.containsKey(aid)) {
                    return Reply.code("NULL", "文章不存在");
                }
                mine.put(aid, server.now());
                return Reply.ok();
            }
            case "/userArticle/removeArticles":
                mine.keySet().removeAll(ids(r.str("ids", "")));
                return Reply.ok();
            case "/userArticle/searchListByTitle": {
                String kw = r.str("title", "").trim();
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (Long aid : byTime) {
                    if (!kw.isEmpty() && items.get(aid).get("title").getAsString().contains(kw)) {
                        found.add(items.get(aid));
                    }
                }
                return Reply.ok(itemsJson(page(found, r.integer("p", 1), PAGE), uid));
            }
            default: {
                Map<String, List<JsonObject>> days = new LinkedHashMap<String, List<JsonObject>>();
                for (Long aid : byTime) {
                    String day = dayLabel(mine.get(aid));
                    if (!days.containsKey(day)) {
                        days.put(day, new ArrayList<JsonObject>());
                    }
                    days.get(day).add(items.get(aid));
                }
                JsonArray d = new JsonArray();
                for (String day : page(new ArrayList<String>(days.keySet()), r.integer("p", 1), PAGE)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("head_text", day);
                    o.add("datainfo", itemsJson(days.get(day), uid));
                    d.add(o);
                }
                JsonObject o = Reply.ok(d);
                o.addProperty("success", true);
                return o;
            }
        }
    }

    private String dayLabel(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(server.now());
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            int diff = today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                return "今天";
            }
            if (diff == 1) {
                return "昨天";
            }
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(time));
    }

    // ---- reports, subscriptions, search ----

    /** The first option of each tip type is "其他" and needs a reason; a repeat by the same reporter is refused. */
    private JsonObject report(Req r, Long uid, String token) {
        String type = r.str("tipType", "");
        JsonArray opts = tipOptions.getAsJsonArray(type);
        long option = r.lng("tipoptionid", 0);
        int at = -1;
        for (int i = 0; opts != null && i < opts.size(); i++) {
            if (opts.get(i).getAsJsonObject().get("id").getAsLong() == option) {
                at = i;
            }
        }
        if (at < 0) {
            return Reply.code("APIEXCEPTION", "举报选项不存在");
        }
        if (at == 0 && r.str("reason", "").trim().isEmpty()) {
            return Reply.code("APIEXCEPTION", "请填写举报理由");
        }
        String key = (uid != null ? "u" + uid : "t" + token) + "|" + type + "|" + r.str("tippedID", "");
        if (!tips.add(key)) {
            return Reply.code("ALREADYTIPED", "已经举报，请勿重复举报");
        }
        return Reply.ok();
    }

    private JsonObject subscriptionJson(JsonObject sub, Long uid) {
        JsonObject o = sub.deepCopy();
        o.remove("articles");
        long id = id(sub);
        int count = 0;
        for (Set<Long> s : subscribed.values()) {
            if (s.contains(id)) {
                count++;
            }
        }
        o.addProperty("subscripts", sub.get("subscripts").getAsInt() + count);
        o.addProperty("issubscript", uid != null && setOf(subscribed, uid).contains(id));
        return o;
    }

    private JsonObject subscription(String path, Req r, Long uid) {
        int p = r.integer("page", r.integer("p", 1));
        if (path.equals("/subscript/listsubscriptall")) {
            Long viewer = uid != null ? uid : users.user(r.lng("uid", 0)) != null ? Long.valueOf(r.lng("uid", 0)) : null;
            JsonArray d = new JsonArray();
            for (JsonObject sub : page(new ArrayList<JsonObject>(subscriptions.values()), p, PAGE)) {
                d.add(subscriptionJson(sub, viewer));
            }
            return Reply.ok(d);
        }
        if (path.equals("/subscribe/apiaritcle/listarticlebysubid")) {
            long sid = r.lng("submarkid", r.lng("id", 0));
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject a : subArticles.values()) {
                if (a.get("subid").getAsLong() == sid) {
                    list.add(a);
                }
            }
            Collections.sort(list, NEWEST_FIRST);
            JsonArray d = new JsonArray();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            for (JsonObject a : page(list, r.integer("p", 1), r.integer("l", PAGE))) {
                JsonObject o = new JsonObject();
                o.add("id", a.get("id"));
                o.add("title", a.get("title"));
                o.addProperty("publishTime", fmt.format(new Date(time(a))));
                o.add("author", a.get("author"));
                o.add("imgs", a.get("imgs"));
                JsonObject art = new JsonObject();
                art.add("id", a.get("id"));
                art.add("title", a.get("title"));
                art.addProperty("contentFile", Reply.DOMAIN + "/subscript/" + id(a) + ".html");
                o.add("article", art);
                d.add(o);
            }
            JsonObject o = Reply.s(d);
            o.addProperty("status", 0);
            o.addProperty("data", "SUCCESS");
            o.add("datainfo", d);
            return o;
        }
        if (users.user(uid) == null) {
            return Users.notLoggedIn();
        }
        Set<Long> mine = setOf(subscribed, uid);
        if (path.equals("/subscript/subscriptlistbyuidbypage")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (Long sid : mine) {
                list.add(subscriptions.get(sid));
            }
            JsonArray d = new JsonArray();
            for (JsonObject sub : page(list, p, PAGE)) {
                d.add(subscriptionJson(sub, uid));
            }
            return Reply.ok(d);
        }
        long sid = r.lng("sid", 0);
        if (!subscriptions.containsKey(sid)) {
            return Reply.code("订阅号不存在", "订阅号不存在");
        }
        if (path.equals("/subscript/addsubscript")) {
            return mine.add(sid) ? Reply.ok() : Reply.code("已经订阅过了", "已经订阅过了");
        }
        return mine.remove(sid) ? Reply.ok() : Reply.code("尚未订阅", "尚未订阅");
    }

    /** Keyword suggestions: seed keywords, then titles and account names containing the text. */
    private JsonObject suggestions(String kw) {
        if (kw.isEmpty()) {
            JsonObject o = Reply.s(false, "请输入关键字");
            o.addProperty("info", "请输入关键字");
            return o;
        }
        Set<String> found = new LinkedHashSet<String>();
        for (String k : keywords) {
            if (k.contains(kw)) {
                found.add(k);
            }
        }
        for (JsonObject it : items.values()) {
            if (!isAd(it) && visible(it) && it.get("title").getAsString().contains(kw)) {
                found.add(it.get("title").getAsString());
            }
        }
        for (JsonObject acc : accounts.values()) {
            if (acc.get("name").getAsString().contains(kw)) {
                found.add(acc.get("name").getAsString());
            }
        }
        JsonArray d = new JsonArray();
        for (String k : found) {
            if (d.size() < PAGE) {
                JsonObject o = new JsonObject();
                o.addProperty("keyword", k);
                d.add(o);
            }
        }
        return Reply.s(d);
    }

    /** Titles containing the text, newest first; type 1 videos, 2 image sets, none = all. */
    private JsonObject search(Req r, Long uid) {
        String kw = r.str("title", "").trim();
        Long type = r.optLong("type");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject it : items.values()) {
            if (!kw.isEmpty() && !isAd(it) && visible(it) && it.get("title").getAsString().contains(kw)
                    && (type == null || it.get("type").getAsInt() == type)) {
                list.add(it);
            }
        }
        Collections.sort(list, NEWEST_FIRST);
        JsonObject o = Reply.ok(itemsJson(page(list, r.integer("p", 1), PAGE), uid));
        o.addProperty("counts", list.size());
        return o;
    }

    // ---- small helpers ----

    static long id(JsonObject o) {
        return o.get("id").getAsLong();
    }

    static long time(JsonObject o) {
        return o.get("onlineTime").getAsLong();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }
}
