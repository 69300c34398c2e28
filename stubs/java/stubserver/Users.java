// Stand-in for the app's server: tokens, users, SMS codes, login, registration and account binding.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/** Tokens handed out by /token/add, the users tied to them and the account endpoints under /user and /customx. */
final class Users {
    static final long TOKEN_LIFETIME = 24L * 60 * 60 * 1000;
    static final long CODE_LIFETIME = 5L * 60 * 1000;
    static final long RESEND_WAIT = 60L * 1000;
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PASSWORD = Pattern.compile("^[0-9a-zA-Z]{6,12}$");
    private static final String[] THIRD_KEYS = {null, "thirdqqId", "thirdwechatId", "thirdsinaId"};
    /** The code the app sends to log in again silently after an SMS-code login whose token expired. */
    static final String RELOGIN_CODE = "aaaa";

    static final class Session {
        final String token;
        final long created;
        Long userId;

        Session(String token, long created) {
            this.token = token;
            this.created = created;
        }
    }

    static final class User {
        long id;
        String phone;
        String password;
        String nickname;
        String signature = "";
        String userImage = "/upload/avatar/default.png";
        boolean banned;
        /** atype (1 QQ, 2 WeChat, 3 Weibo) → binding. */
        final Map<Integer, Binding> third = new HashMap<Integer, Binding>();
    }

    static final class Binding {
        final int id;
        final String openid;

        Binding(int id, String openid) {
            this.id = id;
            this.openid = openid;
        }
    }

    private static final class Sms {
        final String code;
        final long time;

        Sms(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private final StubServer server;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Sms> codes = new HashMap<String, Sms>();
    private final Map<String, Long> lastSent = new HashMap<String, Long>();
    /** Phones logged in with an SMS code and not logged out since: they may log in again with {@link #RELOGIN_CODE}. */
    private final Set<String> codeLogins = new HashSet<String>();
    private final Random random = new Random();
    private long nextUserId = 100;
    private int nextBindingId = 1;
    private int nextUpload = 1;

    Users(StubServer server, JsonObject seed) {
        this.server = server;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.phone = o.get("phonenum").getAsString();
            u.password = o.get("password").getAsString();
            u.nickname = o.has("nickname") ? o.get("nickname").getAsString() : "";
            if (o.has("signature")) {
                u.signature = o.get("signature").getAsString();
            }
            u.banned = o.has("banned") && o.get("banned").getAsBoolean();
            users.put(u.id, u);
        }
    }

    /** The refusal for an unknown or expired token, or null when the token may be used. */
    JsonObject check(String token) {
        Session s = sessions.get(token);
        if (s == null) {
            return Reply.fail(1, "NOPERMISSIONTOACCESSS", "无效的访问令牌");
        }
        if (server.now() - s.created > TOKEN_LIFETIME) {
            return Reply.fail(1, "TOKENEXPIRED", "访问令牌已过期");
        }
        return null;
    }

    Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    User user(Long id) {
        return id == null ? null : users.get(id);
    }

    /** The user tied to a token that is still valid, or null. */
    User userOfToken(String token) {
        Session s = session(token);
        return s == null || check(token) != null ? null : user(s.userId);
    }

    String lastCode(String phone) {
        Sms sms = codes.get(phone);
        return sms == null ? null : sms.code;
    }

    static JsonObject notLoggedIn() {
        return Reply.fail(1, "USERISNOTLOGIN", "请先登录");
    }

    /** Answers the token and account paths; null when the path is not one of them. */
    JsonObject handle(String path, Req r, Session s) {
        User me = s == null ? null : user(s.userId);
        if ("/token/add".equals(path)) {
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, new Session(token, server.now()));
            JsonObject o = Reply.s(true, "成功");
            o.addProperty("d", token);
            return o;
        }
        switch (path) {
            case "/user/login":
                return login(r, s);
            case "/user/codelogin":
                return codeLogin(r, s);
            case "/user/chickThirdUser":
                return thirdLogin(r, s);
            case "/customx/sendpmsg":
                return sendCode(r, me);
            case "/customx/checkPhoneMsg": {
                String phone = r.str("phone", "");
                JsonObject refused = verify(phone, r);
                if (refused != null) {
                    return refused;
                }
                codes.remove(phone);
                return Reply.ok();
            }
            case "/user/register":
                return register(r, s);
            case "/user/chmodPwd":
                return changePassword(r, s);
            case "/user/bindphone":
                return bindPhone(r, s, me);
            case "/user/chmodphone":
                return changePhone(r, me);
            case "/user/updateuser":
                return update(r, me);
            case "/user/uploadheadimg":
                return uploadAvatar(r, me);
            case "/user/releasebind":
                return releaseBinding(r, me);
            case "/user/bindthirdopenid":
                return bindThird(r, me);
            case "/user/logout":
                if (s != null) {
                    if (me != null) {
                        codeLogins.remove(me.phone);
                    }
                    s.userId = null;
                }
                return Reply.ok();
            case "/user/isphonebind":
                return byPhone(r.str("phone", "")) != null ? Reply.code("YES", "已注册") : Reply.code("NO", "未注册");
            default:
                return null;
        }
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("phonenum", u.phone == null ? "" : u.phone);
        o.addProperty("userImage", u.userImage);
        o.addProperty("signature", u.signature);
        for (int atype = 1; atype <= 3; atype++) {
            Binding b = u.third.get(atype);
            o.addProperty(THIRD_KEYS[atype], b == null ? 0 : b.id);
        }
        return o;
    }

    private JsonObject loggedIn(User u, Session s, String code) {
        if (s != null) {
            s.userId = u.id;
        }
        JsonObject o = Reply.code(code, "成功");
        o.add("datainfo", userJson(u));
        return o;
    }

    private JsonObject login(Req r, Session s) {
        User u = byPhone(r.str("phone", ""));
        if (u == null) {
            return Reply.code("NULL", "该手机号尚未注册");
        }
        if (u.password == null || !u.password.equals(r.str("password", ""))) {
            return Reply.code("PASSWORDERROR", "密码错误");
        }
        return loggedIn(u, s, "SUCCESS");
    }

    /** SMS-code login; {@link #RELOGIN_CODE} instead of a code logs in again a phone that last logged in with a code. */
    private JsonObject codeLogin(Req r, Session s) {
        String phone = r.str("phone", "");
        User u = byPhone(phone);
        if (u == null) {
            return Reply.code("NULL", "该手机号尚未注册");
        }
        if (RELOGIN_CODE.equals(r.str("code", "")) && codeLogins.contains(phone)) {
            return loggedIn(u, s, "SUCCESS");
        }
        JsonObject refused = verify(phone, r);
        if (refused != null) {
            return refused;
        }
        codes.remove(phone);
        codeLogins.add(phone);
        return loggedIn(u, s, "SUCCESS");
    }

    private JsonObject thirdLogin(Req r, Session s) {
        int atype = r.integer("atype", 0);
        String openid = r.str("openid", null);
        if (atype < 1 || atype > 3 || openid == null) {
            return Reply.code("APIEXCEPTION", "参数错误");
        }
        User u = bindingOwner(atype, openid);
        if (u == null) {
            u = newUser(null, null, r.str("nickname", "用户" + (nextUserId + 1)));
            String img = r.str("headimg", null);
            if (img != null) {
                u.userImage = img;
            }
            u.third.put(atype, new Binding(nextBindingId++, openid));
        }
        return loggedIn(u, s, "SUCCESS");
    }

    /** smeth: none = SMS login (4 digits), 0 register, 1 password, 2 bind phone, 3 new phone, 4 old phone (6 digits). */
    private JsonObject sendCode(Req r, User me) {
        String phone = r.str("phone", "");
        String smeth = r.str("smeth", null);
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail(1, "NOSUCHPHONENUM", "手机号格式不正确");
        }
        User owner = byPhone(phone);
        if ("0".equals(smeth) && owner != null) {
            return Reply.fail(1, "PHONENUMHASBEENREGISTERED", "该号码已被注册");
        }
        if ("1".equals(smeth) && owner == null) {
            return Reply.fail(1, "该手机号尚未注册", "该手机号尚未注册");
        }
        if ("3".equals(smeth) || "4".equals(smeth)) {
            if (me == null) {
                return notLoggedIn();
            }
            boolean mine = phone.equals(me.phone);
            if ("4".equals(smeth) && !mine) {
                return Reply.fail(1, "与当前绑定的手机号不一致", "与当前绑定的手机号不一致");
            }
            if ("3".equals(smeth) && mine) {
                return Reply.fail(1, "新手机号不能与原手机号相同", "新手机号不能与原手机号相同");
            }
        }
        long now = server.now();
        String key = phone + "|" + smeth;
        Long last = lastSent.get(key);
        if (last != null && now - last < RESEND_WAIT) {
            return Reply.fail(1, "WAITINGTOBESENTAGAIN", "发送过于频繁，请稍后再试");
        }
        int length = smeth == null ? 4 : 6;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append((char) ('0' + random.nextInt(10)));
        }
        codes.put(phone, new Sms(code.toString(), now));
        lastSent.put(key, now);
        System.out.println("SMS code for " + phone + ": " + code);
        return Reply.ok();
    }

    /** null when the request's code is the phone's last code and still fresh, else the CODEERROR or EXPIRED reply. */
    private JsonObject verify(String phone, Req r) {
        Sms sms = codes.get(phone);
        if (sms == null || !sms.code.equals(r.str("code", "").trim())) {
            return Reply.code("CODEERROR", "验证码错误");
        }
        return server.now() - sms.time > CODE_LIFETIME ? Reply.code("EXPIRED", "验证码已过期") : null;
    }

    /** As {@link #verify(String, Req)}, then the PASSWORDFORMATERROR reply when the password is not 6-12 letters or digits. */
    private JsonObject verify(String phone, Req r, String password) {
        JsonObject refused = verify(phone, r);
        if (refused == null && !PASSWORD.matcher(password).matches()) {
            return Reply.code("PASSWORDFORMATERROR", "密码长度应为6-12位字符，支持英文字母、数字");
        }
        return refused;
    }

    private JsonObject register(Req r, Session s) {
        String phone = r.str("phonenum", r.str("loginname", ""));
        String password = r.str("password", "");
        if (!PHONE.matcher(phone).matches()) {
            return Reply.code("NOSUCHPHONENUM", "手机号格式不正确");
        }
        if (byPhone(phone) != null) {
            return Reply.code("PHONENUMHASBEENREGISTERED", "该手机号已被注册");
        }
        JsonObject refused = verify(phone, r, password);
        if (refused != null) {
            return refused;
        }
        codes.remove(phone);
        User u = newUser(phone, password, "用户" + phone.substring(7));
        return loggedIn(u, s, "SUCCESS");
    }

    private JsonObject changePassword(Req r, Session s) {
        String phone = r.str("phone", "");
        String password = r.str("password", "");
        User u = byPhone(phone);
        if (u == null) {
            return Reply.code("NULL", "该手机号尚未注册");
        }
        JsonObject refused = verify(phone, r, password);
        if (refused != null) {
            return refused;
        }
        codes.remove(phone);
        u.password = password;
        return loggedIn(u, s, "SUCCESS");
    }

    /** Binds a phone and password to the current user; giveupoldcount=true takes the phone from its old account. */
    private JsonObject bindPhone(Req r, Session s, User me) {
        if (me == null) {
            me = users.get(r.lng("tuserid", -1));
        }
        if (me == null) {
            return notLoggedIn();
        }
        String phone = r.str("phone", r.str("newphone", ""));
        String password = r.str("password", "");
        if (!PHONE.matcher(phone).matches()) {
            return Reply.code("NOSUCHPHONENUM", "手机号格式不正确");
        }
        JsonObject refused = verify(phone, r, password);
        if (refused != null) {
            return refused;
        }
        String result = "SUCCESS";
        User owner = byPhone(phone);
        if (owner != null && owner != me) {
            if (!"true".equals(r.str("giveupoldcount", "false"))) {
                return Reply.code("PHONENUMHASBEENREGISTERED", "该手机号已绑定其他账号");
            }
            owner.phone = null;
            result = "PHONEHASBEANBIND";
        }
        codes.remove(phone);
        me.phone = phone;
        me.password = password;
        return loggedIn(me, s, result);
    }

    private JsonObject changePhone(Req r, User me) {
        if (me == null) {
            return notLoggedIn();
        }
        String phone = r.str("newphone", "");
        if (!PHONE.matcher(phone).matches()) {
            return Reply.code("NOSUCHPHONENUM", "手机号格式不正确");
        }
        JsonObject refused = verify(phone, r);
        if (refused != null) {
            return refused;
        }
        User owner = byPhone(phone);
        if (owner != null && owner != me) {
            if (!"true".equals(r.str("giveupoldcount", "false"))) {
                return Reply.code("PHONENUMHASBEENREGISTERED", "该手机号已绑定其他账号");
            }
            owner.phone = null;
        }
        codes.remove(phone);
        me.phone = phone;
        return Reply.ok(userJson(me));
    }

    private JsonObject update(Req r, User me) {
        if (me == null) {
            return notLoggedIn();
        }
        String nickname = r.get("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty()) {
                return Reply.code("昵称不能为空", "昵称不能为空");
            }
            if (nickname.length() > 16) {
                return Reply.code("昵称不能超过16个字", "昵称不能超过16个字");
            }
            for (User other : users.values()) {
                if (other != me && nickname.equals(other.nickname)) {
                    return Reply.code("该昵称已被使用", "该昵称已被使用");
                }
            }
            me.nickname = nickname;
        }
        String signature = r.get("signature");
        if (signature != null) {
            if (signature.length() > 60) {
                return Reply.code("签名不能超过60个字", "签名不能超过60个字");
            }
            me.signature = signature;
        }
        return Reply.ok(userJson(me));
    }

    private JsonObject uploadAvatar(Req r, User me) {
        if (me == null) {
            return notLoggedIn();
        }
        byte[] image = r.files.get("userImage");
        if (image == null || image.length == 0) {
            return Reply.code("APIEXCEPTION", "没有收到图片");
        }
        String name = r.fileNames.get("userImage");
        String ext = "png";
        if (name != null && name.lastIndexOf('.') > 0) {
            ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        }
        String path = "/upload/avatar/" + me.id + "_" + (nextUpload++) + "." + ext;
        server.uploads.put(path, image);
        me.userImage = path;
        return Reply.ok(new JsonPrimitive(path));
    }

    private JsonObject releaseBinding(Req r, User me) {
        if (me == null) {
            return notLoggedIn();
        }
        int atype = r.integer("atype", 0);
        if (atype < 1 || atype > 3) {
            return Reply.code("APIEXCEPTION", "参数错误");
        }
        if (me.third.containsKey(atype) && me.phone == null && me.third.size() == 1) {
            return Reply.code("LASTBIND", "不可以解绑最后一个可用账户");
        }
        me.third.remove(atype);
        return Reply.ok(userJson(me));
    }

    private JsonObject bindThird(Req r, User me) {
        if (me == null) {
            return notLoggedIn();
        }
        int atype = r.integer("atype", 0);
        String openid = r.str("openid", null);
        if (atype < 1 || atype > 3 || openid == null) {
            return Reply.code("APIEXCEPTION", "参数错误");
        }
        Binding mine = me.third.get(atype);
        if (mine != null) {
            return mine.openid.equals(openid) ? Reply.ok(userJson(me))
                    : Reply.code("THIRDCOUNTALREADYBIND", "已经绑定过其他账号");
        }
        User owner = bindingOwner(atype, openid);
        if (owner != null) {
            if (!"true".equals(r.str("giveupoldcount", "false"))) {
                return Reply.code("OTHERUSERBIND", "该账号已绑定到其他用户");
            }
            owner.third.remove(atype);
        }
        me.third.put(atype, new Binding(nextBindingId++, openid));
        if (me.nickname == null || me.nickname.isEmpty()) {
            me.nickname = r.str("nickname", "");
        }
        String img = r.str("headimgpath", null);
        if (img != null && (me.userImage == null || me.userImage.endsWith("/default.png"))) {
            me.userImage = img;
        }
        return Reply.ok(userJson(me));
    }

    private User newUser(String phone, String password, String nickname) {
        User u = new User();
        u.id = ++nextUserId;
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        users.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User bindingOwner(int atype, String openid) {
        for (User u : users.values()) {
            Binding b = u.third.get(atype);
            if (b != null && b.openid.equals(openid)) {
                return u;
            }
        }
        return null;
    }
}
