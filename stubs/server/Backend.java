/*
 * Serves the app's backend over HTTP on four ports that all feed one handler, keeping its data in
 * a Store that start and reset load from the seed. Each request's query string and form body
 * become the parameters of a Req, and a "sid" cookie, if it names a session, sets the user; login
 * puts that cookie in place, so calls made before it get a not-logged-in reply. The handler looks
 * the route up by exact path and falls back to the file and interaction pages for paths under
 * /group1/ and /mblog-web. It runs the route while holding the Backend class lock, so requests
 * touch the shared store one at a time. A Raw return is sent as it stands, anything else as Gson
 * JSON, and an exception becomes a "fail" reply.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP backend, in memory: port 88 (/zt-erp-web, users), 89 (/mobile-web, everything else),
 * 84 (/mblog-web, the interaction page) and 8999 (/group1/, files), all on 127.0.0.1.
 * Run it with {@code java server.Backend}; tests call {@link #start()} and {@link #stop()}.
 */
public class Backend {

    public static final String HOST = System.getProperty("backend.host", "127.0.0.1");
    public static final int ERP_PORT = 88;
    public static final int MOBILE_PORT = 89;
    public static final int BLOG_PORT = 84;
    public static final int FILE_PORT = 8999;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Route {
        Object run(Req r) throws Exception;
    }

    /** A request: its parameters (query string and form body) and the logged-in user, if any. */
    static class Req {
        HttpExchange ex;
        Map<String, List<String>> params = new LinkedHashMap<>();
        String uid;

        String p(String name) {
            return Store.first(params, name);
        }
    }

    /** A reply that is not JSON. */
    static class Raw {
        String type;
        byte[] body;
        int status = 200;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static final List<HttpServer> servers = new ArrayList<>();
    private static final Map<String, Route> routes = new HashMap<>();
    static Store store;

    /** Loads the seed afresh (so each call starts clean) and opens the ports if they are not open yet. */
    public static synchronized void start() throws IOException {
        store = Store.load();
        if (!servers.isEmpty()) {
            return;
        }
        if (routes.isEmpty()) {
            routes();
        }
        try {
            open(ERP_PORT, "/zt-erp-web/");
            open(MOBILE_PORT, "/mobile-web/");
            open(BLOG_PORT, "/mblog-web");
            open(FILE_PORT, "/group1/");
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    /** Closes every port. */
    public static synchronized void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
    }

    /** Forgets everything written since the seed was loaded. */
    public static synchronized void reset() {
        store = Store.load();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend on " + HOST + " ports " + ERP_PORT + ", " + MOBILE_PORT + ", " + BLOG_PORT
                + ", " + FILE_PORT);
        Thread.currentThread().join();
    }

    private static void open(int port, String context) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        s.createContext(context, Backend::handle);
        s.start();
        servers.add(s);
    }

    // ---------------------------------------------------------------- plumbing

    private static void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            synchronized (Backend.class) {
                Req r = request(ex);
                String path = ex.getRequestURI().getPath();
                Route route = routes.get(path);
                if (route == null && path.startsWith("/group1/")) {
                    route = Backend::file;
                } else if (route == null && path.startsWith("/mblog-web")) {
                    route = Backend::blog;
                }
                if (route == null) {
                    Raw nf = new Raw("text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                    nf.status = 404;
                    out = nf;
                } else {
                    out = route.run(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误");
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw("application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private static Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        form(ex.getRequestURI().getRawQuery(), r.params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        form(new String(buf.toByteArray(), StandardCharsets.UTF_8), r.params);
        // "Cookie" and "cookie" lines arrive under one key; take the first sid that names a session.
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (r.uid == null && kv.length == 2 && kv[0].equals("sid")) {
                        r.uid = store.sessions.get(kv[1].trim());
                    }
                }
            }
        }
        return r;
    }

    private static void form(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static Map<String, Object> ok(Object obj) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "success");
        if (obj != null) {
            m.put("obj", obj);
        }
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "fail");
        m.put("msg", msg);
        return m;
    }

    static Map<String, Object> notLoggedIn() {
        return fail("未登录");
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return new Raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return Store.nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Host name the client used, for links back to this server. */
    static String host(Req r) {
        String h = r.ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isEmpty()) {
            return HOST;
        }
        return h.startsWith("[") ? h.substring(0, h.indexOf(']') + 1) : h.split(":")[0];
    }

    // ---------------------------------------------------------------- routes

    private static void routes() {
        String erp = "/zt-erp-web";
        routes.put(erp + "/login.do", Backend::login);
        routes.put(erp + "/upm/auth/admin/userInfo.do", Backend::userInfo);
        routes.put(erp + "/upm/auth/admin/update.do", Backend::updateUser);
        routes.put(erp + "/upm/auth/admin/changePassword.do", Backend::changePassword);

        String m = "/mobile-web";
        routes.put(m + "/mobileVersion/getAppVersion.do", Backend::appVersion);
        routes.put(m + "/comBasedata/findComBasedata.do", Backend::basedata);
        routes.put(m + "/mobileAddress/findBean.do", Backend::directory);
        routes.put(m + "/mobileTask/listTask.do", r -> r.uid == null ? notLoggedIn()
                : ok(Store.page(store.listTask(r.uid), r.p("page"))));
        routes.put(m + "/mobileTask/listPro.do", r -> r.uid == null ? notLoggedIn()
                : ok(Store.page(store.listPro(r.uid), r.p("page"))));
        routes.put(m + "/mobileTask/listHis.do", r -> r.uid == null ? notLoggedIn()
                : ok(Store.page(store.listHis(r.uid), r.p("page"))));
        routes.put(m + "/mobileTask/getAllMessage.do", r -> r.uid == null ? notLoggedIn()
                : ok(String.valueOf(store.pendingCount(r.uid))));
        routes.put(m + "/mobileTask/getInfo.do", r -> record(r, store.byTask(r.p("tId"), r.p("pId"))));
        routes.put(m + "/mobileTask/getFinishInfo.do", r -> record(r, store.byId(r.p("type"), r.p("id"))));
        routes.put(m + "/mobileTask/agree.do", r -> r.uid == null ? notLoggedIn()
                : store.agree(r.uid, r.p("taskId"), r.p("processInstanceId"), r.p("reason")) ? ok(null)
                : fail("任务不存在或已处理"));
        routes.put(m + "/mobileTask/disagree.do", r -> r.uid == null ? notLoggedIn()
                : store.disagree(r.uid, r.p("taskId"), r.p("processInstanceId"), r.p("reason")) ? ok(null)
                : fail("任务不存在或已处理"));
        routes.put(m + "/mobileTask/flow.do", Backend::flow);

        String[][] kinds = {{"mobileLeave", "level", "Leave"}, {"mobileNotclock", "notclock", "Notclock"},
            {"mobileOutgoing", "outgoing", "Outgoing"}, {"mobileTravel", "travel", "Travel"},
            {"mobileOvertime", "overTime", "Overtime"}};
        for (String[] k : kinds) {
            final String kind = k[1];
            routes.put(m + "/" + k[0] + "/add" + k[2] + ".do", r -> r.uid == null ? notLoggedIn()
                    : ok(store.add(kind, r.uid, r.params).id));
            routes.put(m + "/" + k[0] + "/update" + k[2] + ".do", r -> update(r, kind));
            routes.put(m + "/" + k[0] + "/findById.do", r -> record(r, store.byId(kind, r.p("id"))));
        }
        routes.put(m + "/mobileLeave/listLeave.do", r -> r.uid == null ? notLoggedIn()
                : ok(Store.page(store.listOwn("level", r.uid), r.p("page"))));
        routes.put(m + "/mobileNotclock/listNotclock.do", r -> r.uid == null ? notLoggedIn()
                : ok(Store.page(store.listOwn("notclock", r.uid), r.p("page"))));

        routes.put(m + "/mobileClock/listByMonth.do", r -> r.uid == null ? notLoggedIn()
                : ok(store.listByMonth(r.uid, Store.nz(r.p("create_time")).trim())));
        routes.put(m + "/mobileHoliday/findHoliday.do", r -> {
            if (r.uid == null) {
                return notLoggedIn();
            }
            List<Object> rows = new ArrayList<>();
            String month = Store.nz(r.p("dataTime")).trim();
            if (month.compareTo(Store.today().substring(0, 7)) <= 0) { // a month not yet begun has no row
                rows.add(store.holiday(r.uid, month));
            }
            return ok(rows);
        });

        routes.put(m + "/mobileNotice/findNotices.do",
            r -> ok(Store.page(Store.newestFirst(store.notices, r.p("status")), r.p("page"))));
        routes.put(m + "/mobileActivity/findActivitys.do",
            r -> ok(Store.page(Store.newestFirst(store.activities, r.p("status")), r.p("page"))));
        routes.put(m + "/mobileFile/findFiles.do",
            r -> ok(r.p("page") == null ? store.fileRows() : Store.page(store.fileRows(), r.p("page"))));

        routes.put(m + "/mobileAsset/findStockList.do", r -> ok(store.stock));
        routes.put(m + "/mobileAsset/findAssetBean.do", Backend::myAssets);
        routes.put(m + "/mobileAsset/insertBean.do", Backend::requisition);
        routes.put(m + "/mobileAsset/returnBean.do", Backend::giveBack);
    }

    // ---------------------------------------------------------------- users (port 88)

    private static Object login(Req r) {
        String sid = store.login(Store.nz(r.p("username")).trim(), r.p("password"));
        if (sid == null) {
            return fail("用户名或密码错误");
        }
        r.ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        return ok(null);
    }

    private static Object userInfo(Req r) {
        if (r.uid == null) {
            return notLoggedIn();
        }
        Map<String, String> u = store.user(r.uid);
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[] {"id", "username", "sex", "orgName", "stationName", "mobilePhone", "email"}) {
            m.put(k, Store.nz(u.get(k)));
        }
        return m;
    }

    private static Map<String, Object> success(boolean ok, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", ok ? "true" : "false");
        if (!ok) {
            m.put("msg", msg);
        }
        return m;
    }

    private static Object updateUser(Req r) {
        if (r.uid == null) {
            return success(false, "未登录");
        }
        String id = r.p("id");
        if (id != null && !id.isEmpty() && !id.equals(r.uid)) {
            return success(false, "只能修改本人信息");
        }
        Map<String, String> u = store.user(r.uid);
        if (r.p("mobilePhone") != null) {
            u.put("mobilePhone", r.p("mobilePhone").trim());
        }
        if (r.p("email") != null) {
            u.put("email", r.p("email").trim());
        }
        return success(true, null);
    }

    private static Object changePassword(Req r) {
        if (r.uid == null) {
            return success(false, "未登录");
        }
        Map<String, String> u = store.user(r.uid);
        if (!u.get("password").equals(Store.nz(r.p("oldPassword")))) {
            return success(false, "原密码错误");
        }
        if (Store.nz(r.p("newPassword")).isEmpty()) {
            return success(false, "新密码不能为空");
        }
        u.put("password", r.p("newPassword"));
        return success(true, null);
    }

    // ---------------------------------------------------------------- mobile-web

    private static Object appVersion(Req r) {
        Map<String, String> obj = new LinkedHashMap<>();
        obj.put("appVersion", store.app.get("appVersion"));
        obj.put("upgradeUrl", "http://" + host(r) + ":" + FILE_PORT + "/group1/" + store.app.get("filePath"));
        obj.put("upgradeDesc", store.app.get("upgradeDesc"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0000");
        m.put("obj", obj);
        return m;
    }

    private static Object basedata(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : store.basedata) {
            if (b.get("father_base_code").equals(Store.nz(r.p("father_base_code")))) {
                out.add(b);
            }
        }
        return ok(out);
    }

    private static Object directory(Req r) {
        String q = Store.nz(r.p("userName")).trim();
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : store.users) {
            if (!u.get("username").contains(q)) {
                continue;
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", u.get("id"));
            m.put("username", u.get("username"));
            m.put("mobile_PHONE", Store.nz(u.get("mobilePhone")));
            m.put("telephone", Store.nz(u.get("telephone")));
            m.put("org_CODE", Store.nz(u.get("orgCode")));
            m.put("org_NAME", Store.nz(u.get("orgName")));
            out.add(m);
        }
        return ok(out);
    }

    private static Object record(Req r, Store.Rec rec) {
        if (r.uid == null) {
            return notLoggedIn();
        }
        return rec == null ? fail("记录不存在") : ok(store.out(rec));
    }

    private static Object update(Req r, String kind) {
        if (r.uid == null) {
            return notLoggedIn();
        }
        Store.Rec rec = store.byId(kind, r.p("id"));
        if (rec == null || !rec.userId.equals(r.uid)) {
            return fail("记录不存在");
        }
        store.write(rec, r.params, false);
        return ok(rec.id);
    }

    private static Object flow(Req r) {
        Store.Proc pr = store.procs.get(Store.nz(r.p("processInstanceId")));
        if (pr == null) {
            return html("流程", "<p>未找到该流程</p>");
        }
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(esc(pr.title)).append("</h3><table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
        b.append("<tr><th>步骤</th><th>办理人</th><th>结果</th><th>意见</th><th>时间</th></tr>");
        for (String[] s : pr.steps) {
            b.append("<tr>");
            for (String c : s) {
                b.append("<td>").append(esc(c)).append("</td>");
            }
            b.append("</tr>");
        }
        Store.Task t = store.openTask(pr.id);
        if (t != null) {
            b.append("<tr><td>").append(t.description.equals("update") ? "修改申请" : "审批").append("</td><td>")
                .append(esc(store.userName(t.assignee))).append("</td><td>待办理</td><td></td><td>")
                .append(esc(t.createTime)).append("</td></tr>");
        }
        b.append("</table><p>").append(pr.finished ? "流程已结束" : "流程进行中").append("</p>");
        return html(Store.LABEL.get(pr.key) + "流程", b.toString());
    }

    private static Object myAssets(Req r) {
        if (r.uid == null) {
            return notLoggedIn();
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> q : store.requisitions) {
            if (q.get("userId").equals(r.uid)) {
                out.add(0, q);
            }
        }
        return ok(out);
    }

    private static Object requisition(Req r) {
        if (r.uid == null) {
            return notLoggedIn();
        }
        Map<String, String> q = new LinkedHashMap<>();
        q.put("id", store.next());
        for (String k : new String[] {"assetId", "assetSort"}) {
            q.put(k, Store.nz(r.p(k)));
        }
        q.put("userId", r.uid);
        for (String k : new String[] {"assetName", "norm", "quantity", "applyDate"}) {
            q.put(k, Store.nz(r.p(k)));
        }
        q.put("returnDate", "");
        q.put("state", "0");
        q.put("remark", Store.nz(r.p("remark")));
        store.requisitions.add(q);
        return ok(q.get("id"));
    }

    private static Object giveBack(Req r) {
        if (r.uid == null) {
            return notLoggedIn();
        }
        for (Map<String, String> q : store.requisitions) {
            if (q.get("id").equals(Store.nz(r.p("applyId"))) && q.get("userId").equals(r.uid)) {
                q.put("state", "2");
                q.put("returnDate", Store.today());
                return ok(null);
            }
        }
        return fail("记录不存在");
    }

    // ---------------------------------------------------------------- files (8999) and the interaction page (84)

    private static Object file(Req r) {
        String path = r.ex.getRequestURI().getPath().substring("/group1/".length());
        Map<String, String> f = store.file(path);
        if (f == null) {
            Raw nf = new Raw("text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            nf.status = 404;
            return nf;
        }
        String type = path.endsWith(".html") ? "text/html;charset=UTF-8"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/plain;charset=UTF-8";
        return new Raw(type, f.get("content").getBytes(StandardCharsets.UTF_8));
    }

    private static Object blog(Req r) {
        StringBuilder b = new StringBuilder("<h3>互动</h3>");
        if (r.uid != null) {
            b.append("<p>").append(esc(store.userName(r.uid))).append("，你好</p>");
        }
        for (Map<String, String> a : Store.newestFirst(store.activities, "1")) {
            b.append("<div><h4>").append(esc(a.get("title"))).append("</h4><p>").append(esc(a.get("createTime")))
                .append("</p>").append(a.get("content")).append("</div><hr>");
        }
        return html("互动", b.toString());
    }
}
