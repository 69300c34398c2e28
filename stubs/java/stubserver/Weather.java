// Stand-in for the app's server: the third-party weather host (api.weatherdt.com/common/?area=&type=).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Answers observe, forecast, air, alarm and index for the seed's cities, in the weatherdt key layout. */
final class Weather {
    private static final String[] OBSERVE_KEYS = {"001", "002", "003", "004", "005", "006", "007"};
    private static final String[] FORECAST_KEYS = {"001", "002", "003", "004", "005", "006", "007", "008"};
    private static final String[] INDEX_GROUPS = {"001", "002", "003", "004", "005", "006", "007", "008", "009", "010"};

    private final StubServer server;
    private final Map<String, JsonObject> byCity = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> byProvince = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> cities = new HashMap<String, JsonObject>();
    private final JsonArray index;

    Weather(StubServer server, JsonObject seed) {
        this.server = server;
        for (JsonElement e : seed.getAsJsonArray("weather")) {
            byCity.put(e.getAsJsonObject().get("cityid").getAsString(), e.getAsJsonObject());
        }
        // A city that borrows its prefecture's id leaves that id under the prefecture's name.
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            cities.putIfAbsent(e.getAsJsonObject().get("cityid").getAsString(), e.getAsJsonObject());
        }
        for (JsonObject w : byCity.values()) {
            byProvince.put(cities.get(w.get("cityid").getAsString()).get("provincename").getAsString(), w);
        }
        index = seed.getAsJsonArray("weatherIndex");
    }

    Reply reply(Req r) {
        if (!r.path.startsWith("/common")) {
            return Reply.notFound(r.path);
        }
        String area = r.str("area", "");
        String type = r.str("type", "");
        JsonObject w = of(area);
        JsonObject byArea = new JsonObject();
        JsonObject out = new JsonObject();
        String stamp = format("yyyyMMddHH") + "00";
        switch (type) {
            case "observe":
                out.add("observe", byArea);
                if (w != null) {
                    JsonObject now = fields(OBSERVE_KEYS, w.getAsJsonArray("obs"));
                    now.addProperty("000", format("HH") + ":00");
                    byArea.add(area, wrap("1001002", now));
                }
                break;
            case "forecast": {
                out.add("forecast", wrap("24h", byArea));
                if (w != null) {
                    JsonArray days = new JsonArray();
                    for (JsonElement d : w.getAsJsonArray("fc")) {
                        days.add(fields(FORECAST_KEYS, d.getAsJsonArray()));
                    }
                    JsonObject city = wrap("1001001", days);
                    city.addProperty("000", format("yyyyMMdd") + "0800");
                    byArea.add(area, city);
                }
                break;
            }
            case "air":
                out.add("air", byArea);
                if (w != null && w.has("air")) {
                    JsonObject air = fields(OBSERVE_KEYS, w.getAsJsonArray("air"));
                    air.addProperty("000", stamp);
                    byArea.add(area, wrap("2001006", air));
                } else if (w != null) {
                    byArea.addProperty(area, "该站暂无数据");
                }
                break;
            case "alarm":
                out.add("alarm", byArea);
                if (w != null) {
                    JsonObject city = new JsonObject();
                    JsonArray alarms = w.has("alarms") ? w.getAsJsonArray("alarms") : new JsonArray();
                    JsonArray entries = new JsonArray();
                    for (JsonElement a : alarms) {
                        entries.add(alarm(area, a.getAsJsonObject()));
                    }
                    if (entries.size() == 1) {
                        city.add("1001003", entries.get(0));
                    } else if (entries.size() > 1) {
                        city.add("1001003", entries);
                    }
                    byArea.add(area, city);
                }
                break;
            case "index":
                out.add("index", wrap("24h", byArea));
                if (w != null) {
                    JsonObject day = new JsonObject();
                    day.addProperty("000", stamp);
                    for (int i = 0; i < INDEX_GROUPS.length && i < index.size(); i++) {
                        JsonArray g = index.get(i).getAsJsonArray();
                        JsonObject group = new JsonObject();
                        for (int k = 0; k < 3; k++) {
                            group.add(INDEX_GROUPS[i] + "00" + (k + 1), g.get(k));
                        }
                        day.add(INDEX_GROUPS[i], group);
                    }
                    JsonArray list = new JsonArray();
                    list.add(day);
                    JsonObject city = wrap("1001004", list);
                    city.addProperty("000", stamp);
                    byArea.add(area, city);
                }
                break;
            default:
                JsonObject err = new JsonObject();
                err.addProperty("error", "unknown type: " + type);
                return new Reply(400, "application/json;charset=utf-8",
                        err.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return Reply.json(out);
    }

    /** The seed's weather of a city, or, for a listed city without its own, that of its province's capital. */
    JsonObject of(String area) {
        JsonObject city = cities.get(area);
        return byCity.containsKey(area) || city == null ? byCity.get(area)
                : byProvince.get(city.get("provincename").getAsString());
    }

    /** One alarm entry: province, city, county, the seed's type/level/text, update time and a page URL. */
    private JsonObject alarm(String area, JsonObject seed) {
        JsonObject city = cities.get(area);
        JsonObject o = new JsonObject();
        o.addProperty("001", city == null ? "" : city.get("provincename").getAsString());
        o.addProperty("002", city == null ? "" : city.get("name").getAsString());
        o.addProperty("003", "");
        for (String k : new String[]{"004", "005", "006", "007"}) {
            o.add(k, seed.get(k));
        }
        o.addProperty("008", format("yyyy-MM-dd HH") + ":00");
        o.add("009", seed.get("009"));
        o.add("010", seed.get("010"));
        o.addProperty("011", Reply.DOMAIN + "/alarm/" + area + ".html");
        return o;
    }

    private static JsonObject fields(String[] keys, JsonArray values) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keys.length && i < values.size(); i++) {
            o.add(keys[i], values.get(i));
        }
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(server.now()));
    }
}
