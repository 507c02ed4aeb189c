// The stand-in back end, "me and wallet" part: the profile, phone binding, collection, role settings
// and the wallet, answered from data/me.json (users keyed by userId; what a request changes stays for
// the run). The ERP administrator list is the SQL action loginForGetAdminList (data/me.sql, me.actions.json).
//   POST /hdsec/membership/getProfile|getPoint|getGrade          {customerId, userId} -> the user's fields
//   POST /hdsec/mobileuser/setBirthday|setHobby                  stores birthday / hobby (JSON)
//   POST /hdsec/mobileuser/uploadHeadPic?customerId&userId       multipart headPic: the user's new avatar (a new imgPath naming its size)
//   GET  /hdsec/{imgPath}                                       the avatar: an uploaded one (headPic/...), a seeded one (data/avatar_*)
//   POST /hdsec/singleItem/getuserrole                           {userId, code} -> ok when the user holds the code
//   POST /hdsec/mobileuser/doesMobileNoExist                     100057 when another user has mobileNo
//   POST /hdsec/mobileuser/getVerifyCode                         sends (stores in "smsCodes") a 6-digit code
//   POST /hdsec/mobileuser/setVerifyCode                         checks the code (100058-100061, 100057), binds the phone
//   POST /hdsec/mobileuser/getLoginCode                         a fresh back-office login code of the user (kept in "loginCodes")
//   POST /appsec/messageBack/doRelease                          {customerId, mobileNo and/or userId} unbinds that employee's phone
//   POST /hdsec/api/training/getMyCollect|deleteCollects         the user's collection: paged, filtered; delete ids or all
//   POST /hdsec/userrole/getReportRoleList                       report roles of the company
//   POST /hdsec/userrole/findmobileusergrouplist|findmobileuserrolelist, setusergrouprole|setuserrole
//   POST /hdsec/mobileuser/judgeAdmin|setAdmin                   admin flags of adminUserIdList and of userId / set one
//   .../honey-activity/v1/userAccount/getMyAccount|bindOpenIdByCode|withdrawToWechat (user = loginId header)
//   .../honey-activity/v1/userAccountWithdraw/listMyWithdraw (page, size; a page past the last: result false),
//        v1/commission/user/commission (page, size)
//   POST /app/secWallet/listBankCards|bindBankCards|unbindBankCard|bankNumberDict
//   POST /hdsec/singleItem/listPermission {customerId, userId, roleId}  the user group's level and permissions (the part
//        before it) and, for a user of this part's company, the report roles with the user's own values (else the default)
//   POST /hdsec/user/qrcodeLogin {uuid, userId, customerId}, .../honey-medical/v1/scanLogin/appLogin {key, loginId,
//        companyId}: confirms a waiting back-office / prescription-desk scan login of "scanLogins"; used or unknown fails
//   POST /service/api/sendWxBindVerifyCode {mobileNo} (a user's phone; stored in "smsCodes"),
//        checkedWxBindVerifyCode {mobileNo, verifyCode}, unbindWeixin {customerId, userId};
//        /app/api/bindWeixinEx {customerId, userId, verifyCode}: the official account's code ("wechatAccountCodes")
// SQL actions (me.actions.json): loginForgetCompanyListH2 (the user's other companies, login tables),
// isUserDisable ("1" while the ERP account is active), mdseBarCode (the ware of a barcode, query tables).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MePart implements Part {

    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private final Random random = new Random();
    private Data data;
    /** The uploaded avatars by imgPath, served where the app loads them (/hdsec/{imgPath}) as the seeded data/avatar_* ones. */
    private final java.util.Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        data = server.data();
        server.route("/hdsec/headPic/", r -> picture(pictures.get(r.pathAfter("/hdsec/"))));
        server.route("/hdsec/avatar/", r -> {
            java.io.File f = new java.io.File(data.dir(), "avatar_" + r.pathAfter("/hdsec/avatar/"));
            return picture(f.isFile() ? java.nio.file.Files.readAllBytes(f.toPath()) : null);
        });
        server.route("/hdsec/membership/getProfile", this::profile);
        server.route("/hdsec/membership/getPoint", this::profile);
        server.route("/hdsec/membership/getGrade", this::profile);
        server.route("/hdsec/mobileuser/setBirthday", r -> setField(r, "birthday"));
        server.route("/hdsec/mobileuser/setHobby", r -> setField(r, "hobby"));
        server.route("/hdsec/mobileuser/uploadHeadPic", this::uploadHeadPic);
        // one endpoint, several parts' roles: a role this part doesn't hold is asked of the part before it
        StubServer.Handler other = server.handler("/hdsec/singleItem/getuserrole");
        server.route("/hdsec/singleItem/getuserrole", r -> userRole(r, other));
        server.route("/hdsec/mobileuser/doesMobileNoExist", this::mobileExists);
        server.route("/hdsec/mobileuser/getVerifyCode", this::sendCode);
        server.route("/hdsec/mobileuser/setVerifyCode", this::bindPhone);
        server.route("/appsec/messageBack/doRelease", this::release);
        server.route("/hdsec/mobileuser/getLoginCode", this::loginCode);
        server.route("/hdsec/api/training/getMyCollect", this::collects);
        server.route("/hdsec/api/training/deleteCollects", this::deleteCollects);
        server.route("/hdsec/userrole/getReportRoleList", r -> ok(file().get("reportRoles")));
        server.route("/hdsec/userrole/findmobileusergrouplist", r -> roleValues(r, "groupRoles", "roleId"));
        server.route("/hdsec/userrole/findmobileuserrolelist", r -> roleValues(r, "userRoles", "userId"));
        server.route("/hdsec/userrole/setusergrouprole", r -> setRole(r, "groupRoles", "roleId"));
        server.route("/hdsec/userrole/setuserrole", r -> setRole(r, "userRoles", "userId"));
        server.route("/hdsec/mobileuser/judgeAdmin", this::judgeAdmin);
        server.route("/hdsec/mobileuser/setAdmin", this::setAdmin);
        for (String base : new String[]{"/honey-activity/", "/businesses-gateway/honey-activity/"}) {
            server.route(base + "v1/userAccount/getMyAccount", r -> ok(account(r)));
            server.route(base + "v1/userAccount/bindOpenIdByCode", this::bindWechat);
            server.route(base + "v1/userAccount/withdrawToWechat", this::withdraw);
            server.route(base + "v1/userAccountWithdraw/listMyWithdraw", this::withdrawals);
            server.route(base + "v1/commission/user/commission", this::commissions);
        }
        server.route("/app/secWallet/listBankCards", this::bankCards);
        server.route("/app/secWallet/bindBankCards", this::bindCard);
        server.route("/app/secWallet/unbindBankCard", this::unbindCard);
        server.route("/app/secWallet/bankNumberDict", this::bankDict);
        StubServer.Handler permissions = server.handler("/hdsec/singleItem/listPermission");
        server.route("/hdsec/singleItem/listPermission", r -> listPermission(r, permissions));
        server.route("/hdsec/user/qrcodeLogin", r -> scanLogin(r, "backOffice", "uuid", "userId", "customerId"));
        for (String base : new String[]{"/honey-medical/", "/businesses-gateway/honey-medical/"}) {
            server.route(base + "v1/scanLogin/appLogin", r -> scanLogin(r, "prescription", "key", "loginId", "companyId"));
        }
        server.route("/service/api/sendWxBindVerifyCode", this::sendWxCode);
        server.route("/service/api/checkedWxBindVerifyCode", this::checkWxCode);
        server.route("/service/api/unbindWeixin", r -> setWeixin(r, null));
        server.route("/app/api/bindWeixinEx", r -> setWeixin(r, file().getAsJsonObject("wechatAccountCodes")
                .getAsJsonObject(String.valueOf(r.param("verifyCode")))));
    }

    private JsonObject file() throws IOException {
        return data.file("me");
    }

    static Reply ok(JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        if (value != null) {
            reply.add("data", value);
        }
        return Reply.json(reply.toString());
    }

    static Reply fail(String status, String errors) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("status", status);
        reply.addProperty("errors", errors);
        return Reply.json(reply.toString());
    }

    private JsonObject user(String userId) throws IOException {
        JsonObject users = file().getAsJsonObject("users");
        return userId == null || !users.has(userId) ? null : users.getAsJsonObject(userId);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    Reply profile(Request r) throws IOException {
        JsonObject u = user(r.param("userId"));
        return u == null ? fail("100059", "用户不存在") : ok(u);
    }

    Reply setField(Request r, String field) throws IOException {
        JsonObject u = user(r.param("userId"));
        String value = r.param(field);
        if (u == null || value == null) {
            return fail("100058", "参数不能为空");
        }
        u.addProperty(field, value);
        return ok(null);
    }

    /** The multipart part headPic becomes the user's avatar: a new imgPath naming its size in bytes; its bytes are kept. */
    Reply uploadHeadPic(Request r) throws IOException {
        JsonObject u = user(r.param("userId"));
        String raw = new String(r.bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
        String type = String.valueOf(r.header("Content-Type"));
        int part = raw.indexOf("name=\"headPic\"");
        int start = raw.indexOf("\r\n\r\n", Math.max(part, 0)) + 4;
        int end = raw.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        if (u == null || !str(u, "customerId").equals(r.param("customerId")) || part < 0 || end <= start) {
            return fail("100058", "头像上传失败");
        }
        u.addProperty("imgPath", "headPic/" + r.param("userId") + "_" + (end - start) + "_" + System.currentTimeMillis() + ".jpg");
        pictures.put(str(u, "imgPath"), raw.substring(start, end).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        JsonObject d = new JsonObject();
        d.addProperty("userId", r.param("userId"));
        d.addProperty("customerId", r.param("customerId"));
        d.add("imgPath", u.get("imgPath"));
        d.addProperty("stamp", System.currentTimeMillis());
        return ok(d);
    }

    private static Reply picture(byte[] bytes) {
        return bytes == null ? new Reply(404, "text/plain; charset=utf-8", "no such picture") : new Reply(200, "application/octet-stream", null, bytes);
    }

    Reply userRole(Request r, StubServer.Handler other) throws Exception {
        JsonObject u = user(r.param("userId"));
        String code = r.param("code");
        if (u != null && code != null && u.getAsJsonArray("roles").contains(new JsonParser().parse('"' + code + '"'))) {
            return ok(null);
        }
        return other != null ? other.handle(r) : fail("403", "没有权限");
    }

    private JsonObject userByMobile(String mobile) throws IOException {
        for (java.util.Map.Entry<String, JsonElement> e : file().getAsJsonObject("users").entrySet()) {
            if (mobile.equals(str(e.getValue().getAsJsonObject(), "mobileNo"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    Reply mobileExists(Request r) throws IOException {
        String mobile = r.param("mobileNo");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("100058", "手机号码格式不正确");
        }
        return userByMobile(mobile) != null ? fail("100057", "手机号码已被绑定") : ok(null);
    }

    Reply sendCode(Request r) throws IOException {
        String mobile = r.param("mobileNo");
        if (mobile == null || user(r.param("userId")) == null) {
            return fail("100058", "参数不能为空");
        }
        return textCode(mobile);
    }

    /** Texts a new 6-digit code to the phone (kept in "smsCodes"). */
    private Reply textCode(String mobile) throws IOException {
        JsonObject sent = new JsonObject();
        sent.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        sent.addProperty("time", System.currentTimeMillis());
        file().getAsJsonObject("smsCodes").add(mobile, sent);
        return ok(null);
    }

    Reply bindPhone(Request r) throws IOException {
        String mobile = r.param("mobileNo");
        String code = r.param("verifyCode");
        if (mobile == null || code == null || r.param("userName") == null) {
            return fail("100058", "参数不能为空");
        }
        JsonObject u = user(r.param("userId"));
        if (u == null) {
            return fail("100059", "用户记录不存在");
        }
        Reply wrong = codeError(mobile, code);
        if (wrong != null) {
            return wrong;
        }
        JsonObject holder = userByMobile(mobile);
        if (holder != null && holder != u) {
            return fail("100057", "手机号码已被绑定");
        }
        u.addProperty("mobileNo", mobile);
        file().getAsJsonObject("smsCodes").remove(mobile);
        return ok(null);
    }

    Reply loginCode(Request r) throws IOException {
        String userId = r.param("userId");
        if (user(userId) == null) {
            return fail("100059", "用户不存在");
        }
        String code = String.format("%08d", random.nextInt(100000000));
        file().getAsJsonObject("loginCodes").addProperty(userId, code);
        JsonObject d = new JsonObject();
        d.addProperty("code", code);
        return ok(d);
    }

    Reply release(Request r) throws IOException {
        String mobile = r.param("mobileNo");
        String userId = r.param("userId");
        for (java.util.Map.Entry<String, JsonElement> e : file().getAsJsonObject("users").entrySet()) {
            JsonObject u = e.getValue().getAsJsonObject();
            boolean hit = (mobile != null && mobile.equals(str(u, "mobileNo")) || e.getKey().equals(userId))
                    && str(u, "customerId").equals(r.param("customerId"));
            if (hit) {
                u.addProperty("mobileNo", "");
                return ok(null);
            }
        }
        return fail("100059", "用户记录不存在");
    }

    private static int intParam(Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** One page (1-based) of the array. */
    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    Reply collects(Request r) throws IOException {
        String userId = r.param("userId");
        String type = r.param("sourceType");
        String keywords = r.param("keywords");
        JsonArray mine = new JsonArray();
        for (JsonElement e : file().getAsJsonArray("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userId").equals(userId) && (type == null || type.equals(str(c, "sourceType")))
                    && (keywords == null || str(c, "name").contains(keywords))) {
                mine.add(c);
            }
        }
        return ok(page(mine, intParam(r, "pageNum", 1), intParam(r, "pageSize", 20)));
    }

    Reply deleteCollects(Request r) throws IOException {
        String userId = r.param("userId");
        boolean all = "true".equals(r.param("isDeleteAll"));
        String type = r.param("sourceType");
        java.util.List<String> ids = java.util.Arrays.asList(String.valueOf(r.param("ids")).split(","));
        JsonArray collects = file().getAsJsonArray("collects");
        for (int i = collects.size() - 1; i >= 0; i--) {
            JsonObject c = collects.get(i).getAsJsonObject();
            boolean hit = all ? type == null || type.equals(str(c, "sourceType")) : ids.contains(str(c, "id"));
            if (str(c, "userId").equals(userId) && hit) {
                collects.remove(i);
            }
        }
        return ok(null);
    }

    Reply roleValues(Request r, String table, String idName) throws IOException {
        JsonObject values = file().getAsJsonObject(table).getAsJsonObject(String.valueOf(r.param("reportId")));
        JsonArray out = new JsonArray();
        if (values != null) {
            for (java.util.Map.Entry<String, JsonElement> e : values.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty(idName, e.getKey());
                row.add("roleValue", e.getValue());
                out.add(row);
            }
        }
        return ok(out);
    }

    Reply setRole(Request r, String table, String idName) throws IOException {
        String reportId = r.param("reportId");
        String id = r.param(idName);
        String value = r.param("roleValue");
        if (reportId == null || id == null || value == null) {
            return fail("100058", "参数不能为空");
        }
        JsonObject tables = file().getAsJsonObject(table);
        if (!tables.has(reportId)) {
            tables.add(reportId, new JsonObject());
        }
        tables.getAsJsonObject(reportId).addProperty(id, value);
        return ok(null);
    }

    Reply judgeAdmin(Request r) throws IOException {
        JsonArray admins = file().getAsJsonArray("admins");
        JsonArray list = new JsonArray();
        String asked = r.param("adminUserIdList");
        if (asked != null) {
            for (JsonElement e : JsonParser.parseString(asked).getAsJsonArray()) {
                String userId = str(e.getAsJsonObject(), "userId");
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId);
                row.addProperty("isAdmin", admins.contains(new JsonParser().parse('"' + userId + '"')) ? "1" : "0");
                list.add(row);
            }
        }
        JsonObject d = new JsonObject();
        d.add("adminList", list);
        // whether the asking user is an administrator (CommonUtils.checkAdminStatus reads it)
        d.addProperty("isAdmin", admins.contains(new JsonParser().parse('"' + r.param("userId") + '"')) ? "1" : "0");
        return ok(d);
    }

    Reply setAdmin(Request r) throws IOException {
        String userId = r.param("userId");
        if (userId == null) {
            return fail("100058", "参数不能为空");
        }
        JsonArray admins = file().getAsJsonArray("admins");
        JsonElement id = new JsonParser().parse('"' + userId + '"');
        admins.remove(id);
        if ("1".equals(r.param("isAdmin"))) {
            admins.add(id);
        }
        return ok(null);
    }

    // ---- wallet ----

    /** The signed-in user's wallet (made with a zero balance if the user has none yet). */
    private JsonObject account(Request r) throws IOException {
        String userId = r.header("loginId");
        if (userId == null) {
            return null;
        }
        JsonObject a = wallet(file(), userId, r.header("companyId"));
        a.addProperty("userId", userId);
        a.addProperty("balanceYuan", yuan(a.get("balance").getAsLong()));
        return a;
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** A training reward the user claimed (TrainPart): the wallet's balance and its records (累计) grow by it. */
    static void credit(Data data, String userId, String customerId, String yuan) throws IOException {
        long fen = new BigDecimal(yuan).movePointRight(2).longValue();
        if (fen <= 0 || userId == null) {
            return;
        }
        JsonObject me = data.file("me");
        JsonObject a = wallet(me, userId, customerId);
        a.addProperty("balance", a.get("balance").getAsLong() + fen);
        JsonObject c = new JsonObject();
        c.addProperty("userId", userId);
        c.addProperty("commissionMoney", fen);
        c.addProperty("commissionPayOffTime", now());
        c.addProperty("status", 1);
        me.getAsJsonArray("commissions").add(c);
    }

    /** The user's account in me's accounts; a user who has none gets one with a zero balance. */
    private static JsonObject wallet(JsonObject me, String userId, String customerId) {
        JsonObject accounts = me.getAsJsonObject("accounts");
        if (!accounts.has(userId)) {
            accounts.add(userId, JsonParser.parseString("{\"balance\": 0, \"frozenAmount\": \"0\", \"openId\": \"\","
                    + " \"nickName\": \"\", \"avatarUrl\": \"\"}"));
            accounts.getAsJsonObject(userId).addProperty("companyId", customerId);
        }
        return accounts.getAsJsonObject(userId);
    }

    Reply bindWechat(Request r) throws IOException {
        JsonObject a = account(r);
        JsonObject wechat = file().getAsJsonObject("wechatCodes").getAsJsonObject(String.valueOf(r.param("code")));
        if (a == null || wechat == null) {
            return fail("400", "微信授权码无效");
        }
        a.add("openId", wechat.get("openId"));
        a.add("nickName", wechat.get("nickName"));
        a.addProperty("wechatBindTime", now());
        return ok(a);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Reply withdraw(Request r) throws IOException {
        JsonObject a = account(r);
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.param("amountYuan"));
        } catch (RuntimeException e) {
            return fail("400", "请输入有效金额");
        }
        if (a == null || str(a, "openId").isEmpty()) {
            return fail("400", "请先绑定微信账号");
        }
        long fen = amount.movePointRight(2).longValue();
        if (fen < 100) {
            return fail("400", "最少提现金额为1元");
        }
        if (fen > a.get("balance").getAsLong()) {
            return fail("400", "输入的金额大于余额");
        }
        a.addProperty("balance", a.get("balance").getAsLong() - fen);
        JsonArray withdraws = file().getAsJsonArray("withdraws");
        JsonObject w = new JsonObject();
        w.addProperty("wid", withdraws.size() + 1);
        w.addProperty("withdrawNo", "W" + System.currentTimeMillis());
        w.addProperty("userId", r.header("loginId"));
        w.addProperty("amount", fen);
        w.addProperty("amountYuan", amount.floatValue());
        w.addProperty("realAmount", fen);
        w.addProperty("createTime", now());
        w.addProperty("type", 1);
        w.addProperty("wxStatus", 1);
        withdraws.add(w);
        return ok(null);
    }

    Reply withdrawals(Request r) throws IOException {
        String userId = r.header("loginId");
        JsonArray mine = new JsonArray();
        JsonArray all = file().getAsJsonArray("withdraws");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject w = all.get(i).getAsJsonObject();
            if (str(w, "userId").equals(userId)) {
                mine.add(w);
            }
        }
        int page = intParam(r, "page", 1);
        int size = intParam(r, "size", 10);
        if (page(mine, page, size).size() == 0) {
            // the record list asks for pages until one answers no result
            return fail("404", "没有数据");
        }
        JsonObject d = new JsonObject();
        d.add("list", page(mine, page, size));
        d.addProperty("pageNum", page);
        d.addProperty("pageSize", size);
        d.addProperty("total", mine.size());
        return ok(d);
    }

    Reply commissions(Request r) throws IOException {
        String userId = r.header("loginId");
        JsonArray mine = new JsonArray();
        long total = 0;
        for (JsonElement e : file().getAsJsonArray("commissions")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "userId").equals(userId)) {
                c.addProperty("commissionMoneyYuan", yuan(c.get("commissionMoney").getAsLong()));
                total += c.get("commissionMoney").getAsLong();
                mine.add(c);
            }
        }
        int current = intParam(r, "page", 1);
        int size = intParam(r, "size", 10);
        JsonObject page = new JsonObject();
        page.addProperty("current", current);
        page.addProperty("size", size);
        page.addProperty("total", mine.size());
        page.addProperty("pages", (mine.size() + size - 1) / size);
        page.add("records", page(mine, current, size));
        JsonObject d = new JsonObject();
        d.add("page", page);
        d.addProperty("totalMoney", total);
        d.addProperty("totalMoneyYuan", yuan(total));
        return ok(d);
    }

    Reply bankCards(Request r) throws IOException {
        String userId = r.param("userId");
        JsonArray mine = new JsonArray();
        for (JsonElement e : file().getAsJsonArray("bankCards")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                mine.add(e);
            }
        }
        return ok(page(mine, intParam(r, "currentPage", 1), intParam(r, "showCount", 10)));
    }

    Reply bindCard(Request r) throws IOException {
        String card = r.param("bankCard");
        if (r.param("userId") == null || card == null || !card.matches("\\d{16,19}") || r.param("bankName") == null) {
            return fail("400", "银行卡信息不完整");
        }
        JsonArray cards = file().getAsJsonArray("bankCards");
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(System.nanoTime()));
        for (String k : new String[]{"userId", "customerId", "bankName", "bankCard", "ownerName"}) {
            c.addProperty(k, r.param(k));
        }
        c.addProperty("createTime", now());
        cards.add(c);
        return ok(null);
    }

    Reply unbindCard(Request r) throws IOException {
        JsonArray cards = file().getAsJsonArray("bankCards");
        for (int i = 0; i < cards.size(); i++) {
            if (str(cards.get(i).getAsJsonObject(), "id").equals(r.param("id"))) {
                cards.remove(i);
                return ok(null);
            }
        }
        return fail("400", "银行卡不存在");
    }

    /** The BIN dictionary; the dict only when the app's cached version is older. */
    Reply bankDict(Request r) throws IOException {
        JsonObject dict = file().getAsJsonObject("bankDict").deepCopy();
        if (str(dict, "version").equals(r.param("version"))) {
            dict.remove("dict");
        }
        return ok(dict);
    }

    /** The user group's permissions (the part before) and, for a user of this part's company, the report roles with the user's values. */
    Reply listPermission(Request r, StubServer.Handler other) throws Exception {
        JsonObject u = user(r.param("userId"));
        Reply before = other != null ? other.handle(r) : fail("10001", "公司不存在");
        JsonObject group = JsonParser.parseString(before.body).getAsJsonObject();
        if (u == null || !str(u, "customerId").equals(r.param("customerId")) || !group.get("result").getAsBoolean()) {
            return before;
        }
        JsonArray list = group.getAsJsonObject("data").getAsJsonArray("permissionList").deepCopy();
        for (JsonElement report : file().getAsJsonArray("reportRoles")) {
            for (JsonElement e : report.getAsJsonObject().getAsJsonArray("functionRoleList")) {
                JsonObject role = e.getAsJsonObject();
                JsonObject values = file().getAsJsonObject("userRoles").getAsJsonObject(str(role, "id"));
                JsonObject p = new JsonObject();
                p.addProperty("code", str(role, "id"));
                p.addProperty("reportId", str(role, "id"));
                p.addProperty("remark", str(role, "remark"));
                p.addProperty("sourceType", "2");
                p.addProperty("roleValue", values != null && values.has(r.param("userId"))
                        ? values.get(r.param("userId")).getAsString() : str(role, "defaultValue"));
                list.add(p);
            }
        }
        JsonObject d = group.getAsJsonObject("data").deepCopy();
        d.add("permissionList", list);
        return ok(d);
    }

    Reply scanLogin(Request r, String kind, String keyName, String userName, String companyName) throws IOException {
        JsonObject session = file().getAsJsonObject("scanLogins").getAsJsonObject(String.valueOf(r.param(keyName)));
        JsonObject u = user(r.param(userName));
        if (session == null || !kind.equals(str(session, "kind")) || !"waiting".equals(str(session, "state"))) {
            return fail("100", "二维码已失效，请刷新后重新扫描");
        }
        if (u == null || !str(u, "customerId").equals(r.param(companyName))) {
            return fail("100059", "用户不存在");
        }
        session.addProperty("state", "confirmed");
        session.addProperty("userId", r.param(userName));
        return ok(null);
    }

    Reply sendWxCode(Request r) throws IOException {
        String mobile = r.param("mobileNo");
        if (mobile == null || userByMobile(mobile) == null) {
            return fail("100059", "手机号码未绑定");
        }
        return textCode(mobile);
    }

    Reply checkWxCode(Request r) throws IOException {
        Reply wrong = codeError(String.valueOf(r.param("mobileNo")), r.param("verifyCode"));
        if (wrong == null) {
            file().getAsJsonObject("smsCodes").remove(r.param("mobileNo"));
        }
        return wrong != null ? wrong : ok(null);
    }

    /** Null when code is the one texted to the phone and still fresh, else the failure. */
    private Reply codeError(String mobile, String code) throws IOException {
        JsonObject sent = file().getAsJsonObject("smsCodes").getAsJsonObject(mobile);
        if (sent == null || !str(sent, "code").equals(code)) {
            return fail("100060", "验证码不匹配");
        }
        if (System.currentTimeMillis() - sent.get("time").getAsLong() > CODE_LIFETIME_MS) {
            return fail("100061", "验证码已过期");
        }
        return null;
    }

    /** Binds the WeChat of the official account's code to the user, or (null) unbinds it. */
    Reply setWeixin(Request r, JsonObject wechat) throws IOException {
        JsonObject u = user(r.param("userId"));
        if (u == null || !str(u, "customerId").equals(r.param("customerId"))) {
            return fail("100059", "用户不存在");
        }
        if (wechat == null && r.param("verifyCode") != null) {
            return fail("100", "验证码无效，请在公众号重新获取");
        }
        u.addProperty("weixinOpenId", wechat == null ? "" : str(wechat, "openId"));
        return ok(null);
    }
}
