// Stand-in for the app's HTTP JSON server, which can't be had. Tests only: a small working
// replacement on the JDK's HttpServer (127.0.0.1, free port) with in-memory state and the real
// rules; every answer is built from what was sent and what is stored. Seed data: /seed.json.
package com.melrito.apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiStandIn {

    // ---- seed (read from /seed.json) ----
    static final class Seed { List<Merchant> merchants; List<Station> stations; List<Goods> goods; List<Notice> notices; Battery battery; }
    static final class Merchant { String code, name; }
    static final class Station { String device_code, name, address, status; double lat, lng; List<String> batteries; }
    static final class Goods { String goods_id, kind, goods_name, actual_price, market_price; int amount; }
    static final class Notice { int id; String title, content, created_at; }
    static final class Battery { String device_code, merchant_name; int battery_percentage; double lat, lng; }

    // ---- state ----
    static final class User {
        final String phone; String merchantCode; Map<String, Object> identity;
        final List<Map<String, Object>> feedback = new ArrayList<>(), tickets = new ArrayList<>();
        User(String phone) { this.phone = phone; }
    }
    static final class Order { String sn, phone, createdAt; Goods goods; int payOffline; boolean paid; long seq; }
    static final class Booking { String phone, deviceCode, batteryCode; long expiresAt; }
    static final class Upload { String id, phone, fileName; int size; }
    static final class Sms { String code; boolean used; }
    /** Parsed request: JSON, urlencoded form and multipart text fields all land in {@code fields}. */
    static final class Req { JsonObject fields = new JsonObject(); Map<String, byte[]> files = new HashMap<>(); Map<String, String> fileNames = new HashMap<>(); }
    static final class Reply { final int code; final String message; final Object data;
        Reply(int code, String message, Object data) { this.code = code; this.message = message; this.data = data; } }

    static final int REFUSED = 1, TOKEN_INVALID = 401, NOT_FOUND = 404;
    static final Map<String, String> KIND_BY_PATH = Map.of(
            "goods/recharge-gold", "gold", "goods/recharge-days", "days", "goods/recharge-times", "times",
            "goods/recharge-battery-deposit", "deposit", "goods/recharge-battery-buy", "buy", "goods/recharge-use-battery", "use");
    static final Map<String, String> KIND_LABEL = Map.of("gold", "金币", "days", "月卡", "times", "次数卡",
            "deposit", "押金", "buy", "购买电池", "use", "电池使用费");
    static final String PAY_KEY = "stand-in-signing-key", WX_APPID = "YOUR_WECHAT_APP_ID", WX_MCH = "1900000109", ALI_APPID = "2021000000000000";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.of("Asia/Shanghai"));

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Seed seed;
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> phone
    private final Map<String, User> users = new HashMap<>();             // phone -> user
    private final Map<String, Order> orders = new LinkedHashMap<>();     // order_sn -> order
    private final Map<String, Upload> uploads = new HashMap<>();         // upload id -> upload
    private final List<Booking> bookings = new ArrayList<>();
    private long seq;
    private HttpServer server;

    private ApiStandIn(Seed seed) { this.seed = seed; }

    // ---------------------------------------------------------------- public API

    /** Starts on a free port of 127.0.0.1 with the seed from the classpath (or stubs/api/seed.json). */
    public static ApiStandIn start() {
        try {
            ApiStandIn s = new ApiStandIn(loadSeed());
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.server.createContext("/", s::exchange);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API stand-in", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** The SMS code last "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) { Sms s = sms.get(phone); return s == null ? null : s.code; }

    /** The payment provider's notice: the order is paid. The only way an order becomes paid. */
    public synchronized void paid(String orderSn) {
        Order o = orders.get(orderSn);
        if (o == null) throw new IllegalArgumentException("unknown order " + orderSn);
        o.paid = true;
    }

    /** Test shortcut: send-sms + login for this phone; returns a fresh token. */
    public synchronized String signIn(String phone) {
        Reply sent = sendSms(phone);
        if (sent.code != 0) throw new IllegalArgumentException(sent.message);
        return (String) ((Map<?, ?>) login(phone, sms.get(phone).code).data).get("token");
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply = null;
        int status = 200;
        Req req = null;
        try {
            req = parse(ex);
        } catch (RuntimeException e) {
            reply = fail("请求格式错误");
        }
        if (req != null) {
            try {
                synchronized (this) { reply = route(ex.getRequestURI().getPath().replaceAll("^/+|/+$", ""), req,
                        ex.getRequestHeaders().getFirst("xl-api-key")); }
                if (reply.code == NOT_FOUND) status = 404;
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, "服务器错误", null);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errorCode", reply.code);
        body.put("message", reply.message);
        body.put("data", reply.data);
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Reply route(String path, Req r, String token) {
        switch (path) {
            case "login/send-sms": return sendSms(str(r, "phone") != null ? str(r, "phone") : str(r, "phonenumber"));
            case "login": return login(str(r, "phone"), str(r, "code"));
            default: break;
        }
        if (!KNOWN.contains(path)) return new Reply(NOT_FOUND, "not found", null);
        String phone = token == null ? null : tokens.get(token);
        if (phone == null) return new Reply(TOKEN_INVALID, "token失效，请重新登录", null);
        User u = users.computeIfAbsent(phone, User::new);
        if (KIND_BY_PATH.containsKey(path)) return goodsOf(KIND_BY_PATH.get(path));
        switch (path) {
            case "user/merchant-isbind": return ok("ok", Map.of("isbind", u.merchantCode == null ? 0 : 1));
            case "user/merchant-bind": return bindMerchant(u, str(r, "merchant_code"));
            case "user/wallet": return wallet(u);
            case "user/update": return updateUser(u, r);
            case "attach/upload-idcard-picture": return upload(u, r);
            case "order/recharge": return createOrder(u, str(r, "goods_id"), intOr(r, "pay_offline", 0));
            case "pay/order": return payOrder(u, str(r, "order_sn"), intOr(r, "pay_type", 0));
            case "order/get-pay-result": return payResult(u, str(r, "order_sn"));
            case "order/pick": return page(userOrders(u), r);
            case "notice/notices": return ok("ok", seed.notices);
            case "feedback/commit": return commitFeedback(u, str(r, "title"), str(r, "content"));
            case "feedback/feedback-list": return page(u.feedback, r);
            case "battery/my-battery": return myBattery(u);
            case "battery/give-back": return giveBack(u);
            case "ticket/add": return addTicket(u, r);
            case "ticket/pick": return ok("ok", u.tickets);
            case "charging-cabinet/pick-by-coordinates": return stationsNear(u, r);
            case "battery/book": return book(u, str(r, "device_code"), intOr(r, "planning_time", 0));
            default: return new Reply(NOT_FOUND, "not found", null);
        }
    }

    static final java.util.Set<String> KNOWN = new java.util.HashSet<>(List.of(
            "user/merchant-isbind", "user/merchant-bind", "user/wallet", "user/update", "attach/upload-idcard-picture",
            "order/recharge", "pay/order", "order/get-pay-result", "order/pick", "notice/notices", "feedback/commit",
            "feedback/feedback-list", "battery/my-battery", "battery/give-back", "ticket/add", "ticket/pick",
            "charging-cabinet/pick-by-coordinates", "battery/book"));
    static { KNOWN.addAll(KIND_BY_PATH.keySet()); }

    // ---------------------------------------------------------------- login

    private Reply sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone, s);
        System.out.println("[ApiStandIn] SMS code for " + phone + ": " + s.code);
        return ok("验证码已发送", null);
    }

    private Reply login(String phone, String code) {
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || s.used || code == null || !s.code.equals(code.trim())) return fail("验证码错误");
        s.used = true;
        String token = hex(12);
        tokens.put(token, phone);
        users.computeIfAbsent(phone, User::new);
        return ok("登录成功", Map.of("token", token));
    }

    // ---------------------------------------------------------------- user

    private Reply bindMerchant(User u, String code) {
        Merchant m = seed.merchants.stream().filter(x -> x.code.equals(code == null ? null : code.trim())).findFirst().orElse(null);
        if (m == null) return fail("商家不存在");
        u.merchantCode = m.code;
        return ok("绑定商家成功：" + m.name, null);
    }

    private Reply wallet(User u) {
        int gold = 0, days = 0, times = 0, useDays = 0;
        for (Order o : userOrders(u)) {
            if (!o.paid) continue;
            switch (o.goods.kind) {
                case "gold": gold += o.goods.amount; break;
                case "days": days += o.goods.amount; break;
                case "times": times += o.goods.amount; break;
                case "use": useDays += o.goods.amount; break;
                default: break;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("gold", String.valueOf(gold));
        d.put("days", days);
        d.put("times", times);
        d.put("deposit_status", hasPaid(u, "deposit") ? 1 : 0);
        d.put("buy_status", hasPaid(u, "buy") ? 1 : 0);
        d.put("battery_use_days", useDays);
        return ok("ok", d);
    }

    private Reply upload(User u, Req r) {
        byte[] file = r.files.get("Attach[image_file]");
        if (file == null || file.length == 0) return fail("请选择图片");
        Upload up = new Upload();
        up.id = String.valueOf(++seq);
        up.phone = u.phone;
        up.fileName = r.fileNames.get("Attach[image_file]");
        up.size = file.length;
        uploads.put(up.id, up);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", up.id);
        d.put("name", up.fileName);
        d.put("size", up.size);
        return ok("上传成功", d);
    }

    private Reply updateUser(User u, Req r) {
        String name = str(r, "name"), idcard = str(r, "idcard");
        if (name == null || name.isBlank()) return fail("请输入姓名");
        if (idcard == null || !idcard.matches("\\d{15}|\\d{17}[\\dxX]")) return fail("身份证号格式不正确");
        Map<String, Object> id = new LinkedHashMap<>();
        id.put("name", name.trim());
        id.put("idcard", idcard);
        for (String k : List.of("idcard_front_picture", "idcard_back_picture", "idcard_hold_picture")) {
            Upload up = uploads.get(str(r, k));
            if (up == null || !up.phone.equals(u.phone)) return fail("图片不存在：" + k);
            id.put(k, up.id);
        }
        u.identity = id;
        return ok("提交成功", null);
    }

    // ---------------------------------------------------------------- goods, orders, payment

    private Reply goodsOf(String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Goods g : seed.goods) if (g.kind.equals(kind)) list.add(goodsJson(g));
        return ok("ok", list);
    }

    private Reply createOrder(User u, String goodsId, int payOffline) {
        Goods g = seed.goods.stream().filter(x -> x.goods_id.equals(goodsId)).findFirst().orElse(null);
        if (g == null) return fail("商品不存在");
        if (payOffline != 0 && payOffline != 1) return fail("支付方式不正确");
        if (g.kind.equals("deposit") && hasPaid(u, "deposit")) return fail("押金已缴纳");
        if (g.kind.equals("buy") && hasPaid(u, "buy")) return fail("电池已购买");
        Order o = new Order();
        o.seq = ++seq;
        o.sn = "MR" + TIME.format(Instant.now()).replaceAll("\\D", "") + String.format("%04d", o.seq % 10000);
        o.phone = u.phone;
        o.goods = g;
        o.payOffline = payOffline;
        o.createdAt = TIME.format(Instant.now());
        orders.put(o.sn, o);
        return ok("下单成功", orderJson(o));
    }

    private Reply payOrder(User u, String sn, int payType) {
        Order o = sn == null ? null : orders.get(sn);
        if (o == null || !o.phone.equals(u.phone)) return fail("订单不存在");
        if (o.paid) return fail("订单已支付");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_sn", o.sn);
        d.put("pay_type", payType);
        long now = Instant.now().getEpochSecond();
        if (payType == 11) {          // Alipay: the order string the SDK's payV2 takes
            String biz = "{\"out_trade_no\":\"" + o.sn + "\",\"total_amount\":\"" + o.goods.actual_price
                    + "\",\"subject\":\"" + o.goods.goods_name + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String unsigned = "app_id=" + ALI_APPID + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + TIME.format(Instant.ofEpochSecond(now)) + "&version=1.0";
            StringBuilder encoded = new StringBuilder();
            for (String kv : unsigned.split("&")) {
                int i = kv.indexOf('=');
                encoded.append(encoded.length() == 0 ? "" : "&").append(kv, 0, i + 1).append(enc(kv.substring(i + 1)));
            }
            d.put("pay_sign", encoded + "&sign=" + enc(sha256(unsigned + "&key=" + PAY_KEY)));
        } else if (payType == 31) {   // WeChat: the PayReq fields
            String prepay = "wx" + sha256(o.sn + now + PAY_KEY).substring(0, 30), nonce = hex(16), ts = String.valueOf(now);
            d.put("appid", WX_APPID);
            d.put("partnerid", WX_MCH);
            d.put("prepayid", prepay);
            d.put("package", "Sign=WXPay");
            d.put("noncestr", nonce);
            d.put("timestamp", ts);
            // This pay_sign is the uppercase hex of a plain SHA-256 over the sorted fields plus
            // "&key=". WeChat Pay's v2 signature is MD5 or HMAC-SHA256 keyed with the merchant
            // key, so this value has the shape of a real sign but would not be accepted by WeChat.
            d.put("pay_sign", sha256("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_MCH
                    + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + PAY_KEY).toUpperCase());
        } else {
            return fail("不支持的支付方式");
        }
        return ok("ok", d);
    }

    private Reply payResult(User u, String sn) {
        Order o = sn == null ? null : orders.get(sn);
        int result = (o == null || !o.phone.equals(u.phone)) ? 2 : o.paid ? 1 : 0;
        return ok(result == 1 ? "支付成功" : result == 0 ? "等待支付" : "订单不存在", Map.of("result", result));
    }

    /** This user's orders, newest first. */
    private List<Order> userOrders(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.phone.equals(u.phone)) list.add(o);
        list.sort(Comparator.comparingLong((Order o) -> o.seq).reversed());
        return list;
    }

    private boolean hasPaid(User u, String kind) {
        return orders.values().stream().anyMatch(o -> o.paid && o.phone.equals(u.phone) && o.goods.kind.equals(kind));
    }

    private Reply page(List<?> all, Req r) {
        List<Object> rows = new ArrayList<>();
        for (Object o : all) rows.add(o instanceof Order ? orderJson((Order) o) : o);
        int page = Math.max(1, intOr(r, "page", 1)), size = Math.min(50, Math.max(1, intOr(r, "size", 10)));
        int from = Math.min(rows.size(), (page - 1) * size);
        return ok("ok", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    // ---------------------------------------------------------------- feedback, tickets

    private Reply commitFeedback(User u, String title, String content) {
        if (content == null || content.isBlank()) return fail("请输入反馈信息");
        if (content.codePointCount(0, content.length()) > 255) return fail("内容过长，不得超过255个字符");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", ++seq);
        f.put("title", title);
        f.put("content", content);
        f.put("created_at", TIME.format(Instant.now()));
        u.feedback.add(0, f);
        return ok("提交成功", null);
    }

    private Reply addTicket(User u, Req r) {
        String describe = str(r, "describe");
        if (describe == null || describe.isBlank()) return fail("请填写故障描述");
        Double lat = dbl(r, "lat"), lng = dbl(r, "lng");
        if (lat == null || lng == null) return fail("位置信息无效");
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", ++seq);
        for (String k : List.of("title", "describe", "lat", "lng", "area_code", "images")) t.put(k, str(r, k));
        t.put("status", "0");
        t.put("created_at", TIME.format(Instant.now()));
        u.tickets.add(0, t);
        return ok("提交成功", t);
    }

    // ---------------------------------------------------------------- stations, battery
    // Rule: a user holds the seed battery once any deposit or battery-buy order of theirs is paid;
    // battery/my-battery and battery/give-back both follow it. Give-back names the station nearest
    // to the battery's last known position (seed battery lat/lng).

    private boolean hasBattery(User u) { return hasPaid(u, "deposit") || hasPaid(u, "buy"); }

    private Reply myBattery(User u) {
        if (!hasBattery(u)) return fail("您还没有电池");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("device_code", seed.battery.device_code);
        d.put("battery_percentage", String.valueOf(seed.battery.battery_percentage));
        d.put("merchant_name", seed.battery.merchant_name);
        return ok("ok", d);
    }

    private Reply giveBack(User u) {
        if (!hasBattery(u)) return fail("您还没有电池");
        Station s = seed.stations.stream().min(Comparator.comparingDouble(
                x -> metres(seed.battery.lat, seed.battery.lng, x.lat, x.lng))).orElse(null);
        if (s == null) return fail("附近没有可归还的充电站");
        return ok("ok", stationJson(s, "nickname"));
    }

    private Reply stationsNear(User u, Req r) {
        Double lat = dbl(r, "lat"), lng = dbl(r, "lng"), range = dbl(r, "range");
        if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) return fail("坐标无效");
        if (range == null || range <= 0) return fail("范围无效");
        // CoordinateRequest's fourth field, `type` (always 1 from the app), is accepted and not used.
        long now = Instant.now().getEpochSecond();
        List<Map<String, Object>> out = new ArrayList<>();
        List<Station> sorted = new ArrayList<>(seed.stations);
        sorted.sort(Comparator.comparingDouble(s -> metres(lat, lng, s.lat, s.lng)));
        for (Station s : sorted) {
            double m = metres(lat, lng, s.lat, s.lng);
            if (m > range) continue;
            Map<String, Object> d = stationJson(s, "name");
            d.put("status", s.status);
            d.put("batteries", freeBatteries(s, now).size());
            Booking b = liveBooking(u.phone, now);
            if (b != null && b.deviceCode.equals(s.device_code))
                d.put("book", Map.of("expires_at", b.expiresAt, "battery_code", b.batteryCode));
            out.add(d);
        }
        return ok("ok", out);
    }

    private Reply book(User u, String deviceCode, int minutes) {
        Station s = seed.stations.stream().filter(x -> x.device_code.equals(deviceCode)).findFirst().orElse(null);
        if (s == null) return fail("充电站不存在");
        if (minutes < 1 || minutes > 20) return fail("预约时长须为1-20分钟");
        long now = Instant.now().getEpochSecond();
        if (liveBooking(u.phone, now) != null) return fail("您已有预约中的电池，请勿重复预约");   // one live booking per user
        List<String> free = freeBatteries(s, now);
        if (free.isEmpty()) return fail("该充电站没有可用电池");
        Booking b = new Booking();
        b.phone = u.phone;
        b.deviceCode = s.device_code;
        b.batteryCode = free.get(0);
        b.expiresAt = now + minutes * 60L;
        bookings.add(b);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("device_code", b.deviceCode);
        d.put("battery_code", b.batteryCode);
        d.put("expires_at", b.expiresAt);
        return ok("预约成功，电池" + b.batteryCode + "为您保留" + minutes + "分钟", d);
    }

    private List<String> freeBatteries(Station s, long now) {
        bookings.removeIf(b -> b.expiresAt <= now);
        List<String> free = new ArrayList<>(s.batteries);
        for (Booking b : bookings) if (b.deviceCode.equals(s.device_code)) free.remove(b.batteryCode);
        return free;
    }

    private Booking liveBooking(String phone, long now) {
        return bookings.stream().filter(b -> b.phone.equals(phone) && b.expiresAt > now).findFirst().orElse(null);
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {   // haversine
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- JSON shapes

    private static Map<String, Object> goodsJson(Goods g) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods_id", g.goods_id);
        d.put("goods_name", g.goods_name);
        d.put("actual_price", g.actual_price);
        d.put("market_price", g.market_price);
        return d;
    }

    /** A station as both station answers give it; they name the station under different keys. */
    private static Map<String, Object> stationJson(Station s, String nameKey) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("device_code", s.device_code);
        d.put(nameKey, s.name);
        d.put("address", s.address);
        d.put("lat", String.valueOf(s.lat));
        d.put("lng", String.valueOf(s.lng));
        return d;
    }

    private static Map<String, Object> orderJson(Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_sn", o.sn);
        d.put("order_type", KIND_LABEL.get(o.goods.kind));
        d.put("goods_id", o.goods.goods_id);
        d.put("actual_price", o.goods.actual_price);
        d.put("pay_offline", o.payOffline);
        d.put("pay_status", o.paid ? "11" : "10");
        d.put("created_at", o.createdAt);
        d.put("goods", List.of(goodsJson(o.goods)));
        return d;
    }

    private static Reply ok(String message, Object data) { return new Reply(0, message, data); }
    private static Reply fail(String message) { return new Reply(REFUSED, message, null); }

    // ---------------------------------------------------------------- request parsing

    /** JSON body, urlencoded form, or multipart (boundary from the header, else from the first line). */
    private static Req parse(HttpExchange ex) throws IOException {
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) { raw = in.readAllBytes(); }
        Req r = new Req();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        String boundary = bm.find() ? bm.group(1) : text.startsWith("--") ? text.substring(2, text.indexOf('\r') < 0 ? text.length() : text.indexOf('\r')) : null;
        if (boundary != null && (type.contains("multipart") || text.startsWith("--" + boundary))) {
            parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), boundary, r);
        } else if (text.startsWith("{")) {
            r.fields = JsonParser.parseString(text).getAsJsonObject();
        } else if (!text.isEmpty()) {
            for (String kv : text.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                r.fields.addProperty(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return r;
    }

    private static void parseMultipart(String body, String boundary, Req r) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = utf8(part.substring(0, split));
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                r.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name.group(1), file.group(1));
            } else {
                r.fields.addProperty(name.group(1), utf8(content));
            }
        }
    }

    private static String str(Req r, String key) {
        JsonElement e = r.fields.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOr(Req r, String key, int dflt) {
        Double d = dbl(r, key);
        return d == null ? dflt : d.intValue();
    }

    private static Double dbl(Req r, String key) {
        try { String s = str(r, key); return s == null ? null : Double.valueOf(s.trim()); }
        catch (NumberFormatException e) { return null; }
    }

    // ---------------------------------------------------------------- helpers

    private static Seed loadSeed() throws IOException {
        InputStream in = ApiStandIn.class.getResourceAsStream("/seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/api/seed.json"));
        try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) { return new Gson().fromJson(rd, Seed.class); }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
    private static String utf8(String latin1) { return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8); }
}
