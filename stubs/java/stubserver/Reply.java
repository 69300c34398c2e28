// Stand-in for the app's server: an HTTP reply and the JSON reply shapes the client parses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * One HTTP reply, plus builders for the two envelopes: the status envelope
 * {@code {"status","info","data","datainfo","domain"}} and the s envelope {@code {"s","c","d","t","m"}}.
 */
final class Reply {
    static final String DOMAIN = "http://m.newsapp.example";

    final int code;
    final String type;
    final byte[] body;

    Reply(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    static Reply json(JsonElement json) {
        return new Reply(200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String html) {
        return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound(String what) {
        return new Reply(404, "application/json;charset=utf-8",
                fail(1, "APIEXCEPTION", "no such resource: " + what).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Status envelope with status 0, data SUCCESS and the domain. */
    static JsonObject ok() {
        return status(0, "SUCCESS", "操作成功");
    }

    static JsonObject ok(JsonElement datainfo) {
        JsonObject o = ok();
        o.add("datainfo", datainfo);
        return o;
    }

    static JsonObject ok(Number datainfo) {
        JsonObject o = ok();
        o.addProperty("datainfo", datainfo);
        return o;
    }

    /** Status envelope carrying a business code; the client reads codes with status 0 unless noted. */
    static JsonObject code(String data, String info) {
        return status(0, data, info);
    }

    /** Status envelope for a refused request (status 1); also sets s=false for s-envelope readers. */
    static JsonObject fail(int status, String data, String info) {
        JsonObject o = status(status, data, info);
        o.addProperty("s", false);
        o.addProperty("m", info);
        return o;
    }

    static JsonObject status(int status, String data, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        o.addProperty("data", data);
        o.addProperty("domain", DOMAIN);
        return o;
    }

    /** s envelope with a list. */
    static JsonObject s(JsonArray d) {
        JsonObject o = new JsonObject();
        o.addProperty("s", true);
        o.addProperty("c", DOMAIN);
        o.add("d", d);
        o.addProperty("t", d.size());
        o.addProperty("m", "成功");
        return o;
    }

    /** s envelope without a list: success flag and message. */
    static JsonObject s(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("s", ok);
        o.addProperty("m", message);
        o.addProperty("status", ok ? 0 : 1);
        return o;
    }
}
