// The stand-in back end, login part: what the company login (LoginActivity2 -> LoginFlow) asks after the
// ERP's SQL actions (data/login.actions.json, data/login.sql), answered from data/login.json and the ERP rows.
//   POST /hdsec/utils/getTimestamp                    server time (ms), for the age of a company QR code
//   POST /hdsec/api/isInnerNetwork                    whether an ERP server address is on the inner network
//   POST /hdsec/mobileuser/getMobileUserByMobileNo    the ERP user id bound to a phone number in a company
//   POST /hdsec/company/userauto                      the login of a company's user is recorded
//   POST /hdsec/mobileuser/setCID, updateCID          the push id of the device; some accounts must verify first
//   POST /hdsec/singleItem/listPermission             the user group's level and menu permissions
//   POST /hdsec/company/judgeSingleItemAuth           the company's protocol-version detail switch
//   POST /hdsec/report/list                           the report definitions
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class LoginPart implements Part {

    private Data data;
    private Sql sql;

    @Override
    public void register(StubServer server) {
        data = server.data();
        sql = server.sql();
        server.route("/hdsec/utils/getTimestamp", r -> ok(System.currentTimeMillis()));
        server.route("/hdsec/api/isInnerNetwork", this::innerNetwork);
        server.route("/hdsec/mobileuser/getMobileUserByMobileNo", this::mobileUser);
        server.route("/hdsec/company/userauto", this::userAuto);
        server.route("/hdsec/mobileuser/setCID", this::setCid);
        server.route("/hdsec/mobileuser/updateCID", r -> ok(null));
        server.route("/hdsec/singleItem/listPermission", this::listPermission);
        server.route("/hdsec/company/judgeSingleItemAuth", this::singleItemAuth);
        server.route("/hdsec/report/list", r -> ok(data.file("login").getAsJsonArray("reports")));
    }

    static Reply ok(Object value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        if (value instanceof JsonObject || value instanceof JsonArray) {
            reply.add("data", (com.google.gson.JsonElement) value);
        } else if (value != null) {
            reply.addProperty("data", String.valueOf(value));
        }
        return Reply.json(reply.toString());
    }

    static Reply fail(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("status", status);
        reply.addProperty("errors", message);
        return Reply.json(reply.toString());
    }

    private String message(String key) throws Exception {
        return data.file("login").getAsJsonObject("messages").get(key).getAsString();
    }

    private JsonObject company(String customerId) throws Exception {
        JsonObject companies = data.file("login").getAsJsonObject("companies");
        return customerId != null && companies.has(customerId) ? companies.getAsJsonObject(customerId) : null;
    }

    /** An ERP server is on the inner network when its address is a private one (none of the stored ones is). */
    Reply innerNetwork(Request request) {
        String url = String.valueOf(request.param("serverUrl"));
        return ok(String.valueOf(url.matches("https?://(10|192\\.168|172\\.(1[6-9]|2\\d|3[01]))\\..*")));
    }

    Reply mobileUser(Request request) throws Exception {
        List<List<String>> rows = sql.query("select u.userid from erp_login_user u join erp_company c on c.compid = u.compid"
                + " where c.customerid = ? and u.mobile = ?", request.param("customerId"), request.param("mobileNo"));
        if (rows.isEmpty()) {
            return fail("10003", message("noMobileUser"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("userId", rows.get(0).get(0));
        return ok(d);
    }

    Reply userAuto(Request request) throws Exception {
        return company(request.param("customerId")) == null ? fail("10001", message("noCompany")) : ok(null);
    }

    Reply setCid(Request request) throws Exception {
        JsonObject company = company(request.param("customerId"));
        if (company == null) {
            return fail("10001", message("noCompany"));
        }
        JsonObject verify = company.getAsJsonObject("verifyFirst");
        String userId = request.param("userId");
        if (userId != null && verify.has(userId)) {
            JsonObject v = verify.getAsJsonObject(userId);
            return fail(v.get("code").getAsString(), v.get("msg").getAsString());
        }
        return ok(null);
    }

    Reply listPermission(Request request) throws Exception {
        JsonObject company = company(request.param("customerId"));
        if (company == null) {
            return fail("10001", message("noCompany"));
        }
        JsonObject roles = company.getAsJsonObject("roles");
        String roleId = request.param("roleId");
        JsonObject role = roleId != null && roles.has(roleId) ? roles.getAsJsonObject(roleId) : null;
        JsonObject d = new JsonObject();
        d.addProperty("level", role == null ? "3" : role.get("level").getAsString());
        d.add("permissionList", role == null ? new JsonArray() : role.getAsJsonArray("permissions"));
        return ok(d);
    }

    Reply singleItemAuth(Request request) throws Exception {
        JsonObject company = company(request.param("customerId"));
        JsonObject d = new JsonObject();
        d.addProperty("singleItemAuthStatus", company == null ? "off" : company.get("singleItemAuthStatus").getAsString());
        return ok(d);
    }
}
