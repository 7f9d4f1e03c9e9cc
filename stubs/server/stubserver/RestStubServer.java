// Stand-in for the app's REST server (for local runs and tests): an in-memory replacement written
// from the app's Retrofit callers. State lives in memory; every answer is computed from it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RestStubServer {

    // ---- JSON shapes (field names are the JSON keys the app's Gson models use) ----
    static final class Recommender { String myCode; }
    static final class User {
        Integer id; String email, password, role; Integer year; String gender, tel, region, precinct,
                deviceToken, recommenderId; Integer isAlarmPrize; Recommender recommender;
    }
    static final class IssueNumber { int id; String number, numberOfTimes; }
    static final class Notice { long id; String title, content; int isRead; }
    static final class Ad { Long id; String videoUrl, adUrl; }
    static final class AdHistory { Long advertisementId; Integer playTime; String type; }
    static final class Receiver {
        String email, gender, deviceType; int year; String deviceToken, tel, issueNumber; boolean hasPrize;
    }
    static final class Prize {
        Integer totalAmount; String omoTimes; Integer amount, receiverCount;
        List<Receiver> receivers; Integer remainingAmount, lastRemainingAmount;
    }
    /** data.json; "weeks" are earlier closed weeks, oldest first. */
    static final class Data { int amount, wonPerSecond; List<Ad> ads; List<Notice> notices; List<Prize> weeks; }

    // ---- server-side state ----
    record Ticket(String number, User owner, String type, Long adId, int day) {}
    static final class Week {
        final String key; final long drawTime; int total;
        final List<Ticket> tickets = new ArrayList<>();
        List<Receiver> drawn; // null until the first look after drawTime
        Week(String key, long drawTime) { this.key = key; this.drawTime = drawTime; }
    }
    static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    private static final int AD_TICKETS_PER_DAY = 5;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private final Random random = new Random();
    private final Data data;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final List<Week> weeks = new ArrayList<>(); // weeks the server has seen, in time order
    private final List<AdHistory> adHistory = new ArrayList<>();
    private int userSeq, ticketSeq, adCursor;
    private HttpServer http;
    private ExecutorService executor;

    private RestStubServer(Data data) { this.data = data; }

    public static RestStubServer start(int port, Path dataFile) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, Data.class);
        }
        if (data == null || data.amount <= 0) throw new IOException("data file needs a positive \"amount\": " + dataFile);
        if (data.ads == null) data.ads = new ArrayList<>();
        if (data.notices == null) data.notices = new ArrayList<>();
        if (data.weeks == null) data.weeks = new ArrayList<>();
        RestStubServer s = new RestStubServer(data);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }
    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }
    public void stop() { http.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("stub.port", 8080);
        Path dataFile = Paths.get(System.getProperty("stub.data", "stubs/server/data.json"));
        System.out.println(start(port, dataFile).getBaseUrl());
    }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            synchronized (lock) { body = route(ex); }
        } catch (HttpError e) {
            status = e.status;
            JsonObject err = new JsonObject();
            err.addProperty("error", e.getMessage());
            body = gson.toJson(err);
            if (status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"goldclock\"");
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"error\":\"internal\"}";
        }
        try (ex) {
            if (body == null) { // 204 No Content: the app's Retrofit reads it as a null body
                ex.sendResponseHeaders(204, -1);
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    /** Returns the JSON body to send with 200, or null for 204 No Content. */
    private String route(HttpExchange ex) throws HttpError, IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        User caller = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
        Calendar now = Calendar.getInstance();
        switch (method + " " + path) {
            case "POST /user/anony": return gson.toJson(signUp(readBody(ex, User.class)));
            case "POST /user/login": {
                User me = required(caller);
                User sent = readBody(ex, User.class);
                if (sent.deviceToken != null) me.deviceToken = sent.deviceToken;
                return gson.toJson(me);
            }
            case "PUT /user": return gson.toJson(register(required(caller), readBody(ex, User.class)));
            case "GET /issueNumber": return issue(required(caller), query, now);
            case "GET /ad": return nextAd();
            case "POST /ad/history": return recordAdHistory(readBody(ex, AdHistory.class), now);
            case "GET /notices": return gson.toJson(data.notices);
            case "GET /prize": return gson.toJson(prizeOf(currentWeek(now), now));
            case "GET /prize/history": return gson.toJson(history(now));
            default:
                if (method.equals("GET") && path.startsWith("/notice/")) return gson.toJson(notice(path.substring(8)));
                throw new HttpError(404, "no such endpoint: " + method + " " + path);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private <T> T readBody(HttpExchange ex, Class<T> type) throws HttpError, IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            T value = gson.fromJson(text, type);
            if (value == null) throw new HttpError(400, "JSON body required");
            return value;
        } catch (JsonSyntaxException e) {
            throw new HttpError(400, "malformed JSON body");
        }
    }

    /** null when no header is sent; 401 when one is sent but does not match a user. */
    private User authenticate(String header) throws HttpError {
        if (header == null) return null;
        if (!header.regionMatches(true, 0, "Basic ", 0, 6)) throw new HttpError(401, "Basic auth expected");
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new HttpError(401, "bad credentials");
        }
        int colon = decoded.indexOf(':');
        User u = colon < 0 ? null : usersByEmail.get(decoded.substring(0, colon));
        if (u == null || !u.password.equals(decoded.substring(colon + 1))) throw new HttpError(401, "bad credentials");
        return u;
    }

    private static User required(User caller) throws HttpError {
        if (caller == null) throw new HttpError(401, "authentication required");
        return caller;
    }

    // ---- users ----
    private User signUp(User sent) throws HttpError {
        if (sent.password == null || sent.password.isEmpty()) throw new HttpError(400, "password required");
        User u = new User();
        u.id = ++userSeq;
        u.email = "anony" + u.id + "@goldclock.local";
        u.password = sent.password;
        u.deviceToken = sent.deviceToken;
        u.role = "ROLE_ANONYMOUS";
        u.isAlarmPrize = 1;
        u.recommender = new Recommender();
        u.recommender.myCode = "GC" + Integer.toString(u.id * 7919 + 46656, 36).toUpperCase();
        users.put(u.id, u);
        usersByEmail.put(u.email, u);
        return u;
    }

    private static User register(User me, User sent) throws HttpError {
        if (sent.tel == null || sent.tel.isBlank()) throw new HttpError(400, "tel required");
        me.tel = sent.tel;
        me.year = sent.year;
        me.gender = sent.gender;
        me.role = "ROLE_USER";
        return me;
    }

    // ---- tickets ----
    private String issue(User me, Map<String, String> query, Calendar now) throws HttpError {
        String type = query.get("type");
        if (!"ad".equals(type) && !"recommender".equals(type)) throw new HttpError(400, "type must be ad or recommender");
        Long adId = null;
        if (query.containsKey("adId")) {
            try {
                adId = Long.valueOf(query.get("adId"));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "adId must be a number");
            }
        }
        int day = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        Week week = currentWeek(now);
        if (type.equals("ad")) {
            int today = 0;
            for (Week w : weeks)
                for (Ticket t : w.tickets)
                    if (t.owner() == me && t.type().equals("ad") && t.day() == day) today++;
            if (today >= AD_TICKETS_PER_DAY) return null; // the app reads the missing body as the daily limit
        }
        IssueNumber n = new IssueNumber();
        n.id = ++ticketSeq;
        n.number = String.format("%06d", n.id);
        n.numberOfTimes = week.key;
        week.tickets.add(new Ticket(n.number, me, type, adId, day));
        return gson.toJson(n);
    }

    // ---- ads and notices ----
    private String nextAd() {
        if (data.ads.isEmpty()) return null; // the app then plays another ad network
        return gson.toJson(data.ads.get(adCursor++ % data.ads.size()));
    }

    private String recordAdHistory(AdHistory sent, Calendar now) throws HttpError {
        if (sent.playTime == null || sent.playTime < 0) throw new HttpError(400, "playTime must be >= 0");
        if (sent.type != null && !sent.type.equals("omoalarm") && !sent.type.equals("vungle"))
            throw new HttpError(400, "type must be omoalarm or vungle");
        if (sent.advertisementId != null && data.ads.stream().noneMatch(a -> sent.advertisementId.equals(a.id)))
            throw new HttpError(400, "unknown advertisementId");
        adHistory.add(sent);
        currentWeek(now).total += sent.playTime * data.wonPerSecond;
        JsonObject ok = new JsonObject();
        ok.addProperty("recorded", adHistory.size());
        return gson.toJson(ok);
    }

    private Notice notice(String idText) throws HttpError {
        try {
            long id = Long.parseLong(idText);
            for (Notice n : data.notices) if (n.id == id) return n;
        } catch (NumberFormatException ignored) {
            // falls through to 404
        }
        throw new HttpError(404, "no such notice: " + idText);
    }

    // ---- draw weeks and prizes ----
    /** The app's draw-week key: week of year, minus one on Sunday and Monday (weeks run Tuesday..Monday). */
    static String weekKey(Calendar cal) {
        int day = cal.get(Calendar.DAY_OF_WEEK), year = cal.get(Calendar.YEAR), week = cal.get(Calendar.WEEK_OF_YEAR);
        if (cal.get(Calendar.MONTH) == Calendar.DECEMBER && week == 1) year++; // December days in next year's week 1
        if (day == Calendar.SUNDAY || day == Calendar.MONDAY) week--;
        if (week == 0) {
            Calendar prev = Calendar.getInstance();
            prev.set(year - 1, 11, 31);
            year--;
            week = prev.getActualMaximum(Calendar.WEEK_OF_YEAR);
        }
        return String.valueOf(year) + String.valueOf(week);
    }

    /** 13:00 on the Monday that ends the draw week containing cal. */
    static long drawTime(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 13);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private Week currentWeek(Calendar now) {
        String key = weekKey(now);
        Week last = weeks.isEmpty() ? null : weeks.get(weeks.size() - 1);
        if (last != null && last.key.equals(key)) return last;
        Week w = new Week(key, drawTime(now));
        weeks.add(w);
        return w;
    }

    /** remainingAmount of the week before w: the previous server week, else the data file's newest week. */
    private int lastRemaining(Week w, Calendar now) {
        int i = weeks.indexOf(w);
        if (i > 0) return prizeOf(weeks.get(i - 1), now).remainingAmount;
        if (data.weeks.isEmpty()) return 0;
        Integer r = data.weeks.get(data.weeks.size() - 1).remainingAmount;
        return r == null ? 0 : r;
    }

    private Prize prizeOf(Week w, Calendar now) {
        Prize p = new Prize();
        p.omoTimes = w.key;
        p.totalAmount = w.total;
        p.lastRemainingAmount = lastRemaining(w, now);
        p.amount = data.amount;
        int pot = p.totalAmount + p.lastRemainingAmount;
        p.receiverCount = pot / data.amount;
        p.remainingAmount = pot - p.receiverCount * data.amount;
        if (now.getTimeInMillis() >= w.drawTime && w.drawn == null) w.drawn = draw(w, p.receiverCount);
        p.receivers = w.drawn == null ? new ArrayList<>() : w.drawn;
        return p;
    }

    /** Picks min(count, tickets) of the week's tickets at random, once. */
    private List<Receiver> draw(Week w, int count) {
        List<Ticket> pool = new ArrayList<>(w.tickets);
        Collections.shuffle(pool, random);
        List<Receiver> winners = new ArrayList<>();
        for (Ticket t : pool.subList(0, Math.min(count, pool.size()))) {
            Receiver r = new Receiver();
            r.email = t.owner().email;
            r.tel = t.owner().tel;
            r.year = t.owner().year == null ? 0 : t.owner().year;
            r.gender = t.owner().gender;
            r.deviceToken = t.owner().deviceToken;
            r.issueNumber = t.number();
            r.hasPrize = false;
            winners.add(r);
        }
        return winners;
    }

    /** Closed weeks (draw time passed), newest first. */
    private List<Prize> history(Calendar now) {
        List<Prize> closed = new ArrayList<>(data.weeks);
        for (Week w : weeks) if (now.getTimeInMillis() >= w.drawTime) closed.add(prizeOf(w, now));
        Collections.reverse(closed);
        return closed;
    }
}
