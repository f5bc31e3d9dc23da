/*
 * Server replacement: stands in for the app's backend, which can't be had here. A small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) that answers "<base>/<name>.action" for the actions the app calls, in the JSON shape
 * their callers read: status "1" on success, status "0" with a describe on failure, status "-1" when the account has
 * signed in on another phone. It keeps its state (accounts, classes, children, posts ...) in memory, seeded from
 * seed.json beside this file, so that what one screen writes another reads. Started in-process by the start command
 * and by the tests.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppServer {
    /** The port that assets/configure.properties names (appServer=http://127.0.0.1:18090/app). */
    public static final int PORT = 18090;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/app";

    /** One server action: reads the request's parameters, works on the kept state, answers JSON. */
    public interface Action {
        JsonObject run(Map<String, String> params, AppServer server);
    }

    private static AppServer running;
    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<String, Action>();
    /** Kept state: one JSON array per table, seeded from seed.json. */
    public JsonObject db;
    /** The phone (imei) each account signed in from last: a request from another phone answers status -1. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    private long nextId = 1000;
    /** Uploaded files by name (md5 + "." + type), served back at BASE + "/files/" + name. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Each uploaded file's name by its md5 (the posts name their files by md5). */
    private final Map<String, String> fileNames = new HashMap<String, String>();

    private AppServer(int port) throws IOException {
        reset();
        Actions.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts the server once per process (idempotent) and returns it. */
    public static synchronized AppServer start() {
        if (running == null) {
            try {
                running = new AppServer(PORT);
            } catch (IOException e) {
                throw new IllegalStateException("server replacement can't listen on " + PORT, e);
            }
        }
        return running;
    }

    /** Back to the seed state. */
    public synchronized void reset() {
        InputStream in = AppServer.class.getResourceAsStream("seed.json");
        db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        sessions.clear();
        files.clear();
        fileNames.clear();
    }

    public void register(String name, Action action) {
        actions.put(name, action);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("describe", "成功");
        return o;
    }

    public static JsonObject ok(JsonElement info) {
        JsonObject o = ok();
        o.add("info", info);
        return o;
    }

    public static JsonObject fail(String describe) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("describe", describe);
        return o;
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An uploaded file's bytes by its name, else the seed's file of that name (files/ beside seed.json), or null. */
    synchronized byte[] file(String name) {
        InputStream seeded = files.containsKey(name) ? null : AppServer.class.getResourceAsStream("files/" + name);
        try {
            return seeded == null ? files.get(name) : readAll(seeded);
        } catch (IOException e) {
            return null;
        }
    }

    /** The address of an uploaded file by its md5, or null when nothing with that md5 was uploaded. */
    public synchronized String fileUrl(String md5) {
        String name = md5 == null ? null : fileNames.get(md5);
        return name == null ? null : BASE + "/files/" + name;
    }

    /**
     * The upload address (upImageApp "upimage"): UploadService posts one file per request, multipart with the
     * fields fileName, school_id, user_id, dir, type_, md5 and the file in part "image"; it takes only the body "ok"
     * as success. The bytes are kept under md5 + "." + type_, so that the post sent afterwards (md5s, types) finds them.
     */
    synchronized String upload(Map<String, String> params, byte[] data) {
        if (data == null || data.length == 0) {
            return "no file";
        }
        String md5 = params.get("md5");
        if (md5 == null || md5.isEmpty()) {
            try {
                byte[] d = MessageDigest.getInstance("MD5").digest(data);
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                md5 = sb.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        String type = params.get("type_");
        String name = md5 + "." + (type == null || type.isEmpty() ? "jpg" : type);
        files.put(name, data);
        fileNames.put(md5, name);
        return "ok";
    }

    /**
     * The plain pages the app's web views load, built from the kept rows: the seed's help and rule pages, recipes, the
     * album service offer, a notice (<base>/notice/<id>, read by the userroleid its address names as "reader"; its
     * receipts link opens NotificationReadNumberActivity through the page's jsIntent bridge), a school news item, a
     * circle post, an article of 亲子俱乐部, a VGT order and a family member's invite (<base>/invite/<code>). Null for any
     * other address.
     */
    synchronized String page(String path, Map<String, String> params) {
        // 帮助 (userIndexDetailApp helpurl), 什么是特写 (babyFeatureIndexApp describeurl), 奖励规则 (teacherRewardListApp url),
        // 排名规则 (userintlistApp url), 积分规则 (userIntegralApp url): the seed's questions and answers of the table the page is named after
        String[] docs = {"help", "帮助", "texie", "什么是特写", "rewardrule", "奖励规则", "rankrule", "排名规则", "integralrule", "积分规则"};
        for (int i = 0; i < docs.length; i += 2) {
            if (("/app/" + docs[i] + ".html").equals(path)) {
                StringBuilder help = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>" + docs[i + 1] + "</h3>");
                for (JsonElement e : table(docs[i])) {
                    help.append("<h4>").append(escape(HomeActions.str(e.getAsJsonObject(), "q"))).append("</h4><p>")
                            .append(escape(HomeActions.str(e.getAsJsonObject(), "a"))).append("</p>");
                }
                return help.append("</body></html>").toString();
            }
        }
        if ("/app/recipe.html".equals(path)) {   // one day's menu (recipeNewApp shareurl) or the menus a role sees (home recipeurl)
            JsonObject one = find("recipes", "messageid", String.valueOf(params.get("messageid")));
            JsonObject reader = find("roles", "userroleid", String.valueOf(params.get("userroleid")));
            return one == null && reader == null ? null : GrowthActions.menus(this, one != null ? java.util.Collections.singletonList(one)
                    : TabActions.newestFirst(HomeActions.visible(this, "recipes", reader), "date"));
        }
        JsonObject offer = "/app/albumservice.html".equals(path) ? find("albumservices", "productid", String.valueOf(params.get("productid"))) : null;
        if (offer != null) {   // 在园特写 (albumNewIndexApp url): the school's album service offer
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>" + escape(HomeActions.str(offer, "title"))
                    + "</h3><p>" + escape(HomeActions.str(offer, "content")) + "</p><p>价格：￥" + escape(HomeActions.str(offer, "price"))
                    + "</p></body></html>";
        }
        String[] part = path.split("/");
        String kind = part.length == 4 && "app".equals(part[1]) ? part[2] : "";
        JsonObject invite = "invite".equals(kind) ? find("invitecodes", "code", part[3]) : null;
        if (invite != null) {   // 邀请家庭成员 -> 短信 (generateIdentifyCodeApp url): the download page of the invite
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>幼信通</h3><p>邀请您一起关注"
                    + escape(HomeActions.str(find("children", "studentid", HomeActions.str(invite, "studentid")), "studentname"))
                    + "的成长</p><p>邀请码：" + escape(part[3]) + "</p><p>下载幼信通，在登录页点“邀请码注册”，输入邀请码注册。</p></body></html>";
        }
        JsonObject row = "notice".equals(kind) ? find("notices", "noticeid", part[3]) : "news".equals(kind) ? find("news", "newsid", part[3])
                : "circle".equals(kind) ? find("circles", "messageid", part[3])
                : "article".equals(kind) ? find("articles", "messageid", part[3])
                : "vgtorder".equals(kind) ? find("vgtorders", "messageid", part[3]) : null;
        if (row == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        if ("vgtorder".equals(kind)) {
            String[] fields = {"订单号", "ordercode", "商品", "content", "金额", "amount", "收货人", "reciver", "电话", "tel",
                "送达时间", "pretime", "备注", "remark", "下单时间", "createtime"};
            for (int i = 0; i < fields.length; i += 2) {
                html.append("<p>").append(fields[i]).append("：").append(escape(HomeActions.str(row, fields[i + 1]))).append("</p>");
            }
        } else {
            if (!"circle".equals(kind) && !"article".equals(kind)) {   // the post's and article's screens show title and time
                html.append("<h3>").append(escape(HomeActions.str(row, "title"))).append("</h3><p>")
                        .append(escape(HomeActions.str(row, "time"))).append("</p>");
            }
            // a circle post's content is the HTML CirclePostActivity sent, with a {img} where each photo goes
            String content = "circle".equals(kind) ? HomeActions.str(row, "content") : escape(HomeActions.str(row, "content"));
            JsonArray images = row.has("images") ? row.getAsJsonArray("images") : new JsonArray();
            int shown = 0;
            while ("circle".equals(kind) && content.contains("{img}")) {
                String img = shown < images.size() ? "<img width=\"100%\" src=\"" + escape(images.get(shown++).getAsString()) + "\">" : "";
                content = content.replaceFirst("\\{img\\}", java.util.regex.Matcher.quoteReplacement(img));
            }
            html.append("<p>").append(content).append("</p>");
            for (JsonElement image : images) {
                if (shown-- <= 0) {   // the photos no {img} placed
                    html.append("<img width=\"100%\" src=\"").append(escape(image.getAsString())).append("\">");
                }
            }
        }
        if ("notice".equals(kind)) {
            String reader = params.get("reader");
            if (!row.has("readers")) {
                row.add("readers", new JsonArray());
            }
            if (reader != null && !row.getAsJsonArray("readers").contains(new com.google.gson.JsonPrimitive(reader))) {
                row.getAsJsonArray("readers").add(reader);
            }
            html.append("<p><a href=\"javascript:jsIntent.onIntent('2','").append(part[3]).append("','')\">查看回执</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Records the phone an account signed in from. */
    public synchronized void signIn(String account, String imei) {
        sessions.put(account, imei == null ? "" : imei);
    }

    /** Answers one request: JSON for an action, a file for an uploaded address. */
    synchronized JsonObject call(String name, Map<String, String> params) {
        Action action = actions.get(name);
        if (action == null) {
            return fail("未知接口: " + name);
        }
        String account = params.get("account");
        String imei = params.get("imei");
        if (!"loginUserApp".equals(name) && account != null && imei != null && sessions.containsKey(account)
                && !sessions.get(account).equals(imei)) {
            JsonObject o = fail("您的账号已在其他设备登录");
            o.addProperty("status", "-1");
            return o;
        }
        return action.run(params, this);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        if (type == null || !type.startsWith("multipart/")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else {
            file = parseMultipart(type, body, params);
        }
        byte[] out;
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] kept = path.startsWith("/app/files/") ? file(name) : null;
        String html = page(path, params);
        if (kept != null) {
            out = kept;
        } else if (html != null) {
            out = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if (path.equals("/app/upImage")) {
            out = upload(params, file).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else if (name.endsWith(".action")) {
            out = call(name.substring(0, name.length() - ".action".length()), params).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            out = ("no such address: " + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Puts a multipart body's text fields into params and returns the bytes of its (last) file part, or null. */
    private static byte[] parseMultipart(String type, byte[] body, Map<String, String> into) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "");
        if (boundary.contains(";")) {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        byte[] file = null;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", partStart);
            if (headEnd > 0 && headEnd < next) {
                String head = text.substring(partStart, headEnd);
                int n = head.indexOf("name=\"");
                String field = n < 0 ? null : head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] value = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                if (head.contains("filename=")) {
                    file = value;
                } else if (field != null) {
                    into.put(field, new String(value, StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
