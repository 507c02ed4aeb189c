// The stand-in back end, home part: what Home (HomeActivity), its workbench (jetpack HomeFragment) and the menu
// permission gate (PermissionNavigator) ask, answered from data/home.json (per company: customerId).
//   POST /hdsec/company/getAppHideDur                         {customerId} -> data.appHideDur (minutes)
//   POST /hdsec/company/getCheckInRange                       {customerId} -> data: the check-in range (metres)
//   POST .../honey-erp-service/v1/sync/store                  {companyId, userId, ...}: the store sync is recorded
//   POST .../honey-erp-service/v1/homePageStatics/summary     {compId, userId, storeNo} -> figures computed from the
//        company's sales, stores and wares: sales of all, of the user's district, of the user; the share of stores
//        that sold (%); near-expiry (90 days), short (stock under minimum) and new wares
//   POST {/hdsec,/svc}/singleItem/getuserrole                 {customerId, roleId, sourceId}: granted when the role holds
//        the code, else handed on to the part that registered the path before, else refused
//   POST .../honey-medical/v1/appAuth/checkMenuAuth           {menuList}, header companyId -> data {code: opened}; a
//        company with no menu service gets status 1001 and a message
//   POST /hdsec/hooksheet/openStatus                          {customerId} -> allcount 1 when the check-off is opened
//   POST .../mer-manager/1.0/csd-msg/_search                  {merCode} -> the merchant's quick replies
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HomePart implements Part {

    private Data data;
    /** companyId -> the time of its latest store sync. */
    final Map<String, Long> storeSyncs = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        data = server.data();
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
        server.route("/hdsec/hooksheet/openStatus", this::hooksheetStatus);
        server.route("/honey-medical/v1/appAuth/checkMenuAuth", this::menuAuth);
        server.route("/businesses-gateway/honey-medical/v1/appAuth/checkMenuAuth", this::menuAuth);
        server.route("/businesses-gateway/mer-manager/1.0/csd-msg/_search", this::shortcuts);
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

    Reply summary(Request request) throws IOException {
        JsonObject c = company(request.param("compId"));
        if (c == null) {
            return refused("1001");
        }
        String userId = request.param("userId");
        String storeNo = request.param("storeNo");
        Map<String, String> districts = new ConcurrentHashMap<>();
        for (JsonElement e : c.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            districts.put(s.get("busno").getAsString(), s.get("district").getAsString());
        }
        JsonArray sales = c.getAsJsonArray("sales");
        String district = storeNo == null ? null : districts.get(storeNo);
        for (JsonElement e : sales) {
            JsonObject s = e.getAsJsonObject();
            if (district == null && s.get("userId").getAsString().equals(userId)) {
                district = districts.get(s.get("busno").getAsString());
            }
        }
        double all = 0, inDistrict = 0, mine = 0;
        Set<String> sold = new HashSet<>();
        for (JsonElement e : sales) {
            JsonObject s = e.getAsJsonObject();
            double amount = s.get("amount").getAsDouble();
            String busno = s.get("busno").getAsString();
            all += amount;
            if (district != null && district.equals(districts.get(busno))) {
                inDistrict += amount;
            }
            if (s.get("userId").getAsString().equals(userId)) {
                mine += amount;
            }
            sold.add(busno);
        }
        int nearExpiry = 0, shortage = 0, fresh = 0;
        for (JsonElement e : c.getAsJsonArray("wares")) {
            JsonObject w = e.getAsJsonObject();
            nearExpiry += w.get("expiryDays").getAsInt() <= 90 ? 1 : 0;
            shortage += w.get("stock").getAsDouble() < w.get("minStock").getAsDouble() ? 1 : 0;
            fresh += w.get("isNew").getAsBoolean() ? 1 : 0;
        }
        JsonObject d = new JsonObject();
        d.addProperty("salesReport", number(all));
        d.addProperty("districtReport", number(inDistrict));
        d.addProperty("personReport", number(mine));
        d.addProperty("shopperDayReport", String.valueOf(districts.isEmpty() ? 0 : Math.round(100.0 * sold.size() / districts.size())));
        d.addProperty("effectiveVariety", String.valueOf(nearExpiry));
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
}
