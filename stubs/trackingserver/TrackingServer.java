/*
 * Stand-in for the app's tracking back end (SS_API and restapi), which can't be had here: a small working
 * server on loopback. Users and companies come from signup, vehicles from add-device, and GPS fixes from one
 * feed file, the trackers' reports (imei,time,lat,lon,speed,ign,battery,alert); the trackers are devices and
 * are not rebuilt. The app reaches it as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the app's
 * URLs stay as they are: only the last part of the path and the query are read.
 * Feed times are UTC; the time of the feed's latest report is this server's "now".
 */
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class TrackingServer {
    /** A tracker that has not reported for this long is Offline. */
    private static final long OFFLINE_AFTER_MS = 60 * 60 * 1000L;

    private static final class User {
        int id, companyId;
        String uname, pwd, fname;
    }

    private static final class Vehicle {
        int id;
        String imei, vname;
        User owner;
    }

    private static final class Fix {
        String imei, alert;
        long time;
        double lat, lon, speed, battery;
        boolean ign;

        boolean hasGps() {
            return lat != 0 || lon != 0;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Integer> companies = new HashMap<>();
    private final List<Vehicle> vehicles = new ArrayList<>();
    private final List<Fix> fixes = new ArrayList<>();
    private final SimpleDateFormat feedTime = utc("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat shownTime = utc("MM/dd/yyyy HH:mm:ss");
    private final SimpleDateFormat askedTime = utc("MM/dd/yyyy HH:mm");
    private long now;
    private int lastId;

    /** Loads the feed and starts serving on the loopback address at the given port. */
    public static HttpServer start(int port, File feed) throws IOException, ParseException {
        TrackingServer store = new TrackingServer();
        store.load(feed);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", store::handle);
        server.start();
        return server;
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private void load(File feed) throws IOException, ParseException {
        List<String> lines = Files.readAllLines(feed.toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split(",", -1);
            Fix fix = new Fix();
            fix.imei = f[0];
            fix.time = feedTime.parse(f[1]).getTime();
            fix.lat = Double.parseDouble(f[2]);
            fix.lon = Double.parseDouble(f[3]);
            fix.speed = Double.parseDouble(f[4]);
            fix.ign = f[5].equals("1");
            fix.battery = Double.parseDouble(f[6]);
            fix.alert = f[7];
            fixes.add(fix);
            now = Math.max(now, fix.time);
        }
        fixes.sort((a, b) -> Long.compare(a.time, b.time));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject answer;
        try {
            synchronized (this) {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), query(exchange.getRequestURI().getRawQuery()));
            }
            if (answer == null) {
                status = 404;
                answer = message(0, "No such service");
            }
        } catch (JSONException | ParseException | RuntimeException e) {
            status = 400;
            answer = message(0, "Bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private JSONObject answer(String service, Map<String, String> q) throws JSONException, ParseException {
        switch (service) {
            case "check_user": {
                String refusal = refuseUserName(data(q).optString("uname"));
                return refusal != null ? message(0, refusal) : message(1, "Username is Available");
            }
            case "signup":
                return signup(data(q));
            case "Login":
                return login(data(q));
            case "device_ac":
                return addDevice(data(q));
            case "sum_veh.action": {
                JSONArray names = new JSONArray();
                for (Vehicle v : vehiclesOf(Integer.parseInt(q.get("ufk")))) {
                    names.put(v.vname);
                }
                return new JSONObject().put("rvehlst", names);
            }
            case "summary_a.action":
                return summary(Integer.parseInt(q.get("id")));
            case "mob_dash_show.action":
                return details(Integer.parseInt(q.get("id")));
            case "ospd_rpt.action":
                return overspeed(q);
            case "alert_rpt.action":
                return alerts(Integer.parseInt(q.get("id")));
            default:
                return null;
        }
    }

    private static JSONObject data(Map<String, String> q) throws JSONException {
        return new JSONObject(q.get("data"));
    }

    private static JSONObject message(int rval, String msg) {
        try {
            return new JSONObject().put("rval", rval).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    private String refuseUserName(String uname) {
        if (uname.trim().isEmpty()) {
            return "Enter a Username";
        }
        return users.containsKey(key(uname)) ? "Username already exists" : null;
    }

    private JSONObject signup(JSONObject d) {
        String refusal = refuseUserName(d.optString("uname"));
        if (refusal != null) {
            return message(0, refusal);
        }
        User user = new User();
        user.companyId = companies.computeIfAbsent(key(d.optString("cname")), name -> ++lastId);
        user.id = ++lastId;
        user.uname = d.optString("uname").trim();
        user.pwd = d.optString("pwd");
        user.fname = d.optString("fname");
        users.put(key(user.uname), user);
        return message(user.id, "Registered Successfully");
    }

    private JSONObject login(JSONObject d) throws JSONException {
        User user = users.get(key(d.optString("uname")));
        if (user == null || !user.pwd.equals(d.optString("pwd"))) {
            return message(0, "Invalid Username or Password");
        }
        return message(user.id, "Login Successful").put("un", user.uname).put("th", user.fname)
                .put("comid", user.companyId);
    }

    private JSONObject addDevice(JSONObject d) {
        User owner = null;
        for (User user : users.values()) {
            if (user.id == d.optInt("admin_fk")) {
                owner = user;
            }
        }
        String imei = d.optString("imei").trim();
        if (owner == null) {
            return message(0, "Unknown user");
        }
        if (imei.isEmpty()) {
            return message(0, "Enter the IMEI number");
        }
        for (Vehicle v : vehicles) {
            if (v.imei.equals(imei)) {
                return message(0, "IMEI already registered");
            }
        }
        Vehicle vehicle = new Vehicle();
        vehicle.id = ++lastId;
        vehicle.imei = imei;
        vehicle.vname = d.optString("vname").trim();
        vehicle.owner = owner;
        vehicles.add(vehicle);
        return message(vehicle.id, "Device Added Successfully");
    }

    private List<Vehicle> vehiclesOf(int userId) {
        List<Vehicle> own = new ArrayList<>();
        for (Vehicle v : vehicles) {
            if (v.owner.id == userId) {
                own.add(v);
            }
        }
        return own;
    }

    private List<Fix> track(Vehicle vehicle) {
        List<Fix> track = new ArrayList<>();
        for (Fix fix : fixes) {
            if (fix.imei.equals(vehicle.imei)) {
                track.add(fix);
            }
        }
        return track;
    }

    /** Running, idle (ignition on), idle - ign (ignition off), Offline, or no gps, from the latest fix. */
    private String status(List<Fix> track) {
        if (track.isEmpty()) {
            return "no gps";
        }
        Fix last = track.get(track.size() - 1);
        if (now - last.time > OFFLINE_AFTER_MS) {
            return "Offline";
        }
        if (!last.hasGps()) {
            return "no gps";
        }
        if (last.speed > 0) {
            return "Running";
        }
        return last.ign ? "idle" : "idle - ign";
    }

    private JSONObject summary(int userId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Vehicle v : vehiclesOf(userId)) {
            List<Fix> track = track(v);
            double lat = 0, lon = 0;
            for (Fix fix : track) {
                if (fix.hasGps()) {
                    lat = fix.lat;
                    lon = fix.lon;
                }
            }
            rows.put(new JSONObject().put("v_stu", status(track)).put("lat", lat).put("lon", lon)
                    .put("user_fk", v.id).put("v_name", v.vname));
        }
        return new JSONObject().put("sumr", rows);
    }

    private JSONObject details(int vehicleId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Vehicle v : vehicles) {
            if (v.id != vehicleId) {
                continue;
            }
            List<Fix> track = track(v);
            double odo = 0;
            long run = 0, idle = 0;
            Fix prev = null, prevWithGps = null;
            for (Fix fix : track) {
                if (prev != null && prev.speed > 0) {
                    run += fix.time - prev.time;
                } else if (prev != null && prev.ign) {
                    idle += fix.time - prev.time;
                }
                if (fix.hasGps()) {
                    odo += prevWithGps == null ? 0 : km(prevWithGps, fix);
                    prevWithGps = fix;
                }
                prev = fix;
            }
            rows.put(new JSONObject().put("v_name", v.vname)
                    .put("dt", prev == null ? "" : shownTime.format(prev.time))
                    .put("odo", String.format(Locale.US, "%.1f", odo))
                    .put("bvol", prev == null ? "" : String.valueOf(prev.battery))
                    .put("vstat", status(track)).put("rt", hoursMinutes(run)).put("it", hoursMinutes(idle))
                    .put("speed", prev == null ? "0" : String.format(Locale.US, "%.0f", prev.speed))
                    .put("spliter2_pk_id", v.id));
        }
        return new JSONObject().put("sumr1", rows);
    }

    private static String hoursMinutes(long ms) {
        long minutes = ms / 60000;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Great-circle distance in km. */
    private static double km(Fix a, Fix b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The fixes of the user's vehicle between two times (MM/dd/yyyy HH:mm) that are over the speed limit. */
    private JSONObject overspeed(Map<String, String> q) throws JSONException, ParseException {
        long from = askedTime.parse(q.get("fdt")).getTime(), to = askedTime.parse(q.get("tdt")).getTime();
        double limit = Double.parseDouble(q.get("spd"));
        JSONArray rows = new JSONArray();
        for (Vehicle v : vehiclesOf(Integer.parseInt(q.get("ufk")))) {
            for (Fix fix : track(v)) {
                if (v.vname.equals(q.get("vname")) && fix.time >= from && fix.time <= to && fix.speed > limit) {
                    rows.put(new JSONObject().put("dt", shownTime.format(fix.time))
                            .put("speed", String.format(Locale.US, "%.0f", fix.speed)).put("lat", fix.lat)
                            .put("lon", fix.lon));
                }
            }
        }
        return new JSONObject().put("ospd", rows)
                .put("msg", rows.length() == 0 ? "No Records Found" : rows.length() + " Records Found");
    }

    /** The alerts that the user's trackers raised, oldest first. */
    private JSONObject alerts(int userId) throws JSONException {
        JSONArray rows = new JSONArray();
        List<Vehicle> own = vehiclesOf(userId);
        for (Fix fix : fixes) {
            for (Vehicle v : own) {
                if (v.imei.equals(fix.imei) && !fix.alert.isEmpty()) {
                    rows.put(new JSONObject().put("v_name", v.vname).put("dt", shownTime.format(fix.time))
                            .put("alert", fix.alert).put("lat", fix.lat).put("lon", fix.lon));
                }
            }
        }
        return new JSONObject().put("alrt", rows);
    }
}
