// Stand-in for the app's backend server, which can't be had here. It answers every request the app
// makes (POST http://<address>/resources/app/<path>?access_token=<token>, JSON bodies as the
// *RequestBuilder classes build them) with {"status":1|0,"msg":...,"data":{...}}, computed from
// in-memory state seeded from seed.json beside it, and serves the avatar image that login hands out.
// Binds 127.0.0.1 only. Tests start it in-process (start(0)); main(port, default 8080) runs it alone.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String API = "/resources/app/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");
    private static final Pattern IMAGE = Pattern.compile("/resources/([a-z0-9_-]+\\.png)");
    private static final String WALK_IN = "10070003", CONFIRMED = "10100001", UNCONFIRMED = "10100002";
    private static final String OPENED = "10080001", TO_DISPATCH = "10080002", CHECKED = "10080012", DELIVERED = "10080013";

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject company, version, maintain;
    private final JsonArray users, brands, series, repairs, slots, statuses, defaults, vehicles, appointments, orders;
    private final Map<String, JsonObject> tokens = new HashMap<>();

    // ---- public API ----

    /** A fresh copy of the parsed seed.json ({today±N} placeholders not yet resolved). */
    public static JsonObject defaultSeed() {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"),
                StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, JsonObject.class);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read /backend/seed.json from the class path", e);
        }
    }

    /** Starts on 127.0.0.1:port (0: a free port); a port that can't be bound throws UncheckedIOException. */
    public static BackendServer start(int port) {
        return start(port, defaultSeed());
    }

    public static BackendServer start(int port, JsonObject seed) {
        try {
            return new BackendServer(port, resolve(seed, LocalDate.now()).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + " (app address 127.0.0.1:" + s.port()
                + ", accounts sa1/sa2 password 123456); Ctrl-C to stop");
        Thread.currentThread().join(); // runs until killed
    }

    // ---- server ----

    private BackendServer(int port, JsonObject seed) throws IOException {
        company = seed.getAsJsonObject("company");
        version = seed.getAsJsonObject("version");
        maintain = seed.getAsJsonObject("maintain");
        users = seed.getAsJsonArray("users");
        brands = seed.getAsJsonArray("brands");
        series = seed.getAsJsonArray("series");
        repairs = seed.getAsJsonArray("repairs");
        slots = seed.getAsJsonArray("slots");
        statuses = seed.getAsJsonArray("workOrderStatuses");
        defaults = seed.getAsJsonArray("defaults");
        vehicles = seed.getAsJsonArray("vehicles");
        appointments = seed.getAsJsonArray("appointments");
        orders = seed.getAsJsonArray("workOrders");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Matcher image = IMAGE.matcher(path);
            if ("GET".equals(ex.getRequestMethod()) && image.matches()) {
                try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + image.group(1))) {
                    if (in != null) {
                        send(ex, 200, "image/png", in.readAllBytes());
                        return;
                    }
                }
            }
            JsonObject answer = null;
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith(API)) {
                JsonElement req;
                try {
                    req = body.length == 0 ? new JsonObject() : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
                } catch (RuntimeException e) {
                    req = null;
                }
                if (req == null || !req.isJsonObject()) {
                    answer = fail("请求格式错误");
                } else {
                    synchronized (this) {
                        answer = answer(path.substring(API.length()), query(ex, "access_token"), req.getAsJsonObject());
                    }
                }
            }
            byte[] out = GSON.toJson(answer != null ? answer : fail("未知接口: " + path)).getBytes(StandardCharsets.UTF_8);
            send(ex, answer != null ? 200 : 404, "application/json;charset=UTF-8", out);
        } catch (RuntimeException e) {
            send(ex, 500, "application/json;charset=UTF-8",
                    GSON.toJson(fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String part : q.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    // ---- endpoints ----

    private JsonObject answer(String api, String token, JsonObject q) {
        if (api.equals("login")) return login(q);
        JsonObject me = tokens.get(token);
        if (me == null) return fail("登录已失效，请重新登录");
        switch (api) {
            case "editPassword": return editPassword(me, q);
            case "user/getJobUserList":
                return ok("userList", list(users, u -> matches(q, "jobCode", u), this::userView));
            case "brand/selectBrand": return ok("brandList", list(brands, b -> true, this::withCompany));
            case "brand/selectSeries":
                return ok("seriesList", list(series, s -> matches(q, "brandCode", s), s -> {
                    JsonObject o = withCompany(s);
                    o.addProperty("brandName", name(brands, "brandCode", str(s, "brandCode"), "brandName"));
                    return o;
                }));
            case "repair/getRepairList": return ok("repairList", list(repairs, r -> true, this::withCompany));
            case "toStore/selectVehicle":
                return ok("vehicleList", list(vehicles, v -> contains(str(q, "carNumber"), str(v, "carNumber")), this::vehicleView));
            case "appointment/selectAppointmentSetting": return ok("settingList", slotsOf(str(q, "appointmentTime")));
            case "appointment/getAppointmentList": {
                String type = str(q, "appointmentType").equals("0") ? "" : str(q, "appointmentType");
                return ok("appointmentlist", list(appointments, a -> isBooking(a) && eq(str(q, "dateTime"), str(a, "appointmentTime"))
                        && eq(type, str(a, "appointmentType")), this::bookView));
            }
            case "appointment/getUserAppointmentList":
                return ok("stationAppointmentList", list(appointments, a -> isBooking(a)
                        && eq(str(q, "appointmentTime"), str(a, "appointmentTime")) && matches(q, "userCode", a), this::bookView));
            case "appointment/getStoreAppointmentList":
                return ok("appointmentlist", list(appointments, a -> bool(a, "arrived") && !bool(a, "received")
                        && eq(str(q, "appointmentTime"), str(a, "toStoreDate")), this::bookView));
            case "appointment/pushWeixinMessage": return confirmBooking(me, q);
            case "appointment/addAppointment": return addBooking(me, q);
            case "appointment/updateAppointment": return updateArrival(q);
            case "toStore/saveSAToStore": return addArrival(me, q);
            case "dictionary/getCompanyDefaultValue": {
                JsonObject d = find(defaults, "defaultType", str(q, "defaultType"));
                JsonObject data = new JsonObject();
                if (d != null) data.add("setting", withCompany(d));
                return reply(1, "操作成功", data);
            }
            case "dictionary/getWorkOrderStatus": {
                JsonArray out = new JsonArray();
                for (int i = 0; i < statuses.size(); i++) {
                    JsonObject s = statuses.get(i).getAsJsonObject().deepCopy();
                    s.addProperty("id", i + 1);
                    s.addProperty("sort", i + 1);
                    s.addProperty("state", 1);
                    s.addProperty("typeCode", "1008");
                    s.addProperty("typeName", "工单状态");
                    out.add(s);
                }
                return ok("dictionaryList", out);
            }
            case "order/addWorkOrder": return openWorkOrder(me, q);
            case "order/getSaWorkOrderList": {
                JsonArray out = list(orders, o -> matches(q, "status", o) && eq(str(q, "userCode"), str(o, "createUserCode"))
                        && contains(str(q, "content"), str(o, "carNumber"))
                        && str(o, "estimatedRepairTime").startsWith(str(q, "estimateRepairDate")), this::orderView);
                JsonArray newestFirst = new JsonArray();
                for (int i = out.size() - 1; i >= 0; i--) newestFirst.add(out.get(i));
                return ok("workOrderList", newestFirst);
            }
            case "order/createweChatUrl": {
                JsonObject o = find(orders, "workOrderCode", str(q, "workOrderCode"));
                if (o == null) return fail("工单不存在");
                return ok("weChatUrl", new JsonPrimitive(ticket(o)));
            }
            case "order/updateWorkOrder": return updateWorkOrder(me, q);
            case "order/findWorkOrderDetails": {
                JsonObject o = find(orders, "workOrderCode", str(q, "workOrderCode"));
                if (o == null) return fail("工单不存在");
                JsonArray out = new JsonArray(), history = o.getAsJsonArray("history");
                for (int i = 0; i < history.size(); i++) {
                    JsonObject h = history.get(i).getAsJsonObject();
                    JsonObject u = find(users, "userCode", str(h, "userCode"));
                    JsonObject d = new JsonObject();
                    d.addProperty("jobName", u == null ? "" : str(u, "jobName"));
                    d.addProperty("userName", u == null ? str(h, "userCode") : str(u, "userName"));
                    d.addProperty("userPhone", u == null ? "" : str(u, "userPhone"));
                    d.addProperty("orderEndStatus", str(h, "status"));
                    d.addProperty("orderStartTime", str(history.get(Math.max(0, i - 1)).getAsJsonObject(), "time"));
                    d.addProperty("orderEndTime", str(h, "time"));
                    out.add(d);
                }
                return ok("orderDetails", out);
            }
            case "order/getNextMaintainDateAndKilometer": {
                JsonObject o = find(orders, "workOrderCode", str(q, "workOrderCode"));
                if (o == null) return fail("工单不存在");
                JsonObject m = new JsonObject();
                if (!str(o, "nextMaintainKilometre").isEmpty()) { // already delivered: what was recorded
                    m.addProperty("nextMaintainDate", str(o, "nextMaintainTime"));
                    m.addProperty("nextMaintainKilometer", str(o, "nextMaintainKilometre"));
                } else {
                    LocalDate start = LocalDate.parse(str(o, "orderStartTime").substring(0, 10), DAY);
                    m.addProperty("nextMaintainDate", start.plusMonths(maintain.get("intervalMonths").getAsInt()).format(DAY));
                    long km = o.has("mileage") ? o.get("mileage").getAsLong() : 0;
                    m.addProperty("nextMaintainKilometer", String.valueOf(km + maintain.get("intervalKilometre").getAsLong()));
                }
                JsonObject data = new JsonObject();
                data.add("maintainDto", m);
                return reply(1, "操作成功", data);
            }
            default: return null;
        }
    }

    private JsonObject login(JsonObject q) {
        JsonObject u = find(users, "userAccounts", str(q, "username"));
        if (u == null || !str(u, "userPassword").equals(str(q, "password"))) return fail("用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        u.addProperty("lastLoginTime", now());
        JsonObject info = new JsonObject();
        info.addProperty("access_token", token);
        info.addProperty("userType", str(u, "jobCode"));
        info.addProperty("userCname", str(u, "userName"));
        JsonObject data = new JsonObject();
        data.add("loginInfo", info);
        data.add("user", userView(u));
        data.add("company", company.deepCopy());
        data.add("version", version.deepCopy());
        return reply(1, "登录成功", data);
    }

    private JsonObject editPassword(JsonObject me, JsonObject q) {
        JsonObject u = find(users, "userAccounts", str(q, "username"));
        if (u == null) return fail("用户不存在");
        if (u != me) return fail("只能修改自己的密码");
        if (str(q, "password").isEmpty()) return fail("新密码不能为空");
        u.addProperty("userPassword", str(q, "password"));
        u.addProperty("updateTime", now());
        return reply(1, "密码修改成功", new JsonObject());
    }

    private JsonObject confirmBooking(JsonObject me, JsonObject q) {
        JsonObject a = find(appointments, "id", str(q, "id"));
        if (a == null || !isBooking(a)) return fail("预约不存在");
        if (!str(a, "userCode").equals(str(me, "userCode"))) return fail("只能确认自己的预约");
        if (CONFIRMED.equals(str(a, "appointmentStatus"))) return fail("该预约已确认");
        a.addProperty("appointmentStatus", CONFIRMED);
        a.addProperty("updateTime", now());
        return reply(1, "预约已确认，已推送微信消息", new JsonObject());
    }

    private JsonObject addBooking(JsonObject me, JsonObject q) {
        String plate = str(q, "customerCarNumber").trim().toUpperCase(), date = str(q, "appointmentTime");
        if (plate.isEmpty() || str(q, "customerName").isEmpty() || str(q, "customerPhone").isEmpty()) return fail("请填写车牌号、客户姓名和电话");
        if (!isDate(date)) return fail("请选择预约日期");
        JsonObject slot = find(slots, "appointementDateSettingCode", str(q, "appointmentSettingCode"));
        if (slot == null) return fail("请选择预约时间段");
        if (countIn(date, str(slot, "appointementDateSettingCode")) >= slot.get("mentCount").getAsInt()) return fail("该时间段预约已满");
        JsonObject v = vehicleFor(plate, str(q, "customerName"), str(q, "customerPhone"), "", "", "");
        JsonObject a = newAppointment(me, q, plate, v);
        a.addProperty("appointmentType", str(q, "appointment_type").isEmpty() ? "10070001" : str(q, "appointment_type"));
        a.addProperty("appointmentStatus", UNCONFIRMED);
        a.addProperty("appointmentTime", date);
        a.addProperty("appointmentSettingCode", str(slot, "appointementDateSettingCode"));
        a.addProperty("arrived", false);
        appointments.add(a);
        return reply(1, "预约成功", new JsonObject());
    }

    private JsonObject addArrival(JsonObject me, JsonObject q) {
        String plate = str(q, "carNumber").trim().toUpperCase();
        String date = isDate(str(q, "appointmentToStoreDate")) ? str(q, "appointmentToStoreDate") : LocalDate.now().format(DAY);
        if (plate.isEmpty() || str(q, "customerName").isEmpty() || str(q, "phone").isEmpty()) return fail("请填写车牌号、客户姓名和电话");
        for (JsonElement e : appointments) {
            JsonObject a = e.getAsJsonObject();
            if (bool(a, "arrived") && !bool(a, "received") && plate.equals(str(a, "customerCarNumber")) && date.equals(str(a, "toStoreDate")))
                return fail("该车辆已登记到店");
        }
        JsonObject v = find(vehicles, "id", str(q, "vehicleId"));
        if (v == null || !plate.equals(str(v, "carNumber"))) v = vehicleFor(plate, str(q, "customerName"), str(q, "phone"), str(q, "brandCode"), str(q, "seriesCode"), str(q, "purchaseTime"));
        JsonObject a = newAppointment(me, q, plate, v);
        a.addProperty("customerPhone", str(q, "phone"));
        a.addProperty("appointmentType", str(q, "orderType").isEmpty() ? WALK_IN : str(q, "orderType"));
        a.addProperty("appointmentStatus", CONFIRMED);
        a.addProperty("appointmentTime", date);
        for (String k : new String[]{"brandCode", "seriesCode", "purchaseTime", "repairCode"})
            if (!str(q, k).isEmpty()) a.addProperty(k, str(q, k));
        a.addProperty("arrived", true);
        a.addProperty("toStoreDate", date);
        appointments.add(a);
        return reply(1, "到店登记成功", new JsonObject());
    }

    private JsonObject updateArrival(JsonObject q) {
        JsonObject a = q.has("id") && !str(q, "id").equals("0") ? find(appointments, "id", str(q, "id"))
                : find(appointments, "appointmentCode", str(q, "appointmentCode"));
        if (a == null) return fail("到店记录不存在");
        if (bool(a, "received")) return fail("该车辆已接待，不能修改");
        if (!str(q, "brandCode").isEmpty() && find(brands, "brandCode", str(q, "brandCode")) == null) return fail("车系不存在");
        if (!str(q, "seriesCode").isEmpty() && find(series, "seriesCode", str(q, "seriesCode")) == null) return fail("车型不存在");
        if (!str(q, "repairCode").isEmpty() && find(repairs, "repairCode", str(q, "repairCode")) == null) return fail("维修类型不存在");
        if (!str(q, "appointmentSettingCode").isEmpty() && find(slots, "appointementDateSettingCode", str(q, "appointmentSettingCode")) == null)
            return fail("预约时间段不存在");
        if (!str(q, "appointmentTime").isEmpty() && !isDate(str(q, "appointmentTime"))) return fail("预约日期格式错误");
        for (String k : new String[]{"customerCarNumber", "customerName", "customerPhone", "brandCode", "seriesCode", "repairCode",
                "purchaseTime", "appointmentTime", "appointmentSettingCode", "estimateRepairDate"}) {
            if (!str(q, k).isEmpty()) a.addProperty(k, k.equals("customerCarNumber") ? str(q, k).trim().toUpperCase() : str(q, k));
        }
        a.addProperty("updateTime", now());
        JsonObject v = find(vehicles, "carNumber", str(a, "customerCarNumber"));
        if (v != null) for (String k : new String[]{"brandCode", "seriesCode", "purchaseTime"})
            if (!str(a, k).isEmpty()) v.addProperty(k, str(a, k));
        return reply(1, "修改成功", new JsonObject());
    }

    private JsonObject openWorkOrder(JsonObject me, JsonObject q) {
        JsonObject a = !str(q, "appointmentCode").isEmpty() ? find(appointments, "appointmentCode", str(q, "appointmentCode"))
                : find(appointments, "id", str(q, "id"));
        if (a == null || !bool(a, "arrived")) return fail("到店记录不存在");
        if (bool(a, "received")) return fail("该车辆已接待，请勿重复接待");
        for (String k : new String[]{"brandCode", "seriesCode", "repairCode", "purchaseTime"})
            if (str(a, k).isEmpty()) return fail("请先完善详情再接待");
        if (str(q, "estimeateRepairDate").isEmpty()) return fail("请选择交车时间");
        JsonObject v = find(vehicles, "carNumber", str(a, "customerCarNumber"));
        int id = nextId(orders);
        String now = now(), code = String.format("WO%04d", id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("workOrderCode", code);
        o.addProperty("carNumber", str(a, "customerCarNumber"));
        if (v != null) o.addProperty("vehicleId", v.get("id").getAsInt());
        o.addProperty("customerName", str(a, "customerName"));
        o.addProperty("phone", str(a, "customerPhone"));
        for (String k : new String[]{"brandCode", "seriesCode", "repairCode", "appointmentCode"}) o.addProperty(k, str(a, k));
        o.addProperty("mileage", v != null && v.has("mileage") ? v.get("mileage").getAsLong() : 0);
        o.addProperty("createUserCode", str(me, "userCode"));
        o.addProperty("status", OPENED);
        o.addProperty("orderStartTime", now);
        o.addProperty("estimatedRepairTime", str(q, "estimeateRepairDate"));
        JsonArray history = new JsonArray();
        history.add(step(OPENED, me, null, now));
        o.add("history", history);
        orders.add(o);
        a.addProperty("received", true);
        a.addProperty("workOrderCode", code);
        a.addProperty("estimateRepairDate", str(q, "estimeateRepairDate"));
        JsonObject data = new JsonObject();
        data.addProperty("weChatUrl", ticket(o));
        return reply(1, "接待成功", data);
    }

    private JsonObject updateWorkOrder(JsonObject me, JsonObject q) {
        JsonObject o = find(orders, "id", str(q, "id"));
        if (o == null) return fail("工单不存在");
        if (!str(q, "status").equals(str(o, "status"))) return fail("订单已在其他终端更新，请刷新界面");
        String to = str(q, "newStatus");
        if (find(statuses, "statusCode", to) == null) return fail("未知的工单状态");
        JsonObject target = null;
        if (to.equals(TO_DISPATCH)) {
            if (!OPENED.equals(str(o, "status"))) return fail("当前状态不能派工");
            if (!str(o, "createUserCode").equals(str(me, "userCode"))) return fail("只能派发自己的工单");
            target = find(users, "userCode", str(q, "targetUserCode"));
            if (target == null || !"DD".equals(str(target, "jobCode"))) return fail("请选择调度");
        } else if (to.equals(DELIVERED)) {
            if (!CHECKED.equals(str(o, "status"))) return fail("车辆尚未完检，不能交车");
            if (!str(o, "createUserCode").equals(str(me, "userCode"))) return fail("只能交付自己的工单");
            if (!isNumber(str(q, "materialAmount")) || !isNumber(str(q, "workingAmount"))) return fail("请填写正确的费用");
            if (!str(q, "nextMaintainKilometre").matches("\\d+")) return fail("请填写正确的下次保养公里数");
            if (!str(q, "nextMaintainTime").isEmpty() && !isDate(str(q, "nextMaintainTime"))) return fail("下次保养日期格式错误");
            for (String k : new String[]{"materialAmount", "workingAmount", "nextMaintainTime", "nextMaintainKilometre"})
                o.addProperty(k, str(q, k));
            o.addProperty("songCarRenName", str(me, "userName"));
            JsonObject v = find(vehicles, "carNumber", str(o, "carNumber"));
            if (v != null) {
                v.addProperty("nextMaintainDate", str(q, "nextMaintainTime"));
                v.addProperty("nextMaintainKilometre", str(q, "nextMaintainKilometre"));
            }
        }
        String now = now();
        o.getAsJsonArray("history").add(step(to, me, target, now));
        o.addProperty("status", to);
        return reply(1, to.equals(DELIVERED) ? "交车成功" : "操作成功", new JsonObject());
    }

    // ---- views and state helpers ----

    private JsonObject bookView(JsonObject a) {
        JsonObject b = a.deepCopy();
        b.addProperty("companyCode", str(company, "companyCode"));
        b.addProperty("userName", name(users, "userCode", str(a, "userCode"), "userName"));
        JsonObject slot = find(slots, "appointementDateSettingCode", str(a, "appointmentSettingCode"));
        if (slot != null) {
            b.addProperty("startDateTime", str(slot, "startDateTime"));
            b.addProperty("endDateTime", str(slot, "endDateTime"));
            b.addProperty("appintmentTimeSolt", str(slot, "startDateTime") + "-" + str(slot, "endDateTime"));
        }
        return b;
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject w = withCompany(o);
        w.remove("history");
        JsonArray history = o.getAsJsonArray("history");
        JsonObject last = history.get(history.size() - 1).getAsJsonObject();
        JsonObject handler = find(users, "userCode", str(last, last.has("targetUserCode") ? "targetUserCode" : "userCode"));
        String sa = name(users, "userCode", str(o, "createUserCode"), "userName");
        w.addProperty("createUserName", sa);
        w.addProperty("saName", sa);
        w.addProperty("workOrderNo", str(o, "workOrderCode"));
        w.addProperty("createTime", str(o, "orderStartTime"));
        w.addProperty("updateTime", str(last, "time"));
        w.addProperty("orderStatus", name(statuses, "statusCode", str(o, "status"), "statusDesc"));
        w.addProperty("brandName", name(brands, "brandCode", str(o, "brandCode"), "brandName"));
        w.addProperty("seriesName", name(series, "seriesCode", str(o, "seriesCode"), "seriesName"));
        w.addProperty("repairDesc", name(repairs, "repairCode", str(o, "repairCode"), "repairDesc"));
        w.addProperty("jobName", handler == null ? "" : str(handler, "jobName"));
        w.addProperty("userName", handler == null ? "" : str(handler, "userName"));
        return w;
    }

    private JsonObject vehicleView(JsonObject v) {
        JsonObject c = v.deepCopy();
        c.addProperty("brandName", name(brands, "brandCode", str(v, "brandCode"), "brandName"));
        c.addProperty("seriesName", name(series, "seriesCode", str(v, "seriesCode"), "seriesName"));
        return c;
    }

    private JsonObject userView(JsonObject u) {
        JsonObject c = withCompany(u);
        c.remove("userPassword");
        return c;
    }

    private JsonObject withCompany(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.addProperty("companyCode", str(company, "companyCode"));
        return c;
    }

    private JsonArray slotsOf(String date) {
        JsonArray out = new JsonArray();
        for (JsonElement e : slots) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("appointementTimeSolt", str(s, "startDateTime") + "-" + str(s, "endDateTime"));
            s.addProperty("appointmentCount", countIn(date, str(s, "appointementDateSettingCode")));
            out.add(s);
        }
        return out;
    }

    private int countIn(String date, String slotCode) {
        int n = 0;
        for (JsonElement e : appointments) {
            JsonObject a = e.getAsJsonObject();
            if (isBooking(a) && date.equals(str(a, "appointmentTime")) && slotCode.equals(str(a, "appointmentSettingCode"))) n++;
        }
        return n;
    }

    private JsonObject newAppointment(JsonObject me, JsonObject q, String plate, JsonObject v) {
        int id = nextId(appointments);
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("appointmentCode", String.format("AP%04d", id));
        a.addProperty("userCode", find(users, "userCode", str(q, "userCode")) != null ? str(q, "userCode") : str(me, "userCode"));
        a.addProperty("customerCarNumber", plate);
        a.addProperty("customerName", str(q, "customerName"));
        a.addProperty("customerPhone", str(q, "customerPhone"));
        for (String k : new String[]{"brandCode", "seriesCode", "purchaseTime"}) if (!str(v, k).isEmpty()) a.addProperty(k, str(v, k));
        a.addProperty("createTime", now());
        return a;
    }

    /** The vehicle with this plate, registered with the given details when the store doesn't know it yet. */
    private JsonObject vehicleFor(String plate, String customer, String phone, String brand, String series, String bought) {
        JsonObject v = find(vehicles, "carNumber", plate);
        if (v != null) return v;
        int id = nextId(vehicles);
        v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("vehicleCode", String.format("VH%03d", id));
        v.addProperty("carNumber", plate);
        v.addProperty("customerCode", String.format("CU%03d", id));
        v.addProperty("customerName", customer);
        v.addProperty("customerPhone", phone);
        v.addProperty("brandCode", brand);
        v.addProperty("seriesCode", series);
        v.addProperty("purchaseTime", bought);
        v.addProperty("mileage", 0);
        vehicles.add(v);
        return v;
    }

    private static JsonObject step(String status, JsonObject who, JsonObject target, String time) {
        JsonObject h = new JsonObject();
        h.addProperty("status", status);
        h.addProperty("userCode", str(who, "userCode"));
        if (target != null) h.addProperty("targetUserCode", str(target, "userCode"));
        h.addProperty("time", time);
        return h;
    }

    private static String ticket(JsonObject o) {
        return "ticket_" + str(o, "workOrderCode");
    }

    private static boolean isBooking(JsonObject a) {
        return !WALK_IN.equals(str(a, "appointmentType"));
    }

    // ---- generic helpers ----

    private static JsonArray list(JsonArray from, Predicate<JsonObject> keep, Function<JsonObject, JsonObject> view) {
        JsonArray out = new JsonArray();
        for (JsonElement e : from) if (keep.test(e.getAsJsonObject())) out.add(view.apply(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject find(JsonArray in, String key, String value) {
        for (JsonElement e : in) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String name(JsonArray in, String key, String value, String field) {
        JsonObject o = find(in, key, value);
        return o == null ? "" : str(o, field);
    }

    /** The field as a string, "" when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /** Filter on a request field: "" (or absent) means all. */
    private static boolean eq(String wanted, String actual) {
        return wanted.isEmpty() || wanted.equals(actual);
    }

    private static boolean matches(JsonObject q, String key, JsonObject o) {
        return eq(str(q, key), str(o, key));
    }

    private static boolean contains(String part, String plate) {
        return plate.toUpperCase().contains(part.trim().toUpperCase());
    }

    private static int nextId(JsonArray in) {
        int max = 0;
        for (JsonElement e : in) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    private static boolean isDate(String s) {
        try {
            LocalDate.parse(s, DAY);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean isNumber(String s) {
        try {
            return new BigDecimal(s).signum() >= 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A copy of the seed with every {today}, {today+N}, {today-N} in its strings replaced by a date. */
    private static JsonElement resolve(JsonElement e, LocalDate today) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), resolve(m.getValue(), today));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x, today));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(e.getAsString());
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
                m.appendReplacement(sb, today.plusDays(days).format(DAY));
            }
            m.appendTail(sb);
            return new JsonPrimitive(sb.toString());
        }
        return e;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return reply(1, "操作成功", data);
    }

    private static JsonObject fail(String msg) {
        return reply(0, msg, new JsonObject());
    }

    private static JsonObject reply(int status, String msg, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }
}
