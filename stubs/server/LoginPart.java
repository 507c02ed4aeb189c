// The stand-in back end, login part: what the company login (LoginActivity2 -> LoginFlow) asks after the
// ERP's SQL actions (data/login.actions.json, data/login.sql), answered from data/login.json and the ERP rows.
//   POST /hdsec/utils/getTimestamp                    server time (ms), for the age of a company QR code
//   POST /hdsec/api/isInnerNetwork                    whether an ERP server address is on the inner network
//   POST /hdsec/mobileuser/getMobileUserByMobileNo    the ERP user id bound to a phone number in a company (the demo's: its phone)
//   POST /hdsec/company/userauto                      the login of a company's user is recorded
//   POST /hdsec/mobileuser/setCID, updateCID          the push id of the device; some accounts must verify first
//   POST /hdsec/singleItem/listPermission             the user group's level and menu permissions
//   POST /hdsec/company/judgeSingleItemAuth           the company's protocol-version detail switch
//   POST /hdsec/report/list                           the report definitions
//   POST /app/mobileuser/getVerifyCode, setVerifyCode  binding a phone to the ERP user (SMS code)
//   POST /app/mobileuser/getDeviceCode, setDeviceToken the new-device check: SMS code to the bound phone, then
//        the device is trusted for setCID
//   POST /app/mobileuser/getSecurityKey, getVerifyCodeByTel, checkVerifyCode   the forgotten password's SMS code
//   POST /hdsec/mobileuser/loginRegistUser, checkRegistUser, insertRegistUser; /app/.../updateRegistUser
//        the demo environment's phone accounts: log in, check a phone is free, register, new password
// Codes the server texts are kept in the data file's outbox.sms (phone -> code), as the phone would receive them.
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
        server.route("/api/mobileuser/getMobileUserByMobileNo", this::mobileUser);
        server.route("/app/mobileuser/getVerifyCode", this::bindCode);
        server.route("/app/mobileuser/setVerifyCode", this::bindPhone);
        server.route("/app/mobileuser/getDeviceCode", this::deviceCode);
        server.route("/app/mobileuser/setDeviceToken", this::trustDevice);
        for (String base : new String[]{"/app", "/hdsec"}) {
            server.route(base + "/mobileuser/getSecurityKey", this::securityKey);
            server.route(base + "/mobileuser/getVerifyCodeByTel", this::forgotCode);
            server.route(base + "/mobileuser/checkVerifyCode", r -> smsMatches(r.param("mobileNo"), r.param("verifyCode"), false)
                    ? ok(null) : fail("100060", message("badCode")));
        }
        server.route("/hdsec/mobileuser/loginRegistUser", this::demoLogin);
        server.route("/hdsec/mobileuser/checkRegistUser", r -> demoUser(r.param("mobileNo")) == null
                ? ok(null) : fail("100057", message("registered")));
        server.route("/hdsec/mobileuser/insertRegistUser", this::register);
        server.route("/app/mobileuser/updateRegistUser", this::demoPassword);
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
        if (rows.isEmpty() && "YOUR_COMPANY_ID".equals(request.param("customerId")) && demoUser(request.param("mobileNo")) != null) {
            rows = List.of(List.of(request.param("mobileNo"))); // the demo environment (LoginForgetActivity's id): its phone accounts
        }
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
        if (erpUser(request).isEmpty() || erpUser(request).get(0).get(1).isEmpty()) {
            return fail("100063", message("bindPhone"));
        }
        JsonObject trusted = company.getAsJsonObject("trustedDevices");
        boolean trustedDevice = trusted.has(String.valueOf(userId))
                && trusted.get(userId).getAsString().equals(request.param("deviceToken"));
        if (userId != null && verify.has(userId) && !trustedDevice) {
            JsonObject v = verify.getAsJsonObject(userId);
            return fail(v.get("code").getAsString(), v.get("msg").getAsString());
        }
        return ok(null);
    }

    /** The ERP user of the request's customerId and userId: [userid, mobile], or none. */
    private List<List<String>> erpUser(Request request) throws Exception {
        return sql.query("select u.userid, u.mobile from erp_login_user u join erp_company c on c.compid = u.compid"
                + " where c.customerid = ? and u.userid = ?", request.param("customerId"), request.param("userId"));
    }

    private JsonObject outbox() throws Exception {
        JsonObject file = data.file("login");
        if (!file.has("outbox")) {
            JsonObject outbox = new JsonObject();
            outbox.add("sms", new JsonObject());
            outbox.add("securityKeys", new JsonObject());
            file.add("outbox", outbox);
        }
        return file.getAsJsonObject("outbox");
    }

    /** Texts a new 6-digit code to the phone. */
    private Reply text(String mobile) throws Exception {
        outbox().getAsJsonObject("sms").addProperty(mobile, String.format("%06d", new java.util.Random().nextInt(1000000)));
        return ok(null);
    }

    private boolean smsMatches(String mobile, String code, boolean useUp) throws Exception {
        JsonObject sms = outbox().getAsJsonObject("sms");
        boolean matches = mobile != null && sms.has(mobile) && sms.get(mobile).getAsString().equals(code);
        if (matches && useUp) {
            sms.remove(mobile);
        }
        return matches;
    }

    Reply bindCode(Request request) throws Exception {
        String mobile = request.param("mobileNo");
        List<List<String>> holder = sql.query("select u.userid from erp_login_user u join erp_company c on c.compid = u.compid"
                + " where c.customerid = ? and u.mobile = ? and u.userid <> ?", request.param("customerId"), mobile, request.param("userId"));
        return holder.isEmpty() ? text(mobile) : fail("100057", message("phoneTaken"));
    }

    Reply bindPhone(Request request) throws Exception {
        if (!smsMatches(request.param("mobileNo"), request.param("verifyCode"), true)) {
            return fail("100060", message("badCode"));
        }
        sql.update("update erp_login_user set mobile = ? where userid = ? and compid = (select compid from erp_company where customerid = ?)",
                request.param("mobileNo"), request.param("userId"), request.param("customerId"));
        return ok(null);
    }

    Reply deviceCode(Request request) throws Exception {
        List<List<String>> user = erpUser(request);
        return user.isEmpty() || user.get(0).get(1).isEmpty() ? fail("100063", message("bindPhone")) : text(user.get(0).get(1));
    }

    Reply trustDevice(Request request) throws Exception {
        List<List<String>> user = erpUser(request);
        if (user.isEmpty() || !smsMatches(user.get(0).get(1), request.param("deviceCode"), true)) {
            return fail("100060", message("badCode"));
        }
        company(request.param("customerId")).getAsJsonObject("trustedDevices").addProperty(request.param("userId"), request.param("deviceToken"));
        return ok(null);
    }

    /** A one-time key for the phone, which the app sends back (in its own cipher) to have the code texted. */
    Reply securityKey(Request request) throws Exception {
        String key = java.util.UUID.randomUUID().toString().substring(0, 8);
        outbox().getAsJsonObject("securityKeys").addProperty(String.valueOf(request.param("securityId")), key);
        return ok(key);
    }

    /** The app's cipher of a text (its PrefStore.encrypt), in which it sends the one-time key back. */
    static String cipher(String text) {
        StringBuilder digits = new StringBuilder();
        for (char c : text.toCharArray()) {
            digits.append((c + 100) * 23);
        }
        digits.reverse();
        StringBuilder out = new StringBuilder();
        for (int y = 1; y <= digits.length(); y++) {
            out.append((char) ((digits.charAt(y - 1) - '0') * 5 + 32 + y));
        }
        return out.toString().replace("'", "''");
    }

    /** Texts a code to the phone that sends back (in the app's cipher) the key issued to it. */
    Reply forgotCode(Request request) throws Exception {
        String mobile = request.param("mobileNo");
        JsonObject keys = outbox().getAsJsonObject("securityKeys");
        if (mobile == null || !keys.has(mobile) || !cipher(keys.get(mobile).getAsString()).equals(request.param("verifyCode"))) {
            return fail("100062", message("noSecurityKey"));
        }
        outbox().getAsJsonObject("securityKeys").remove(mobile);
        return text(mobile);
    }

    private JsonObject demoUser(String mobile) throws Exception {
        for (com.google.gson.JsonElement e : data.file("login").getAsJsonArray("demoUsers")) {
            if (e.getAsJsonObject().get("mobileNo").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Reply demoLogin(Request request) throws Exception {
        JsonObject user = demoUser(request.param("mobileNo"));
        if (user == null) {
            return fail("100052", message("notRegistered"));
        }
        return user.get("passWd").getAsString().equals(request.param("passWd")) ? ok(null) : fail("100051", message("badDemoPassword"));
    }

    Reply register(Request request) throws Exception {
        String mobile = request.param("mobileNo");
        if (mobile == null || !mobile.matches("1\\d{10}") || demoUser(mobile) != null) {
            return fail("100057", message("registered"));
        }
        JsonObject user = new JsonObject();
        user.addProperty("mobileNo", mobile);
        user.addProperty("companyName", request.param("companyName"));
        user.addProperty("passWd", request.param("passWd"));
        data.file("login").getAsJsonArray("demoUsers").add(user);
        return ok(null);
    }

    Reply demoPassword(Request request) throws Exception {
        JsonObject user = demoUser(request.param("mobileNo"));
        if (user == null) {
            return fail("100052", message("notRegistered"));
        }
        user.addProperty("passWd", request.param("passWd"));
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
