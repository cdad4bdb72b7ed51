// Stand-in for the BT2000 HTTP API (both base URLs of app.network.RetrofitClient: accounts, batteries,
// measurements, device/version/report interfaces), for the mail service that sends verification
// codes (a code is written to this server's log, stdout), for the firmware download host and for the
// FTP server that takes the app's log files (Apache FtpServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 that answers every ApiService endpoint in the envelope
 * {code, info, data, ssid, theme, userId, valid} from the state it keeps between requests.
 * Start it with {@link #start()} (or main); it sets the system properties the app's
 * config.ServerConfig reads.
 */
public final class ApiServer {

    private static ApiServer running;
    /** Theme given to an account that has a battery: "1" light, "2" dark (property bt2000.server.theme). */
    private static volatile String theme = System.getProperty("bt2000.server.theme", "1");

    private final HttpServer http;
    private final String base;
    private final int ftpPort;
    private final File ftpRoot;
    private final File firmwareDir;
    private final SecureRandom random = new SecureRandom();

    private static final class User {
        String id, email, password;
        final Map<String, JsonObject> bindings = new LinkedHashMap<>(); // grantType:userKey -> BindUser
    }

    private final Map<String, User> users = new LinkedHashMap<>();          // id -> user
    private final Map<String, String> sessions = new HashMap<>();           // ssid -> user id
    private final Map<String, String> codes = new HashMap<>();              // purpose:email -> code
    private final Map<String, String> keys = new HashMap<>();               // grantType:userKey -> user id
    private final Map<String, String> weChatCodes = new HashMap<>();        // WeChat sign-in code -> WeChat user's lasting id
    private final Map<String, String> weChatNames = new HashMap<>();        // WeChat user's lasting id -> name
    private final Map<String, JsonObject> batteries = new LinkedHashMap<>();// mac -> battery (+ owner)
    private final Map<String, JsonObject> reals = new HashMap<>();          // mac -> latest real-time record
    private final Map<String, List<JsonObject>> records = new HashMap<>();  // kind:mac -> tests / trips
    private final Map<String, TreeMap<String, JsonObject>> history = new HashMap<>(); // mac -> day -> record
    private final List<Map<String, String>> devices = new ArrayList<>();   // uploadMacInfo reports
    private final List<Map<String, String>> reports = new ArrayList<>();   // feedback reports
    private final List<String[]> firmware = new ArrayList<>();             // {vm, fileType, file name}
    private int nextUserId = 1000;
    private int requests;

    private ApiServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        ftpRoot = Files.createTempDirectory("bt2000-ftp").toFile();
        firmwareDir = Files.createTempDirectory("bt2000-firmware").toFile();
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ftpPort = s.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(ftpPort);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("bt2000");
        user.setPassword("bt2000-logs");
        user.setHomeDirectory(ftpRoot.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();
        String dir = System.getProperty("bt2000.firmware.dir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        for (File f : files == null ? new File[0] : files) {  // "<version>.<type>", e.g. 2.3.bin
            String n = f.getName();
            addFirmware(n.substring(0, n.lastIndexOf('.')), n.substring(n.lastIndexOf('.') + 1), Files.readAllBytes(f.toPath()));
        }
    }

    /** Starts the server once per JVM on a free loopback port and points the app at it. */
    public static synchronized ApiServer start() throws Exception {
        if (running == null) {
            running = new ApiServer();
            System.out.println("[server] API on " + running.base + ", FTP on 127.0.0.1:" + running.ftpPort);
        }
        System.setProperty("bt2000.server.url", running.base);
        System.setProperty("bt2000.server2.url", running.base);
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** "1" (light) or "2" (dark): the theme an account with a battery gets at sign-in. */
    public static void setTheme(String value) {
        theme = value;
    }

    /** Forgets every account, code, session, record and firmware offer. */
    public synchronized void reset() {
        users.clear(); sessions.clear(); codes.clear(); keys.clear(); weChatCodes.clear(); weChatNames.clear(); batteries.clear(); reals.clear();
        records.clear(); history.clear(); devices.clear(); reports.clear();
        firmware.clear();
    }

    /** Ends every session, as the real service does when they time out. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The code last e-mailed to this address (null if none is pending). */
    public synchronized String lastCode(String email) {
        String last = null;
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (e.getKey().endsWith(":" + email)) last = e.getValue();
        }
        return last;
    }

    /** An account as the registration would leave it, with the batteries given. */
    public synchronized void addUser(String email, String password, String... macs) {
        User u = newUser(email, password);
        for (String mac : macs) {
            JsonObject b = new JsonObject();
            b.addProperty("mac", mac);
            b.addProperty("batteryName", mac.replace(":", ""));
            b.addProperty("batteryType", "1");
            b.addProperty("ratedSys", "1");
            b.addProperty("ratedCap", "600");
            b.addProperty("buyTimestamp", System.currentTimeMillis());
            b.addProperty("owner", u.id);
            batteries.put(mac, b);
        }
    }

    /**
     * Plays the WeChat app and WeChat's service: a new sign-in code (WeChat gives one at each sign-in)
     * for the WeChat user of this name; the server turns it into that user's lasting id.
     */
    public synchronized String weChatCode(String name) {
        String id = "wx-" + UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), code = UUID.randomUUID().toString();
        weChatNames.put(id, name);
        weChatCodes.put(code, id);
        return code;
    }

    /** Offers a firmware image; queryFirmUpgrade names the newest one above the device's version. */
    public synchronized String addFirmware(String vm, String fileType, byte[] image) throws IOException {
        String name = "bt2000_" + vm + "." + fileType;
        Files.write(new File(firmwareDir, name).toPath(), image);
        firmware.add(new String[]{vm, fileType, name});
        return base + "firmware/" + name;
    }

    /** How many API requests have come in. */
    public synchronized int requests() {
        return requests;
    }

    /** Files the app uploaded by FTP. */
    public File ftpRoot() {
        return ftpRoot;
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    // ---------------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("firmware/")) {
                File f = new File(firmwareDir, new File(path).getName());
                byte[] out = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
                ex.sendResponseHeaders(f.isFile() ? 200 : 404, out.length == 0 ? -1 : out.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(out); }
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject body = new JsonObject();
            if (type.startsWith("multipart/")) {
                q.putAll(multipart(in, type.substring(type.indexOf("boundary=") + 9)));
            } else if (in.length > 0) {
                body = new JsonParser().parse(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            if (q.get("ssid") == null || q.get("ssid").isEmpty()) q.put("ssid", ex.getRequestHeaders().getFirst("ssid"));
            JsonObject answer;
            synchronized (this) {
                requests++;
                answer = answer(path, q, body);
            }
            System.out.println("[server] " + path + " -> " + answer.get("code") + " " + answer.get("info").getAsString());
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> q, JsonObject body) {
        // A sign-in code here keeps mapping to its id on every request and never lapses, whereas
        // WeChat's real sign-in codes can be used only once and expire after a few minutes.
        String weChatId = weChatCodes.get(String.valueOf(q.get("userKey")));
        if (weChatId != null) q.put("userKey", weChatId);  // as WeChat's service does for a real server
        switch (path) {   // endpoints that need no session
            case "userInterface/sendLoginAuthCodeMail":
                return users(q.get("email")) == null ? fail("This e-mail has no account") : mail("login", q.get("email"));
            case "userInterface/sendAuthCodeMail":
                return users(q.get("email")) == null ? fail("This e-mail has no account") : mail("reset", q.get("email"));
            case "userInterface/sendRegisteAuthCodeMail":
                return users(q.get("email")) != null ? fail("This e-mail is already registered") : mail("register", q.get("email"));
            case "userInterface/sendBindAuthCodeMail":
                return mail("bind", q.get("email"));
            case "userInterface/sendGrantAuthCodeMail":
                return mail("grant", q.get("email"));
            case "userInterface/checkAuthCode":
                return codeOk("1".equals(q.get("authType")) ? "register" : "reset", q) ? ok(null) : fail("Wrong verification code");
            case "userInterface/userLogin": {
                User u = users(q.get("email"));
                return u == null || u.password == null || !u.password.equals(q.get("password"))
                        ? fail("Wrong e-mail or password") : signIn(u, null);
            }
            case "userInterface/emailLogin":
                if (users(q.get("email")) == null || !takeCode("login", q)) return fail("Wrong verification code");
                return signIn(users(q.get("email")), null);
            case "userInterface/userRegiste":
                if (users(q.get("email")) != null) return fail("This e-mail is already registered");
                if (!takeCode("register", q)) return fail("Wrong verification code");
                return signIn(newUser(q.get("email"), q.get("password")), null);
            case "userInterface/resetPwd":
                if (users(q.get("email")) == null || !takeCode("reset", q)) return fail("Wrong verification code");
                users(q.get("email")).password = q.get("newPwd");
                sessions.values().removeIf(users(q.get("email")).id::equals);
                return ok(null);
            case "signInWithInterface/signInWith": {
                User u = users.get(keys.get(q.get("grantType") + ":" + q.get("userKey")));
                if (u == null) return env(203, "This account is not linked yet", sign(null, q.get("userKey")));
                return signIn(u, sign(u.email, q.get("userKey")));
            }
            case "signInWithInterface/signInWithInfo": {
                User u = users.get(keys.get(q.get("grantType") + ":" + q.get("userKey")));
                if (u == null) link(u = newUser(null, null), q, null);
                return signIn(u, sign(u.email, q.get("userKey")));
            }
            case "signInWithInterface/bindWithUserByCode": {
                if (!takeCode("bind", q) && !takeCode("grant", q)) return fail("Wrong verification code");
                User u = users(q.get("email"));
                if (u == null) u = newUser(q.get("email"), null);
                link(u, q, null);
                return signIn(u, sign(u.email, q.get("userKey")));
            }
            case "signInWithInterface/bindWithUserByPwd": {
                User u = users(q.get("email"));
                if (u == null || u.password == null || !u.password.equals(q.get("password")))
                    return fail("Wrong e-mail or password");
                link(u, q, null);
                return signIn(u, sign(u.email, q.get("userKey")));
            }
            case "deviceInterface":
                return device(q);
            case "versionInterface": {
                String[] best = null;
                for (String[] f : firmware) {
                    if (newer(f[0], best == null ? q.get("vm") : best[0])) best = f;
                }
                if (best == null) return ok(null);
                JsonObject r = new JsonObject();
                r.addProperty("vm", best[0]);
                r.addProperty("url", base + "firmware/" + best[2]);
                r.addProperty("fileType", best[1]);
                return ok(r);
            }
            case "reportInterface":
                reports.add(q);
                return ok(null);
            default:
        }
        User user = users.get(sessions.get(q.get("ssid")));
        if (user == null) return env(401, "Your session has expired, please sign in again", null);
        return userAnswer(path, q, body, user);
    }

    private JsonObject userAnswer(String path, Map<String, String> q, JsonObject body, User user) {
        JsonObject p = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
        String mac = q.containsKey("mac") ? q.get("mac") : p.has("mac") ? p.get("mac").getAsString() : null;
        JsonObject battery = batteries.get(mac);
        boolean mine = battery != null && user.id.equals(battery.get("owner").getAsString());
        ZoneOffset zone = ZoneOffset.ofHours(Integer.parseInt(q.getOrDefault("localZone", "0")));
        switch (path) {
            case "userInterface/bindEmail": {
                User other = users(q.get("email"));
                if (other != null && other != user) return fail("This e-mail is already registered");
                if (!takeCode("bind", q)) return fail("Wrong verification code");
                user.email = q.get("email");
                user.password = q.get("password");
                return ok(null);
            }
            case "userInterface/destroy":
                users.remove(user.id);
                sessions.values().removeIf(user.id::equals);
                keys.values().removeIf(user.id::equals);
                batteries.values().removeIf(b -> user.id.equals(b.get("owner").getAsString()));
                return ok(null);
            case "signInWithInterface/bindInWith": {
                String owner = keys.get(q.get("grantType") + ":" + q.get("userKey"));
                if (owner != null && !owner.equals(user.id)) return fail("This account is linked to another user");
                link(user, q, q.get("name"));
                return ok(null);
            }
            case "signInWithInterface/unBindInWith":
                user.bindings.values().removeIf(b -> {
                    boolean hit = b.get("userKey").getAsString().equals(q.get("userKey"));
                    if (hit) keys.remove(b.get("grantType").getAsString() + ":" + q.get("userKey"));
                    return hit;
                });
                return ok(null);
            case "signInWithInterface/getBindWithUserList": {
                JsonArray list = new JsonArray();
                if (user.email != null) {
                    JsonObject e = new JsonObject();
                    e.addProperty("grantType", "email");
                    e.addProperty("name", user.email);
                    e.addProperty("email", user.email);
                    list.add(e);
                }
                user.bindings.values().forEach(list::add);
                return ok(list);
            }
            case "batteryInterface/addBattery":
            case "batteryInterface/updateBattery": {
                if (battery != null && !mine) return env(402, "This battery is bound to another account", null);
                if (path.endsWith("update") && !mine) return env(404, "Unknown battery", null);
                JsonObject b = new JsonObject();
                for (String k : new String[]{"mac", "batteryName", "batteryType", "ratedSys", "ratedCap"}) b.addProperty(k, q.get(k));
                b.addProperty("buyTimestamp", Long.parseLong(q.get("buyTimestamp")));
                b.addProperty("owner", user.id);
                batteries.put(mac, b);
                JsonObject env = ok(null);
                env.addProperty("theme", themeOf(user));
                return env;
            }
            case "batteryInterface/checkBatteryMac":
                return mac != null && mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}") ? ok(null) : fail("Not a device code");
            case "batteryInterface/deleteBattery":
            case "batteryInterface/forceDeleteBattery":
                if (!mine) return env(404, "Unknown battery", null);
                batteries.remove(mac);
                return ok(null);
            case "batteryInterface/getBatteryList": {
                JsonArray list = new JsonArray();
                for (JsonObject b : batteries.values()) {
                    if (user.id.equals(b.get("owner").getAsString())) list.add(b);
                }
                return ok(list);
            }
            case "batteryRealInterface/getOtherCars": {
                JsonArray list = new JsonArray();
                for (JsonObject b : batteries.values()) {
                    if (!user.id.equals(b.get("owner").getAsString())) continue;
                    JsonObject real = real(b.get("mac").getAsString()), car = new JsonObject();
                    for (String k : new String[]{"mac", "batteryName"}) car.add(k, b.get(k));
                    for (String k : new String[]{"soc", "soh", "sTestStatus", "bTestStatus", "cTestStatus", "socStatus"}) car.addProperty(k, real.get(k).getAsString());
                    if (!reals.containsKey(b.get("mac").getAsString())) car.addProperty("socStatus", "-1");  // no reading yet
                    list.add(car);
                }
                return ok(list);
            }
            case "batteryRealInterface/getBatteryReal":
                return found(mine ? real(mac) : null);
            case "batteryInterface/getBatterySyncTimestamp": {
                long last = 0;
                for (JsonObject day : history.getOrDefault(mac, new TreeMap<>()).values()) {
                    for (JsonElement e : new JsonParser().parse(day.get("data").getAsString()).getAsJsonArray()) {
                        last = Math.max(last, e.getAsJsonObject().get("time").getAsLong());
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("mac", mac);
                r.addProperty("syncTimestamp", last);
                return ok(r);
            }
            default:
        }
        if (path.startsWith("v2/") && path.contains("/upload") && !mine) return env(404, "Unknown battery", null);
        switch (path) {
            case "v2/batteryRealInterface/uploadBatteryReal":
                reals.put(mac, p);
                return ok(null);
            case "v2/batteryTestInterface/uploadBatteryTest":
                return append("battery", mac, p, "testTimestamp");
            case "v2/chargeTestInterface/uploadChargeTest":
                return append("charge", mac, p, "testTimestamp");
            case "v2/tripInterface/uploadTrip":
                p.addProperty("isfulltrip", true);
                return append("trip", mac, p, "startTimestamp");
            case "v2/startTestInterface/uploadStartTest":
                p.add("data", body.get("data"));
                return append("start", mac, p, "testTimestamp");
            case "v2/historyRecordInterface/uploadHistoryRecord": {
                String now = Instant.now().toString();
                JsonObject old = history.computeIfAbsent(mac, k -> new TreeMap<>()).get(p.get("recordDate").getAsString());
                p.addProperty("createTime", old == null ? now : old.get("createTime").getAsString());
                p.addProperty("updateTime", now);
                p.add("data", body.get("data"));
                history.get(mac).put(p.get("recordDate").getAsString(), p);
                return ok(null);
            }
            case "v2/batteryTestInterface/getBatteryTestList":
                return ok(range("battery", mac, p, "testTimestamp"));
            case "v2/startTestInterface/getStartTestList":
                return ok(range("start", mac, p, "testTimestamp"));
            case "v2/chargeTestInterface/getChargeTestList":
                return ok(range("charge", mac, p, "testTimestamp"));
            case "v2/tripInterface/getTripList":
                return ok(range("trip", mac, p, "startTimestamp"));
            case "v2/batteryTestInterface/getNewestBatteryTest":
                return found(newest("battery", mac));
            case "v2/startTestInterface/getNewestStartTest":
                return found(newest("start", mac));
            case "v2/chargeTestInterface/getNewestChargeTest":
                return found(newest("charge", mac));
            case "tripCalcInterface/getTripCalcByYear":
            case "testCalcInterface/getTestCalcByYear": {
                String kind = path.startsWith("trip") ? "trip" : new String[]{"", "battery", "start", "charge"}[Integer.parseInt(q.get("type"))];
                TreeSet<String> months = new TreeSet<>();
                for (JsonObject r : list(kind, mac)) {
                    String m = day(r.get(kind.equals("trip") ? "startTimestamp" : "testTimestamp").getAsLong(), zone).substring(0, 7);
                    if (m.startsWith(q.get("year"))) months.add(m);
                }
                JsonArray list = new JsonArray();
                for (String m : months) {
                    JsonObject o = new JsonObject();
                    o.addProperty("month", m);
                    o.addProperty("year", q.get("year"));
                    o.addProperty("mac", mac);
                    list.add(o);
                }
                return ok(list);
            }
            case "v2/historyCalcInterface/getHistoryCalcByYear": {
                JsonArray list = new JsonArray();
                for (JsonObject d : history.getOrDefault(mac, new TreeMap<>()).values()) {
                    if (!d.get("recordDate").getAsString().startsWith(p.get("month").getAsString())) continue;
                    JsonObject o = new JsonObject();
                    o.add("day", d.get("recordDate"));
                    o.addProperty("batteryVolStatus", d.get("voltStatus").getAsInt());
                    o.addProperty("batteryTempStatus", d.get("tempStatus").getAsInt());
                    list.add(o);
                }
                return ok(list);
            }
            case "v2/historyRecordInterface/getHistoryRecordByDay": {
                JsonObject d = history.getOrDefault(mac, new TreeMap<>()).get(p.get("recordDate").getAsString());
                if (d == null) {
                    d = new JsonObject();
                    d.addProperty("mac", mac);
                    d.add("recordDate", p.get("recordDate"));
                    d.addProperty("data", "[]");
                }
                return ok(d);
            }
            default:
                return env(404, "No such interface: " + path, null);
        }
    }

    /** deviceInterface: device reports, the genuine check (never genuine here) and the FTP settings for logs. */
    private JsonObject device(Map<String, String> q) {
        switch (String.valueOf(q.get("method"))) {
            case "uploadMacInfo":
                devices.add(q);
                return env(0, "OK", null);
            case "checkMac": {
                JsonObject env = ok(null);
                env.addProperty("valid", 0);
                env.addProperty("info", "Not a genuine device");
                return env;
            }
            case "checkLogDev": {
                JsonObject ftp = new JsonObject();
                ftp.addProperty("ftpHost", "127.0.0.1:" + ftpPort);
                ftp.addProperty("ftpName", "bt2000");
                ftp.addProperty("ftpPwd", "bt2000-logs");
                ftp.addProperty("ftpDir", "logs");
                ftp.addProperty("mac", q.get("mac"));
                ftp.addProperty("remarks", "");
                ftp.addProperty("status", "1");
                return ok(ftp);
            }
            default:
                return fail("Unknown method");
        }
    }

    // ------------------------------------------------------------------------------------- helpers

    private JsonObject env(int code, String info, JsonElement data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("info", info);
        env.add("data", data == null ? JsonNull.INSTANCE : data);
        return env;
    }

    private JsonObject ok(JsonElement data) {
        return env(200, "OK", data);
    }

    /** Data, or when there is none a code that the app's BaseObserver passes over without a message. */
    private JsonObject found(JsonObject data) {
        return data == null ? env(204, "", null) : ok(data);
    }

    private JsonObject fail(String info) {
        return env(400, info, null);
    }

    private User users(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private User newUser(String email, String password) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.email = email;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    private String themeOf(User u) {
        for (JsonObject b : batteries.values()) {
            if (u.id.equals(b.get("owner").getAsString())) return theme;
        }
        return "0";
    }

    private JsonObject signIn(User u, JsonElement data) {
        String ssid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(ssid, u.id);
        JsonObject env = ok(data);
        env.addProperty("ssid", ssid);
        env.addProperty("theme", themeOf(u));
        env.addProperty("userId", u.id);
        return env;
    }

    private JsonObject sign(String email, String userKey) {
        JsonObject s = new JsonObject();
        s.addProperty("email", email);
        s.addProperty("userKey", userKey);
        return s;
    }

    private void link(User u, Map<String, String> q, String name) {
        String grant = q.get("grantType"), key = q.get("userKey");
        keys.put(grant + ":" + key, u.id);
        JsonObject b = new JsonObject();
        b.addProperty("grantType", grant);
        b.addProperty("userKey", key);
        b.addProperty("name", name == null || name.isEmpty() ? weChatNames.getOrDefault(key, grant) : name);
        b.addProperty("email", u.email);
        b.addProperty("avater", "");
        u.bindings.put(grant + ":" + key, b);
    }

    /** The mail service's stand-in: makes a six-digit code and writes the mail to the log. */
    private JsonObject mail(String purpose, String email) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + email, code);
        System.out.println("[mail] to " + email + ": your BT2000 verification code is " + code + " (" + purpose + ")");
        return ok(null);
    }

    private boolean codeOk(String purpose, Map<String, String> q) {
        String code = codes.get(purpose + ":" + q.get("email"));
        return code != null && code.equals(q.get("authCode"));
    }

    private boolean takeCode(String purpose, Map<String, String> q) {
        return codeOk(purpose, q) && codes.remove(purpose + ":" + q.get("email")) != null;
    }

    private List<JsonObject> list(String kind, String mac) {
        return records.computeIfAbsent(kind + ":" + mac, k -> new ArrayList<>());
    }

    /** Stores a record; one with the same time as a stored one replaces it. */
    private JsonObject append(String kind, String mac, JsonObject p, String time) {
        List<JsonObject> list = list(kind, mac);
        list.removeIf(r -> r.get(time).getAsLong() == p.get(time).getAsLong());
        list.add(p);
        list.sort((a, b) -> Long.compare(a.get(time).getAsLong(), b.get(time).getAsLong()));
        return ok(null);
    }

    private JsonArray range(String kind, String mac, JsonObject p, String time) {
        JsonArray out = new JsonArray();
        for (JsonObject r : list(kind, mac)) {
            long t = r.get(time).getAsLong();
            if (t >= p.get("startTimestamp").getAsLong() && t <= p.get("endTimestamp").getAsLong()) out.add(r);
        }
        return out;
    }

    private JsonObject newest(String kind, String mac) {
        List<JsonObject> list = list(kind, mac);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The latest real-time record of a battery, with the results of its latest tests. */
    private JsonObject real(String mac) {
        JsonObject r = reals.containsKey(mac) ? reals.get(mac).deepCopy() : new JsonObject();
        r.addProperty("mac", mac);
        for (String k : new String[]{"voltStatus", "socStatus", "soc", "life", "syncTimestamp"}) {
            if (!r.has(k)) r.addProperty(k, 0);
        }
        r.addProperty("voltStatus", r.get("voltStatus").getAsString());
        r.addProperty("socStatus", r.get("socStatus").getAsString());
        if (!r.has("temperature")) r.addProperty("temperature", "0");
        r.addProperty("otherStatus", "0");
        String[][] tests = {{"battery", "bTest"}, {"start", "sTest"}, {"charge", "cTest"}};
        for (String[] t : tests) {
            JsonObject last = newest(t[0], mac);
            r.addProperty(t[1] + "Status", last == null ? "-1" : last.get("status").getAsString());
            r.addProperty(t[1] + "Timestamp", last == null ? 0 : last.get("testTimestamp").getAsLong());
        }
        JsonObject test = newest("battery", mac);
        r.addProperty("soh", test == null ? -1 : test.get("soh").getAsInt());
        return r;
    }

    private static String day(long millis, ZoneOffset zone) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd").format(Instant.ofEpochMilli(millis).atOffset(zone));
    }

    private static boolean newer(String vm, String than) {
        try {
            return Float.parseFloat(vm) > Float.parseFloat(than);
        } catch (RuntimeException e) {
            return than == null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!q.containsKey(k)) q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    /** Text parts by name; file parts are counted under "photos" and their sizes listed. */
    private static Map<String, String> multipart(byte[] in, String boundary) {
        Map<String, String> parts = new LinkedHashMap<>();
        String all = new String(in, StandardCharsets.ISO_8859_1);
        int photos = 0;
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.contains("name=\"")) continue;
            String head = part.substring(0, split), value = part.substring(split + 4, part.length() - 2);
            String name = head.substring(head.indexOf("name=\"") + 6);
            name = name.substring(0, name.indexOf('"'));
            if (head.contains("filename=")) {
                photos++;
                parts.put("photo" + photos, value.length() + " bytes");
            } else {
                parts.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        parts.put("photos", String.valueOf(photos));
        return parts;
    }
}
