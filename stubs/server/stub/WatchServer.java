// Stand-in for the watch vendor's server (a server that commands the watches, not rebuilt here): a small HTTP
// server on loopback that answers every path the app calls with the JSON its parsers read, from state kept in
// memory and changed by the writes. Seed: one parent account with two watches.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class WatchServer {

    public static final String ACCOUNT = "13800138000";
    public static final String PASSWORD = "123456";
    public static final String USER_ID = "1";

    /** Without HTML escaping: the app reads a picture address by stripping quotes and backslashes. */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Places the geocoder knows, as {lat, lon, address}; the nearest one names a position. */
    private static final Object[][] PLACES = {
            {39.9087, 116.3975, "北京市东城区东长安街1号"},
            {31.2304, 121.4737, "上海市黄浦区人民大道200号"},
    };

    private final HttpServer http;
    /** The watches by id, each a map of its fields, as the server keeps them. */
    final Map<Integer, Watch> watches = new LinkedHashMap<>();
    /** The account's alarms, as {AlarmContent, CreateTime}. */
    public final List<Map<String, Object>> alarms = new ArrayList<>();
    /** The account's leave entries (its students'), oldest first. */
    public final List<Map<String, Object>> leaves = new ArrayList<>();
    /** The newest version of the app. */
    public int appVersion = 2;
    /** What the watches were sent, in order: "terId orderCode=orderValue". */
    public final List<String> sentOrders = new ArrayList<>();
    /** Set: the address lookup finds nothing (404). */
    public boolean geocoderDown;

    /** One watch: its identity, position, members and orders. */
    public static class Watch {
        public final Map<String, Object> info = new LinkedHashMap<>();
        public final Map<String, Object> location = new LinkedHashMap<>();
        public final List<Map<String, Object>> families = new ArrayList<>();
        public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
        public final List<Map<String, Object>> fences = new ArrayList<>();
        public String mobile;
        public byte[] picture;
        public boolean bound = true;
    }

    private WatchServer() throws IOException {
        seed();
        // Binds the loopback address on a port the system picks (port 0), so only this machine can
        // reach it, and url() tells the port only after this line has run; the vendor's server is
        // reached over the network instead.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with the seed on a free loopback port. */
    public static WatchServer start() throws IOException {
        return new WatchServer();
    }

    /** The address the app is to send to, ending in "/". */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Watch watch(int terId) {
        return watches.get(terId);
    }

    private void seed() {
        addWatch(1001, "860000000000011", "小明的手表", "13900000001", 39.9087, 116.3975, 86, "25", "0");
        addWatch(1002, "860000000000022", "小红的手表", "", 31.2304, 121.4737, 35, "12", "3");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        alarm(time.format(new Date(System.currentTimeMillis() - 3600000L)) + " 小明的手表:低电报警");
        alarm(time.format(new Date(System.currentTimeMillis() - 7200000L)) + " 小明的手表:离开学校围栏");
        leave(1, "2026-12-01 09:00:00", 0, 0, "-10");
        leave(2, "2026-12-05 10:00:00", 1, 1, "-5");
        leave(3, "2026-12-10 08:30:00", 0, 2, "2");
        family(1001, 11, "爸爸", "爸爸", ACCOUNT, "", 1);
        family(1001, 12, "妈妈", "妈妈", "13700000002", "662", 2);
        family(1002, 21, "爸爸", "爸爸", ACCOUNT, "", 1);
    }

    /** Switches (radio, two options), orders (type 1), settings (type 0) and the work-mode orders (custom). */
    private static void seedOrders(Watch w, String modeCode) {
        order(w, "VK1040", "低电提醒", "radio", "1", "0,1", "关,开", "1", "");
        order(w, "VK1041", "拒接陌生来电", "radio", "1", "0,1", "关,开", "0", "");
        order(w, "VK1050", "点名定位", "text", "1", "", "", "", "");
        order(w, "VK1051", "监听", "text", "1", "", "", "", "");
        order(w, "VK1032", "查询参数", "text", "1", "", "", "", "");
        order(w, "VK1140", "远程关机", "text", "1", "", "", "", "");
        order(w, "VK1043", "恢复出厂设置", "text", "1", "", "", "", "");
        order(w, "VK1007", "SOS号码", "text", "0", "", "", ACCOUNT, "设备按下SOS键时拨打的号码");
        order(w, "VK1137", "定位间隔", "selectone", "0", "60,300,600", "1,5,10", "300", "上传位置的间隔");
        order(w, "1072", "追踪模式", "text", "0", "", "", "0,0,30", "");
        order(w, "XN0001", "自定义模式", "selectone", "0", "", "", modeCode, "");
        order(w, "VK1179", "正常模式", "custom", "1", "", "", "", "");
        order(w, "VK1180", "省电模式", "custom", "1", "", "", "", "");
        order(w, "VK1181", "睡眠时段", "custom", "1", "", "", "22,7", "设备在该时段内进入睡眠");
        order(w, "VK1182", "离线模式", "custom", "1", "", "", "", "");
        order(w, "VK1085", "潜伏固定时间", "custom", "1", "", "", "8", "潜伏后每天固定时间上传位置(时)");
        order(w, "VK1146", "潜伏任意时间", "custom", "1", "", "", "60", "潜伏后每隔一段时间上传位置(分钟)");
    }

    private void addWatch(int id, String imei, String name, String mobile, double lat, double lon, int power,
                          String gsm, String modeCode) {
        Watch w = new Watch();
        w.info.put("TerId", id);
        w.info.put("ImeiNo", imei);
        w.info.put("TerName", name);
        w.info.put("TerTypeName", "儿童手表");
        w.info.put("OwnerId", USER_ID);
        w.info.put("ClassId", "0");
        w.info.put("RecordingSize", "0");
        w.mobile = mobile;
        w.location.put("TerId", id);
        w.location.put("Lat", lat);
        w.location.put("Lon", lon);
        w.location.put("LocateTime", "2026-12-15 08:00:00");
        w.location.put("LocateType", "GPS");
        w.location.put("PowerRate", power);
        w.location.put("Charging", "");
        w.location.put("GsmRate", gsm);
        w.location.put("LatGps", lat);
        w.location.put("LonGps", lon);
        w.location.put("LastCmdDt", System.currentTimeMillis());
        w.location.put("Direct", "90");
        w.location.put("Rate", "0");
        w.location.put("StopTimeSpan", "25分10秒");
        w.location.put("RunStatusName", "静止");
        w.location.put("DipperRate", "6");
        w.location.put("GpsRate", "8");
        w.location.put("Mileage", "12.5");
        w.location.put("TerUseStatuse", "1");
        fence(w, "学校", lat + 0.01, lon + 0.01, 500, false);
        fence(w, "家", lat - 0.01, lon - 0.01, 200, false);
        seedOrders(w, modeCode);
        watches.put(id, w);
    }

    /** Adds an alarm; its text starts with its time. */
    public synchronized void alarm(String content) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("AlarmContent", content);
        a.put("CreateTime", content.substring(0, 19));
        alarms.add(a);
    }

    /** A leave of the seeded student, starting some days from today. */
    private void leave(int id, String applied, int type, int status, String startInDays) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long start = System.currentTimeMillis() + Long.parseLong(startInDays) * 86400000L;
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("LeaveId", id);
        l.put("ApplicantId", 7);
        l.put("ApplicantName", "小明");
        l.put("StartTime", day.format(new Date(start)) + " 08:00:00");
        l.put("EndTime", day.format(new Date(start + 86400000L)) + " 17:00:00");
        l.put("Reason", type == 0 ? "家里有事" : "发烧");
        l.put("Type", type);
        l.put("ClassName", "三年级二班");
        l.put("ApplicationTime", applied);
        l.put("ApproverName", "王老师");
        l.put("ApproveTime", status == 0 ? "" : applied);
        l.put("Status", status);
        leaves.add(l);
    }

    private int nextFenceId = 1;

    private void fence(Watch w, String name, double lat, double lon, int meter, boolean oneKey) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("FenceId", nextFenceId++);
        f.put("FenceName", name);
        f.put("Lat", lat);
        f.put("Lon", lon);
        f.put("Meter", meter);
        f.put("IsOneKey", oneKey);
        w.fences.add(f);
    }

    private void family(int terId, int userId, String name, String relation, String tel, String shortNum, int sort) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("Name", name);
        f.put("Tel", tel);
        f.put("Relation", relation);
        f.put("ShortNum", shortNum);
        f.put("Sort", sort);
        f.put("UserId", userId);
        watches.get(terId).families.add(f);
    }

    private static void order(Watch w, String code, String desc, String control, String type, String options,
                              String labels, String value, String help) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("OrderCode", code);
        o.put("Description", desc);
        o.put("ControlType", control);
        o.put("OrderType", type);
        o.put("OptionValues", options);
        o.put("OptionLabels", labels);
        o.put("DefaultValue", value);
        o.put("OrderValue", value);
        o.put("HelpText", help);
        w.orders.put(code, o);
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = read(exchange.getRequestBody());
        Object answer;
        synchronized (this) {
            try {
                answer = answer(path.toLowerCase(), query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
            } catch (RuntimeException e) {
                answer = result(false, "请求错误: " + e);
            }
        }
        if (answer instanceof byte[]) {
            send(exchange, 200, "image/png", (byte[]) answer);
        } else if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> q, byte[] body, String contentType) {
        JsonObject json = new JsonObject();
        if (body.length > 0 && contentType != null && contentType.startsWith("application/json")) {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (json.has("account") && !signedIn(str(json, "account"), str(json, "password"))) {
            return result(false, "账号或密码错误");
        }
        if (q.containsKey("account") && q.containsKey("password") && !signedIn(q.get("account"), q.get("password"))) {
            return result(false, "账号或密码错误");
        }
        Watch w = watchOf(q, json);
        switch (path) {
            case "ter/getpagingbyuser": {
                List<Object> items = new ArrayList<>();
                for (Watch each : watches.values()) {
                    if (each.bound) {
                        items.add(each.info);
                    }
                }
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("Total", items.size());
                page.put("Items", items);
                return page;
            }
            case "ter/getpicbyterids":
                return new JsonObject();
            case "ter/getterlocation": {
                if (w == null) {
                    return JsonNull.INSTANCE;
                }
                Map<String, Object> location = new LinkedHashMap<>(w.location);
                location.put("TerName", w.info.get("TerName"));
                location.put("ImeiNo", w.info.get("ImeiNo"));
                location.put("Mode", modeName((String) w.orders.get("XN0001").get("OrderValue")));
                return location;
            }
            case "geocoder/getaddrbyculture":
                // Unlike an address service, this lookup knows only the PLACES rows: the nearest
                // row's text is given when it lies under 0.1 in plain degree distance, and
                // otherwise the position itself as text. For example, lat 30.0 and lng 120.0 lie
                // about 1.9 from the nearer row, so the answer is "30.0000,120.0000".
                return geocoderDown ? null : nearestPlace(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")));
            case "order/getsingle":
                return w == null || !w.orders.containsKey(q.get("ordercode")) ? JsonNull.INSTANCE : w.orders.get(q.get("ordercode"));
            case "order/getlist":
                return w == null ? new ArrayList<>() : new ArrayList<>(w.orders.values());
            case "sendorder/post":
            case "sendorder/postspec":
                return sendOrder(w, str(json, "orderCode"), str(json, "orderValue"));
            case "ter/getdetail": {
                Map<String, Object> detail = new LinkedHashMap<>(w.info);
                detail.put("Mobile", w.mobile);
                detail.put("SimNo", w.mobile);
                return detail;
            }
            case "ter/puttermobile":
                w.mobile = str(json, "Mobile");
                return result(true, "修改成功");
            case "ter/put":
                w.info.put("TerName", str(json, "TerName"));
                return result(true, "修改成功");
            case "ter/getterpic":
                return w.picture == null ? "" : url() + "ter/picture?Terid=" + w.info.get("TerId") + "&v=" + w.picture.length;
            case "ter/picture":
                return w.picture;
            case "ter/uploadpic":
                w.picture = firstPart(body);
                return result(w.picture != null, w.picture != null ? "上传成功" : "没有图片");
            case "ter/deleteterpic":
                w.picture = null;
                return result(true, "删除成功");
            case "ter/removebind":
                w.bound = false;
                return result(true, "解绑成功");
            case "userattent/getfamilies":
                return w.families;
            case "userattent/putfamilies":
                putFamilies(w, json.getAsJsonArray("families"));
                return result(true, "保存成功");
            case "userattent/deletefamily": {
                int userId = json.get("userId").getAsInt();
                boolean removed = w.families.removeIf(f -> f.get("UserId").equals(userId));
                return result(removed, removed ? "删除成功" : "成员不存在");
            }
            case "fence/getlist": {
                List<Object> fences = new ArrayList<>();
                for (Map<String, Object> f : w.fences) {
                    if (f.get("IsOneKey").equals(Boolean.parseBoolean(q.get("isOneKey")))) {
                        fences.add(f);
                    }
                }
                return fences;
            }
            case "fence/post": {
                fence(w, "一键围栏", json.get("lat").getAsDouble(), json.get("lng").getAsDouble(), json.get("meter").getAsInt(),
                        json.get("isOneKey").getAsBoolean());
                Map<String, Object> r = result(true, "设置成功");
                r.put("ExtraData", nextFenceId - 1);
                return r;
            }
            case "fence/delete": {
                List<Integer> ids = new ArrayList<>();
                for (JsonElement id : json.getAsJsonArray("fenceIds")) {
                    ids.add(id.getAsInt());
                }
                boolean removed = w.fences.removeIf(f -> ids.contains(f.get("FenceId")));
                return result(removed, removed ? "删除成功" : "围栏不存在");
            }
            case "alarm/getlist": {
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> a : alarms) {
                    String created = (String) a.get("CreateTime");
                    if (created.compareTo(q.get("starttime")) >= 0 && created.compareTo(q.get("endtime")) <= 0) {
                        found.add(a);
                    }
                }
                return found;
            }
            case "app/getlastversion": {
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("VersionCode", appVersion);
                version.put("VersionName", "1." + (appVersion - 1));
                version.put("Url", url() + "app/download");
                version.put("Description", "修复了一些问题");
                return version;
            }
            case "askforleave/getlist": {
                // Leaves that start in [starttime, endtime] (yyyyMMdd), of the status asked for (-1: all).
                List<Object> found = new ArrayList<>();
                int status = Integer.parseInt(q.get("status"));
                for (Map<String, Object> l : ACCOUNT.equals(q.get("accout")) ? leaves : new ArrayList<Map<String, Object>>()) {
                    String start = ((String) l.get("StartTime")).substring(0, 10).replace("-", "");
                    if (start.compareTo(q.get("starttime")) >= 0 && start.compareTo(q.get("endtime")) <= 0
                            && (status == -1 || l.get("Status").equals(status))) {
                        found.add(l);
                    }
                }
                return found;
            }
            case "uc/getaccountisvalid":
                return result(ACCOUNT.equals(q.get("account")), "");
            case "uc/getsimsmsnumber": {
                Map<String, Object> sms = new LinkedHashMap<>();
                sms.put("SimNumber", w.mobile);
                sms.put("SpNumber1", "10690000");
                sms.put("SpNumber2", "10691111");
                return sms;
            }
            default:
                return null;
        }
    }

    private boolean signedIn(String account, String passwordMd5) {
        return ACCOUNT.equals(account) && md5(PASSWORD).equals(passwordMd5);
    }

    private Watch watchOf(Map<String, String> q, JsonObject json) {
        for (String key : new String[]{"terId", "terid", "Terid", "TerId", "id"}) {
            String id = q.containsKey(key) ? q.get(key) : json.has(key) ? json.get(key).getAsString() : null;
            if (id != null && !id.isEmpty()) {
                return watches.get(Integer.parseInt(id));
            }
        }
        return null;
    }

    /** Records the order's value; the mode orders change the watch's mode, the location order its time. */
    private Map<String, Object> sendOrder(Watch w, String code, String value) {
        // VK1001 (the guardian's number) and 1127 (the student card's mode) are orders the watch takes unlisted.
        if (w == null || !w.orders.containsKey(code) && !code.equals("VK1001") && !code.equals("1127")) {
            return result(false, "指令不存在");
        }
        Map<String, Object> mode = w.orders.get("XN0001");
        if ("e".equals(mode.get("OrderValue")) && !code.startsWith("VK117") && !code.startsWith("VK118")) {
            return result(false, "设备离线，指令已缓存");
        }
        // No watch is commanded here. The order is only appended to sentOrders and its stored
        // value replaced, and success is answered at once, whereas the vendor's server passes
        // orders on to the watches.
        sentOrders.add(w.info.get("TerId") + " " + code + "=" + value);
        if (w.orders.containsKey(code)) {
            w.orders.get(code).put("OrderValue", value);
        }
        switch (code) {
            case "VK1179":
                mode.put("OrderValue", "0");
                break;
            case "VK1180":
                mode.put("OrderValue", "3");
                break;
            case "VK1181": {
                String[] hours = value.split(",");
                int start = Integer.parseInt(hours[0]);
                int end = Integer.parseInt(hours[1]);
                int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                boolean asleep = start < end ? start <= now && now < end : now >= start || now < end;
                mode.put("OrderValue", asleep ? "c" : "0");
                break;
            }
            case "VK1182":
                mode.put("OrderValue", "e");
                break;
            case "VK1050":
                // No watch is asked for a fix. Only LocateTime is set to now, so Lat, Lon and the
                // other location fields stay as they were seeded.
                w.location.put("LocateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                break;
            case "VK1032": {
                // The watch answers with its parameters.
                StringBuilder params = new StringBuilder("IMEI:" + w.info.get("ImeiNo"));
                for (Map<String, Object> o : w.orders.values()) {
                    if ("0".equals(o.get("OrderType")) && !"".equals(o.get("OrderValue"))) {
                        params.append(",").append(o.get("Description")).append(":").append(o.get("OrderValue"));
                    }
                }
                w.orders.get(code).put("OrderValue", params.toString());
                break;
            }
            default:
        }
        return result(true, "指令发送成功");
    }

    private static String modeName(String code) {
        switch (code == null || code.isEmpty() ? " " : code.substring(0, 1)) {
            case "0":
                return "正常";
            case "3":
                return "节能";
            case "c":
                return "飞行睡眠";
            case "e":
                return "离线";
            default:
                return "其它";
        }
    }

    private void putFamilies(Watch w, JsonArray families) {
        int nextId = 100;
        for (Watch each : watches.values()) {
            for (Map<String, Object> f : each.families) {
                nextId = Math.max(nextId, (Integer) f.get("UserId") + 1);
            }
        }
        Map<String, Map<String, Object>> byTel = new HashMap<>();
        for (Map<String, Object> f : w.families) {
            byTel.put((String) f.get("Tel"), f);
        }
        w.families.clear();
        for (JsonElement element : families) {
            JsonObject f = element.getAsJsonObject();
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("Name", str(f, "Name"));
            member.put("Tel", str(f, "Tel"));
            member.put("Relation", str(f, "Relation"));
            Map<String, Object> before = byTel.get(str(f, "Tel"));
            // A member sent without a short number keeps the one it had.
            member.put("ShortNum", f.has("ShortNum") ? str(f, "ShortNum") : before != null ? before.get("ShortNum") : "");
            member.put("Sort", f.has("Sort") ? f.get("Sort").getAsInt() : w.families.size() + 1);
            member.put("UserId", before != null ? before.get("UserId") : nextId++);
            w.families.add(member);
        }
    }

    private static String nearestPlace(double lat, double lon) {
        Object[] best = PLACES[0];
        for (Object[] place : PLACES) {
            if (distance(place, lat, lon) < distance(best, lat, lon)) {
                best = place;
            }
        }
        return distance(best, lat, lon) < 0.1 ? (String) best[2] : String.format("%.4f,%.4f", lat, lon);
    }

    private static double distance(Object[] place, double lat, double lon) {
        return Math.hypot((Double) place[0] - lat, (Double) place[1] - lon);
    }

    static Map<String, Object> result(boolean ok, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("IsSuccess", ok);
        r.put("Msg", msg);
        r.put("ExtraData", null);
        return r;
    }

    /** The bytes of the first file part of a multipart body. */
    private static byte[] firstPart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.indexOf("\r\n--", start + 4);
        if (start < 0 || end < 0) {
            return null;
        }
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    q.put(eq < 0 ? pair : pair.substring(0, eq),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
