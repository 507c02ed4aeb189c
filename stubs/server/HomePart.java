// The stand-in back end, home part: what Home (HomeActivity), its workbench (jetpack HomeFragment) and the menu
// permission gate (PermissionNavigator) ask, answered from data/home.json (per company: customerId).
//   POST /hdsec/company/getAppHideDur                         {customerId} -> data.appHideDur (minutes)
//   POST /hdsec/company/getCheckInRange                       {customerId} -> data: the check-in range (metres)
//   POST .../honey-erp-service/v1/sync/store                  {companyId, userId, ...}: the store sync is recorded
//   POST .../honey-erp-service/v1/homePageStatics/summary     {compId, userId, storeNo} -> figures computed from the
//        ERP tables the cards' screens read: today's sales of all stores and of the user's first store group, the
//        user's yesterday's sales; the share of stores that sold today (%); the user's store's near-expiry (90 days)
//        and out-of-stock goods, the new goods
//   POST {/hdsec,/svc,/service}/singleItem/getuserrole       {customerId, roleId, sourceId}: granted when the role holds
//        the code, else handed on to the part that registered the path before, else refused
//   POST .../honey-medical/v1/appAuth/checkMenuAuth           {menuList}, header companyId -> data {code: opened}; a
//        company with no menu service gets status 1001 and a message
//   POST /hdsec/hooksheet/openStatus                          {customerId} -> allcount 1 when the check-off is opened
//   POST .../mer-manager/1.0/csd-msg/_search                  {merCode} -> the merchant's quick replies
//   POST .../honey-medical/v1/mobileUser/appLogout            header loginId: the user's logout is recorded
//   POST {/hdsec,/service}/userrole/getuserreportrole         {customerId, roleId, reportId}: granted when the role holds it,
//        else status 10005; companies and roles not in home.json are handed on
//   POST /hdsec/membership/setPoints4ShareApp                 {customerId, userId}: a share adds points -> data: the total
//   POST .../honey-medical/v1/chealth/getLoginUrl             {deviceId}, header companyId -> data: the health store's
//        page for this company and device
//   POST .../honey-medical/v1/yyk/getLoginUrl                 header companyId -> data: the drug cloud's page (云药库)
//   POST /hdsec/app/sendMessage/getFirstPageSendMessageList(ByPage) {pageNum, pageSize} -> a page of the news flash,
//        newest first
//   POST /hdsec/message/getBanner                             the enabled banners in their order
//   POST {/app,/svc,/hdsec}/api/listAppIcons                  {customerId} -> data {code: icon path} of the company
//   POST {/train,/portal}/trainInterface/getRedStatus         {customerId, userId} -> data "true" when the user has new
//        manufacturer training; /svc/api/training/existRedMoney answered as /hdsec's
//   TCP  im.example:9410                                      the customer-service IM (HomeActivity.connectIm): JSON
//        lines; a message whose token is the account's IM token (im-{account}-...) is answered with msgtype 2,
//        any other closes the connection
//   GET  /hdsec/html/{page}                                   the web container's pages: a title and buttons calling the
//        app's interface (window.webview); a page MainActivity shows without its title bar defines the object its Back
//        calls (MyHdsec, SharePage, helpPage: back() leaves the page) and a 返回 that calls it
//   POST /hdsec/feedback/submit {customerId, userId, content}   意见反馈's text kept (home.json's feedback); empty refused
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HomePart implements Part {

    private Data data;
    private Sql sql;
    /** companyId -> the time of its latest store sync. */
    final Map<String, Long> storeSyncs = new ConcurrentHashMap<>();
    /** loginId -> the time of the user's latest logout. */
    final Map<String, Long> logouts = new ConcurrentHashMap<>();
    /** customerId/userId -> share points. */
    final Map<String, Integer> points = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        data = server.data();
        sql = server.sql();
        server.route("/hdsec/company/getAppHideDur", r -> companyValue(r, "appHideDur", true));
        server.route("/hdsec/company/getCheckInRange", r -> companyValue(r, "checkInRange", false));
        for (String base : new String[]{"/honey-erp-service/", "/businesses-gateway/honey-erp-service/"}) {
            server.route(base + "v1/sync/store", this::syncStore);
            server.route(base + "v1/homePageStatics/summary", this::summary);
        }
        for (String base : new String[]{"/hdsec", "/svc"}) {
            StubServer.Handler other = server.handler(base + "/singleItem/getuserrole");
            server.route(base + "/singleItem/getuserrole", r -> userRole(r, other));
        }
        // the older screens' portal service: the same answers as /hdsec
        server.route("/service/singleItem/getuserrole", r -> server.handler("/hdsec/singleItem/getuserrole").handle(r));
        server.route("/service/userrole/getuserreportrole", r -> server.handler("/hdsec/userrole/getuserreportrole").handle(r));
        server.route("/hdsec/hooksheet/openStatus", this::hooksheetStatus);
        server.route("/honey-medical/v1/appAuth/checkMenuAuth", this::menuAuth);
        server.route("/businesses-gateway/honey-medical/v1/appAuth/checkMenuAuth", this::menuAuth);
        server.route("/businesses-gateway/mer-manager/1.0/csd-msg/_search", this::shortcuts);
        server.route("/honey-medical/v1/mobileUser/appLogout", this::logout);
        StubServer.Handler otherReports = server.handler("/hdsec/userrole/getuserreportrole");
        server.route("/hdsec/userrole/getuserreportrole", r -> reportRole(r, otherReports));
        server.route("/hdsec/membership/setPoints4ShareApp", this::sharePoints);
        server.route("/hdsec/html/", this::page);
        server.route("/hdsec/feedback/submit", this::feedback);
        startIm();
        server.route("/hdsec/app/sendMessage/getFirstPageSendMessageListByPage", this::newsFlash);
        server.route("/hdsec/app/sendMessage/getFirstPageSendMessageList", this::newsFlash);
        server.route("/hdsec/message/getBanner", this::banners);
        for (String base : new String[]{"/app", "/svc", "/hdsec"}) {
            server.route(base + "/api/listAppIcons", this::appIcons);
        }
        server.route("/svc/api/training/existRedMoney", r -> server.handler("/hdsec/api/training/existRedMoney").handle(r));
        server.route("/train/trainInterface/getRedStatus", this::trainingNews);
        server.route("/portal/trainInterface/getRedStatus", this::trainingNews);
        server.route("/honey-medical/v1/chealth/getLoginUrl", this::healthUrl);
        server.route("/businesses-gateway/honey-medical/v1/chealth/getLoginUrl", this::healthUrl);
        server.route("/honey-medical/v1/yyk/getLoginUrl", this::healthUrl);
        server.route("/businesses-gateway/honey-medical/v1/yyk/getLoginUrl", this::healthUrl);
        server.route("/businesses-gateway/honey-medical/v1/mobileUser/appLogout", this::logout);
    }

    private JsonObject file() throws IOException {
        return data.file("home");
    }

    private JsonObject company(String customerId) throws IOException {
        JsonObject companies = file().getAsJsonObject("companies");
        return customerId != null && companies.has(customerId) ? companies.getAsJsonObject(customerId) : null;
    }

    private static JsonObject envelope(boolean ok, String status, String errors) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        o.addProperty("status", status);
        if (errors != null) {
            o.addProperty("errors", errors);
        }
        return o;
    }

    private Reply refused(String status) throws IOException {
        return Reply.json(envelope(false, status, file().getAsJsonObject("messages").get("noCompany").getAsString()).toString());
    }

    /** A company's setting, as data.{name} (inObject) or as data itself. */
    Reply companyValue(Request request, String name, boolean inObject) throws IOException {
        JsonObject c = company(request.param("customerId"));
        if (c == null) {
            return refused("1001");
        }
        JsonObject reply = envelope(true, "200", null);
        if (inObject) {
            JsonObject d = new JsonObject();
            d.add(name, c.get(name));
            reply.add("data", d);
        } else {
            reply.addProperty("data", c.get(name).getAsString());
        }
        return Reply.json(reply.toString());
    }

    Reply syncStore(Request request) {
        String companyId = request.param("companyId");
        if (companyId == null || companyId.isEmpty()) {
            return Reply.json(envelope(false, "400", "companyId").toString());
        }
        storeSyncs.put(companyId, System.currentTimeMillis());
        return Reply.json(envelope(true, "200", null).toString());
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    Reply summary(Request request) throws Exception {
        JsonObject c = company(request.param("compId"));
        if (c == null) {
            return refused("1001");
        }
        String userId = request.param("userId");
        String storeNo = request.param("storeNo");
        if (storeNo == null || storeNo.isEmpty()) {
            // none picked: the user's own store, getBus2's first row as the app reads it
            List<List<String>> stores = sql.run("getBus2", request);
            storeNo = stores.isEmpty() ? "" : stores.get(0).get(0);
        }
        // the ERP tables the cards' screens read: 销售速报 (every store) and 区域上报 (the user's first group, else every
        // store) today, 个人业绩 yesterday, 店长上报's share of stores that sold and its out-of-stock goods, 商品速查's
        // near-expiry (90 days) and new goods of the user's store
        List<List<String>> group = sql.query("select s.busno from q_busi_group_store s where s.groupid = (select min(g.id) "
                + "from q_busi_group g where g.customerid = ? and g.userid = ?)", request.param("compId"), userId);
        StringBuilder area = new StringBuilder();
        for (List<String> row : group) {
            area.append(',').append(row.get(0));
        }
        area.append(',');
        String today = "select coalesce(sum(sales), 0) from r_sale_day where saledate = current_date";
        double all = Double.parseDouble(sql.query(today).get(0).get(0));
        double inDistrict = group.isEmpty() ? all : Double.parseDouble(sql.query(today
                + " and ? like concat('%,', busno, ',%')", area.toString()).get(0).get(0));
        Map<String, String> fields = new HashMap<>();
        fields.put("salerId", userId);
        fields.put("busno", storeNo);
        fields.put("busnolist", "[\"" + storeNo + "\"]");
        Request asked = Request.form("/", fields);
        List<List<String>> mine = sql.run("getpersonalData", asked);
        double person = mine.isEmpty() || mine.get(0).get(1).isEmpty() ? 0 : Double.parseDouble(mine.get(0).get(1));
        List<String> sold = sql.query("select cast(100 * count(distinct d.busno) / count(distinct s.busno) as varchar) from q_store s "
                + "left join r_sale_day d on d.busno = s.busno and d.saledate = current_date and d.sales > 0").get(0);
        Set<String> nearExpiry = new HashSet<>();
        for (List<String> row : sql.run("mdsestockExpiresoon", asked)) {
            if (Integer.parseInt(row.get(5)) <= 90) {
                nearExpiry.add(row.get(0));
            }
        }
        int shortage = sql.run("salesReportOfShopowner3", asked).size();
        int fresh = sql.run("mdseNew", asked).size();
        JsonObject d = new JsonObject();
        d.addProperty("salesReport", number(all));
        d.addProperty("districtReport", number(inDistrict));
        d.addProperty("personReport", number(person));
        d.addProperty("shopperDayReport", sold.get(0));
        d.addProperty("effectiveVariety", String.valueOf(nearExpiry.size()));
        d.addProperty("shortageWarning", String.valueOf(shortage));
        d.addProperty("recentProducts", String.valueOf(fresh));
        JsonObject reply = envelope(true, "200", null);
        reply.addProperty("count", "1");
        reply.add("data", d);
        return Reply.json(reply.toString());
    }

    Reply userRole(Request request, StubServer.Handler other) throws Exception {
        JsonObject c = company(request.param("customerId"));
        String roleId = request.param("roleId");
        String code = request.param("sourceId");
        if (c != null && roleId != null && c.getAsJsonObject("roles").has(roleId)) {
            for (JsonElement e : c.getAsJsonObject("roles").getAsJsonArray(roleId)) {
                if (e.getAsString().equals(code)) {
                    JsonObject ok = envelope(true, "200", null);
                    ok.addProperty("data", code);
                    return Reply.json(ok.toString());
                }
            }
        }
        if (other != null) {
            return other.handle(request);
        }
        return Reply.json(envelope(false, "500", file().getAsJsonObject("messages").get("noRole").getAsString()).toString());
    }

    Reply menuAuth(Request request) throws IOException {
        JsonObject c = company(request.header("companyId"));
        if (c == null) {
            return refused("1001");
        }
        Set<String> opened = new HashSet<>();
        for (JsonElement e : c.getAsJsonArray("menuAuth")) {
            opened.add(e.getAsString());
        }
        JsonObject d = new JsonObject();
        JsonObject body = request.json();
        if (body != null && body.has("menuList")) {
            for (JsonElement e : body.getAsJsonArray("menuList")) {
                d.addProperty(e.getAsString(), opened.contains(e.getAsString()));
            }
        }
        JsonObject reply = envelope(true, "200", null);
        reply.add("data", d);
        return Reply.json(reply.toString());
    }

    Reply hooksheetStatus(Request request) throws IOException {
        JsonObject c = company(request.param("customerId"));
        int opened = c != null && c.get("hooksheetOpened").getAsBoolean() ? 1 : 0;
        JsonObject reply = envelope(true, "200", null);
        reply.addProperty("count", opened);
        reply.addProperty("allcount", opened);
        return Reply.json(reply.toString());
    }

    Reply shortcuts(Request request) throws IOException {
        String merCode = request.param("merCode");
        JsonObject all = file().getAsJsonObject("shortcuts");
        JsonArray rows = new JsonArray();
        if (merCode != null && all.has(merCode)) {
            int i = 0;
            for (JsonElement e : all.getAsJsonArray(merCode)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", merCode + "-" + (++i));
                row.addProperty("merCode", merCode);
                row.addProperty("msg", e.getAsString());
                row.addProperty("isvalid", "1");
                rows.add(row);
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", 1);
        page.addProperty("pageSize", rows.size());
        page.addProperty("totalCount", rows.size());
        page.addProperty("totalPage", 1);
        page.add("data", rows);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "10000");
        reply.addProperty("msg", "操作成功");
        reply.addProperty("timestamp", System.currentTimeMillis());
        reply.add("data", page);
        return Reply.json(reply.toString());
    }

    Reply logout(Request request) {
        String loginId = request.header("loginId");
        if (loginId == null || loginId.isEmpty()) {
            return Reply.json(envelope(false, "401", "loginId").toString());
        }
        logouts.put(loginId, System.currentTimeMillis());
        return Reply.json(envelope(true, "200", null).toString());
    }

    Reply reportRole(Request request, StubServer.Handler other) throws Exception {
        JsonObject c = company(request.param("customerId"));
        String roleId = request.param("roleId");
        boolean known = c != null && roleId != null && c.getAsJsonObject("reportRoles").has(roleId);
        if (known) {
            for (JsonElement e : c.getAsJsonObject("reportRoles").getAsJsonArray(roleId)) {
                if (e.getAsString().equals(request.param("reportId"))) {
                    return Reply.json(envelope(true, "200", null).toString());
                }
            }
        }
        if (!known && other != null) {
            // a company or role this part doesn't hold: the part before it may answer
            return other.handle(request);
        }
        // 10005: the status the app's callers take for "no permission" (RefreshCallback, MainRouteCallback)
        return Reply.json(envelope(false, "10005", file().getAsJsonObject("messages").get("noRole").getAsString()).toString());
    }

    Reply sharePoints(Request request) throws IOException {
        if (company(request.param("customerId")) == null) {
            return refused("1001");
        }
        int total = points.merge(request.param("customerId") + "/" + request.param("userId"), file().get("sharePoints").getAsInt(), Integer::sum);
        JsonObject reply = envelope(true, "200", null);
        reply.addProperty("data", String.valueOf(total));
        return Reply.json(reply.toString());
    }

    /** 意见反馈's text, kept with the user's company and id; an empty one is refused. */
    Reply feedback(Request request) throws IOException {
        String content = request.param("content") == null ? "" : request.param("content").trim();
        if (content.isEmpty()) {
            return Reply.json(envelope(false, "400", "请输入反馈内容").toString());
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("customerId", request.param("customerId"));
        kept.addProperty("userId", request.param("userId"));
        kept.addProperty("content", content);
        kept.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        JsonArray all = file().getAsJsonArray("feedback");
        synchronized (all) {
            all.add(kept);
        }
        return Reply.json(envelope(true, "200", "感谢您的反馈").toString());
    }

    Reply page(Request request) throws IOException {
        String name = request.pathAfter("/hdsec/html");
        JsonObject pages = file().getAsJsonObject("pages");
        if (!pages.has(name)) {
            return Reply.notFound(request.path);
        }
        JsonObject p = pages.getAsJsonObject(name);
        String title = p.get("title").getAsString();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3>");
        for (JsonElement e : p.has("inputs") ? p.getAsJsonArray("inputs") : new JsonArray()) {
            html.append("<p><input type=\"password\" id=\"").append(e.getAsJsonArray().get(0).getAsString())
                    .append("\" placeholder=\"").append(e.getAsJsonArray().get(1).getAsString()).append("\"></p>");
        }
        if (p.has("text")) {
            html.append("<p><textarea id=\"").append(p.getAsJsonArray("text").get(0).getAsString()).append("\" placeholder=\"")
                    .append(p.getAsJsonArray("text").get(1).getAsString()).append("\"></textarea></p>");
        }
        if (p.has("back")) {
            // what MainActivity.onKeyDown calls on Back for a page it shows without its own title bar
            String back = p.get("back").getAsString();
            html.append("<script>var ").append(back).append(" = {back: function () { webview.goHome(); }};</script>")
                    .append("<p><button onclick=\"").append(back).append(".back()\">返回</button></p>");
        }
        for (JsonElement e : p.getAsJsonArray("buttons")) {
            JsonArray b = e.getAsJsonArray();
            html.append("<p><button onclick=\"").append(b.get(1).getAsString()).append("\">")
                    .append(b.get(0).getAsString()).append("</button></p>");
        }
        html.append("</body></html>");
        return new Reply(200, "text/html; charset=utf-8", html.toString());
    }

    Reply healthUrl(Request request) throws IOException {
        String companyId = request.header("companyId");
        if (company(companyId) == null) {
            return refused("1001");
        }
        JsonObject reply = envelope(true, "200", null);
        String page = request.path.contains("/yyk/") ? "yyk/index.html?companyId=" + companyId
                : "chealth/index.html?companyId=" + companyId + "&deviceId=" + request.param("deviceId");
        reply.addProperty("data", "http://app.example:8080/hdsec/html/" + page);
        return Reply.json(reply.toString());
    }

    Reply newsFlash(Request request) throws IOException {
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement e : file().getAsJsonArray("newsFlash")) {
            news.add(e.getAsJsonObject());
        }
        news.sort(Comparator.comparing((JsonObject n) -> n.get("startTime").getAsString()).reversed());
        int size = Math.max(1, parse(request.param("pageSize"), 10));
        int from = (Math.max(1, parse(request.param("pageNum"), 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(news.size(), from + size); i++) {
            page.add(news.get(i));
        }
        JsonObject reply = envelope(true, "200", null);
        reply.addProperty("count", String.valueOf(news.size()));
        reply.add("data", page);
        return Reply.json(reply.toString());
    }

    Reply banners(Request request) throws IOException {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonElement e : file().getAsJsonArray("banners")) {
            if ("1".equals(e.getAsJsonObject().get("is_enabled").getAsString())) {
                shown.add(e.getAsJsonObject());
            }
        }
        shown.sort(Comparator.comparing((JsonObject b) -> parse(b.get("order_index").getAsString(), 0)));
        JsonArray list = new JsonArray();
        shown.forEach(list::add);
        JsonObject reply = envelope(true, "200", null);
        reply.addProperty("count", list.size());
        reply.add("data", list);
        return Reply.json(reply.toString());
    }

    Reply appIcons(Request request) throws IOException {
        JsonObject c = company(request.param("customerId"));
        if (c == null) {
            return refused("1001");
        }
        JsonObject reply = envelope(true, "200", null);
        reply.add("data", c.getAsJsonObject("appIcons"));
        return Reply.json(reply.toString());
    }

    /** Whether the user has manufacturer training not yet seen (the index's 厂家培训 mark). */
    Reply trainingNews(Request request) throws IOException {
        JsonObject c = company(request.param("customerId"));
        boolean news = c != null && c.getAsJsonArray("newTrainingFor").contains(new JsonPrimitive(String.valueOf(request.param("userId"))));
        JsonObject reply = envelope(true, "200", null);
        reply.addProperty("data", String.valueOf(news));
        return Reply.json(reply.toString());
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Listens on im.example:9410 (the server's bind address); a listener of an earlier start keeps the port. */
    private void startIm() {
        ServerSocket listener;
        try {
            listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(System.getProperty("stub.server.bind", "127.0.0.1"), 9410));
        } catch (IOException e) {
            return;
        }
        Thread accepting = new Thread(() -> {
            while (true) {
                try {
                    Socket client = listener.accept();
                    Thread serving = new Thread(() -> serveIm(client), "stub-im");
                    serving.setDaemon(true);
                    serving.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-im");
        accepting.setDaemon(true);
        accepting.start();
    }

    void serveIm(Socket client) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                String account = message.has("account") && !message.get("account").isJsonNull() ? message.get("account").getAsString() : "";
                String token = message.has("token") ? message.get("token").getAsString() : "";
                if (account.isEmpty() || !token.startsWith("im-" + account + "-")) {
                    return;
                }
                message.addProperty("msgtype", 2);
                out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the client went away, or sent no JSON
        }
    }
}
