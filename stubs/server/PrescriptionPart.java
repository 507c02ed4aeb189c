// The stand-in back end, prescription part: the store's prescription records, submitting a
// prescription or a consultation, the pharmacist's pending audits, the audit itself, suggestions,
// the field rules, the pharmacist's signature and the switches the audit asks for, answered from
// data/prescription.json (the user is the loginId header; what a request changes stays for the run).
// Every path is served under /honey-medical/ and /businesses-gateway/honey-medical/.
//   POST v1/appAuth/checkMenuAuth {menuList}             which of the menus the user may open (cfpz, cfsh; others: the part before)
//   POST v1/prescriptionApply/store | pharmacist/getAudited {pageNum, pageSize}   the store's / my audited records, newest first
//        (of the asker's company, the companyId header, as are the pending audits)
//   POST v1/prescriptionApply/store/updateOrderInfo {presId, orderNo, orderTime}   an approved one is confirmed
//   GET  v1/prescriptCheck/getRequiredFieldsPre(Drug)    field rules;  POST v1/prescriptionApply/getPrescriptionTypes
//   POST v1/prescriptionApply/submit | submitConsultationApply   a new pending prescription (pic1, the uploaded key, kept
//        as its address at the upload host, as are a resubmitted pic, auditedPic and signPic)
//   PUT  v1/prescriptionApply/{presId} {pic, fields}     one sent back to the store (status 5) resubmitted: pending again
//   POST v1/prescriptionApply {presId}                   the detail (pending: with the auditing pharmacist's signature)
//   POST v1/prescriptionApply/unAudited/pharmacists | unAudited {defaultAuditor}   pending audits, newest first
//   POST v1/prescriptionApply/pharmacist/audit {presId, type 1 approve / 0 reject, auditorSuggestion, auditedPic}
//   GET  v1/erpGoods/{billNo}                           the goods of a prescription's ERP bill
//   POST v1/erpGoods/updateErpGoods [{goodsId, usageForm, dosage, frequency}]   checked against the drug field rules, stored
//   POST v1/pharmacistSuggestion/getList; v1/fingerPrintCheckLog
//   POST v1/pharmacist/getSign | updateSign {signPic}
//   GET  v1/company/getMedicineAgencyId?companyId; v1/sysParams/isActive?paraName (off: status 2000)
//   GET  v1/pharmacist/pharmacistsWithStatus   the company's pharmacists, online (state 1) when their app polled
//        for calls in the last 30 s, busy (2) in an accepted call, with their pending count
//   GET  upload.example /rx/*, /sign/*                 the seeded prescription photos and signatures, drawn from their data
//   GET  v1/pharmacist/getPharmacistEntity?pharmacistId   a pharmacist's certificate (number, title, licence photo)
//   v1/middlepush/rtc: POST {pharmacistId, presNo, storeId} rings the pharmacist; GET the call ringing for me
//   (none: result false); DELETE {channelId} hangs up; PUT {channelId} the call's heartbeat (an ended call: result false);
//   PUT rtc/confirm {channelId} the pharmacist answers a ringing call (else result false: answered or ended);
//   PUT rtc/accept {channelId} the pharmacist's video joined the call
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PrescriptionPart implements Part {

    static final String PENDING = "0";
    static final String APPROVED = "1";
    static final String CONFIRMED = "2";
    static final String REJECTED = "3";

    private Data data;
    private Sql sql;

    @Override
    public void register(StubServer server) {
        data = server.data();
        sql = server.sql();
        for (String base : new String[]{"/honey-medical/", "/businesses-gateway/honey-medical/"}) {
            // one endpoint, several parts' menus: a user this part doesn't know, or menus not its own, are asked of the part before it
            StubServer.Handler other = server.handler(base + "v1/appAuth/checkMenuAuth");
            server.route(base + "v1/appAuth/checkMenuAuth", r -> menuAuth(r, other));
            server.route(base + "v1/prescriptionApply/store", r -> records(r, false));
            server.route(base + "v1/prescriptionApply/pharmacist/getAudited", r -> records(r, true));
            server.route(base + "v1/prescriptionApply/store/updateOrderInfo", this::orderInfo);
            server.route(base + "v1/prescriptCheck/getRequiredFieldsPre", r -> MePart.ok(file().get("requiredFields")));
            server.route(base + "v1/prescriptCheck/getRequiredFieldsPreDrug", r -> MePart.ok(file().get("requiredDrugFields")));
            server.route(base + "v1/prescriptionApply/getPrescriptionTypes", r -> MePart.ok(file().get("types")));
            server.route(base + "v1/prescriptionApply/submit", r -> submit(r, "0"));
            server.route(base + "v1/prescriptionApply/submitConsultationApply", r -> submit(r, "1"));
            server.route(base + "v1/prescriptionApply", this::detail);
            server.route(base + "v1/prescriptionApply/unAudited/pharmacists", this::auditors);
            server.route(base + "v1/prescriptionApply/unAudited", this::pending);
            server.route(base + "v1/prescriptionApply/pharmacist/audit", this::audit);
            server.route(base + "v1/erpGoods/", this::goods);
            server.route(base + "v1/erpGoods/updateErpGoods", this::updateGoods);
            server.route(base + "v1/pharmacistSuggestion/getList", this::suggestions);
            server.route(base + "v1/fingerPrintCheckLog", r -> MePart.ok(null));
            server.route(base + "v1/pharmacist/getSign", this::getSign);
            server.route(base + "v1/pharmacist/updateSign", this::updateSign);
            server.route(base + "v1/company/getMedicineAgencyId", this::pcOnly);
            server.route(base + "v1/sysParams/isActive", this::paramActive);
            server.route(base + "v1/middlepush/rtc", this::call);
            server.route(base + "v1/pharmacist/pharmacistsWithStatus", this::pharmacists);
            server.route(base + "v1/pharmacist/getPharmacistEntity", this::pharmacist);
            server.route(base + "v1/middlepush/rtc/confirm", r -> callState(r, "accepted"));
            server.route(base + "v1/middlepush/rtc/accept", r -> callState(r, "accepted"));
        }
        server.route("/rx/", this::seededImage);
        server.route("/sign/", this::seededImage);
        server.route("/license/", this::seededImage);
    }

    private JsonObject file() throws IOException {
        return data.file("prescription");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The store (busno) of the logged-in user: the ERP user's of the company in the header (login.sql), else "". */
    private String storeOf(Request r) throws IOException {
        try {
            java.util.List<java.util.List<String>> rows = sql.query("select u.busno from erp_login_user u join erp_company c"
                    + " on c.compid = u.compid where c.customerid = ? and u.userid = ?", r.header("companyId"), r.header("loginId"));
            return rows.isEmpty() ? "" : rows.get(0).get(0);
        } catch (java.sql.SQLException e) {
            throw new IOException(e);
        }
    }

    /** The pharmacist entry of the logged-in user, or null when the user is no pharmacist. */
    private JsonObject pharmacistOf(Request r) throws IOException {
        for (JsonElement e : file().getAsJsonArray("pharmacists")) {
            if (str(e.getAsJsonObject(), "userId").equals(r.header("loginId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Reply menuAuth(Request r, StubServer.Handler other) throws Exception {
        JsonObject menus = file().getAsJsonObject("menuAuth");
        String userId = r.header("loginId");
        JsonObject body = r.json();
        boolean own = body != null && body.has("menuList")
                && (body.getAsJsonArray("menuList").contains(new JsonPrimitive("cfpz")) || body.getAsJsonArray("menuList").contains(new JsonPrimitive("cfsh")));
        if (userId == null || !menus.has(userId) || !own) {
            return other != null ? other.handle(r) : MePart.fail("401", "未登录");
        }
        JsonArray granted = menus.getAsJsonArray(userId);
        JsonObject d = new JsonObject();
        if (body != null && body.has("menuList")) {
            for (JsonElement menu : body.getAsJsonArray("menuList")) {
                d.addProperty(menu.getAsString(), granted.contains(menu));
            }
        }
        return MePart.ok(d);
    }

    private static int intParam(Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A page of the store's records (audited = those the user audited as pharmacist), newest first. */
    Reply records(Request r, boolean audited) throws IOException {
        JsonObject pharmacist = pharmacistOf(r);
        if (audited && pharmacist == null) {
            return MePart.fail("403", "stop-您不是药师，没有审核记录");
        }
        JsonArray mine = new JsonArray();
        JsonArray all = file().getAsJsonArray("prescriptions");
        String store = audited ? null : storeOf(r);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject p = all.get(i).getAsJsonObject();
            boolean hit = audited ? str(p, "auditor").equals(str(pharmacist, "id"))
                    : str(p, "storeId").equals(store);
            if (hit && str(p, "companyId").equals(r.header("companyId"))) {
                mine.add(p);
            }
        }
        int page = intParam(r, "pageNum", 1);
        int size = intParam(r, "pageSize", 50);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
            list.add(mine.get(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", mine.size());
        d.add("list", list);
        return MePart.ok(d);
    }

    private JsonObject prescription(String presId) throws IOException {
        for (JsonElement e : file().getAsJsonArray("prescriptions")) {
            if (str(e.getAsJsonObject(), "presId").equals(presId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Reply orderInfo(Request r) throws IOException {
        JsonObject p = prescription(r.param("presId"));
        if (p == null || r.param("orderNo") == null || r.param("orderTime") == null) {
            return MePart.fail("1001", "处方不存在或信息不全");
        }
        if (!APPROVED.equals(str(p, "status"))) {
            return MePart.fail("1006", "只有已审核的处方可以确认");
        }
        p.addProperty("status", CONFIRMED);
        p.addProperty("orderNo", r.param("orderNo"));
        p.addProperty("orderTime", r.param("orderTime"));
        return MePart.ok(null);
    }

    /** The error message of the first field rule (of the data's rules) that the values break, or null. */
    private String brokenRule(JsonObject values, String rules) throws IOException {
        for (Map.Entry<String, JsonElement> rule : file().getAsJsonObject(rules).entrySet()) {
            JsonObject f = rule.getValue().getAsJsonObject();
            String value = str(values, rule.getKey());
            if (f.get("required").getAsBoolean() && value.isEmpty() || value.length() > f.get("maxLength").getAsInt()
                    || !value.isEmpty() && !value.matches(str(f, "regex"))) {
                return str(f, "errorMsg");
            }
        }
        return null;
    }

    /** A prescription sent back to the store (status 5) resubmitted with its new data and photo: pending again. */
    Reply resubmit(Request r, String presId) throws IOException {
        JsonObject p = prescription(presId);
        JsonObject body = r.json();
        if (p == null || !str(p, "storeId").equals(storeOf(r))) {
            return MePart.fail("1004", "处方不存在");
        }
        if (!"5".equals(str(p, "status"))) {
            return MePart.fail("1006", "该处方无需补充资料");
        }
        String broken = body == null || str(body, "pic").isEmpty() ? "请上传处方照片" : brokenRule(body, "requiredFields");
        if (broken != null) {
            return MePart.fail("1002", broken);
        }
        for (String field : file().getAsJsonObject("requiredFields").keySet()) {
            if (!"type".equals(field)) {
                p.addProperty(field, str(body, field));
            }
        }
        p.addProperty("pic1", uploaded(str(body, "pic")));
        p.addProperty("status", PENDING);
        JsonObject d = new JsonObject();
        d.add("presNo", p.get("presNo"));
        d.add("type", p.get("type"));
        d.add("storeId", p.get("storeId"));
        return MePart.ok(d);
    }

    /** Checks the required fields and their lengths, then stores a pending prescription for the type's default pharmacist. */
    Reply submit(Request r, String applyType) throws IOException {
        JsonObject body = r.json();
        if (body == null || str(body, "pic1").isEmpty()) {
            return MePart.fail("1001", "请上传处方照片");
        }
        String broken = "0".equals(applyType) ? brokenRule(body, "requiredFields") : null;
        if (broken != null) {
            return MePart.fail("1002", broken);
        }
        JsonObject type = null;
        for (JsonElement e : file().getAsJsonArray("types")) {
            if (str(e.getAsJsonObject(), "id").equals(str(body, "type"))) {
                type = e.getAsJsonObject();
            }
        }
        if (type == null && "0".equals(applyType)) {
            return MePart.fail("1003", "处方类型不存在");
        }
        JsonArray all = file().getAsJsonArray("prescriptions");
        int n = all.size() + 1;
        JsonObject p = body.deepCopy();
        p.addProperty("pic1", uploaded(str(body, "pic1")));
        p.addProperty("presId", String.valueOf(1000 + n));
        p.addProperty("presNo", "CF" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", n));
        p.addProperty("cfNo", "ERP" + String.format("%06d", n));
        p.addProperty("status", PENDING);
        p.addProperty("type", applyType);
        p.addProperty("applyType", applyType);
        p.addProperty("source", "1");
        p.addProperty("typeName", type == null ? "" : str(type, "typeName"));
        p.addProperty("companyId", r.header("companyId"));
        p.addProperty("storeId", storeOf(r));
        p.addProperty("submitter", r.header("loginId"));
        p.addProperty("defaultAuditor", type == null ? str(file().getAsJsonArray("pharmacists").get(0).getAsJsonObject(), "id")
                : str(type, "defaultAuditor"));
        p.addProperty("createTime", now());
        all.add(p);
        JsonObject d = new JsonObject();
        d.add("presNo", p.get("presNo"));
        d.add("type", p.get("type"));
        d.add("storeId", p.get("storeId"));
        return MePart.ok(d);
    }

    Reply detail(Request r) throws IOException {
        if ("PUT".equals(r.method) && !r.pathAfter("v1/prescriptionApply/").isEmpty()) {
            return resubmit(r, r.pathAfter("v1/prescriptionApply/"));
        }
        if (!r.path.endsWith("/v1/prescriptionApply")) {
            return Reply.notFound(r.path);
        }
        JsonObject p = prescription(r.param("presId"));
        if (p == null) {
            return MePart.fail("1004", "处方不存在");
        }
        JsonObject me = pharmacistOf(r);
        if (PENDING.equals(str(p, "status")) && me != null) {
            // a pending one shows the signature of the pharmacist who is to stamp it
            p = p.deepCopy();
            p.addProperty("signPic", str(file().getAsJsonObject("signs"), str(me, "id")));
        }
        return MePart.ok(p);
    }

    Reply auditors(Request r) throws IOException {
        JsonObject me = pharmacistOf(r);
        if (me == null) {
            return MePart.fail("403", "您不是药师，无法审核处方");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : file().getAsJsonArray("pharmacists")) {
            JsonObject ph = e.getAsJsonObject();
            if (str(ph, "companyId").equals(r.header("companyId"))) {
                JsonObject row = new JsonObject();
                row.add("defaultAuditor", ph.get("id"));
                row.add("defaultAuditorName", ph.get("name"));
                out.add(row);
            }
        }
        return MePart.ok(out);
    }

    Reply pending(Request r) throws IOException {
        JsonArray list = new JsonArray();
        JsonArray all = file().getAsJsonArray("prescriptions");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject p = all.get(i).getAsJsonObject();
            if (PENDING.equals(str(p, "status")) && str(p, "defaultAuditor").equals(r.param("defaultAuditor"))
                    && str(p, "companyId").equals(r.header("companyId"))) {
                list.add(p);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", list.size());
        d.add("list", list);
        return MePart.ok(d);
    }

    /** Only a pharmacist audits, and only a pending prescription. */
    Reply audit(Request r) throws IOException {
        JsonObject me = pharmacistOf(r);
        JsonObject p = prescription(r.param("presId"));
        String type = r.param("type");
        if (me == null) {
            return MePart.fail("1005", "您不是药师，无法审核处方");
        }
        if (p == null || !PENDING.equals(str(p, "status"))) {
            return MePart.fail("1006", "该处方已审核");
        }
        if (!"1".equals(type) && !"0".equals(type)) {
            return MePart.fail("1007", "审核结果无效");
        }
        p.addProperty("status", "1".equals(type) ? APPROVED : REJECTED);
        p.addProperty("auditor", str(me, "id"));
        p.addProperty("auditorName", str(me, "name"));
        p.addProperty("auditTime", now());
        p.addProperty("auditorSuggestion", String.valueOf(r.param("auditorSuggestion")));
        p.addProperty("auditedPic", uploaded(r.param("auditedPic")));
        p.addProperty("signPic", str(file().getAsJsonObject("signs"), str(me, "id")));
        return MePart.ok(null);
    }

    Reply goods(Request r) throws IOException {
        String billNo = r.pathAfter("v1/erpGoods/");
        JsonArray list = new JsonArray();
        for (JsonElement e : file().getAsJsonArray("goods")) {
            if (str(e.getAsJsonObject(), "billNo").equals(billNo)) {
                list.add(e);
            }
        }
        return MePart.ok(list);
    }

    /** The usage, dosage and frequency of each goods row, all or none, when each keeps the drug field rules. */
    Reply updateGoods(Request r) throws IOException {
        JsonObject rules = file().getAsJsonObject("requiredDrugFields");
        JsonArray changes = com.google.gson.JsonParser.parseString(r.body).getAsJsonArray();
        for (JsonElement e : changes) {
            JsonObject change = e.getAsJsonObject();
            if (goodsRow(str(change, "goodsId")) == null) {
                return MePart.fail("1010", "商品不存在");
            }
            for (Map.Entry<String, JsonElement> rule : rules.entrySet()) {
                JsonObject f = rule.getValue().getAsJsonObject();
                String value = str(change, rule.getKey());
                if (f.get("required").getAsBoolean() && value.isEmpty() || value.length() > f.get("maxLength").getAsInt()
                        || !value.isEmpty() && !value.matches(str(f, "regex"))) {
                    return MePart.fail("1002", str(f, "errorMsg"));
                }
            }
        }
        for (JsonElement e : changes) {
            JsonObject row = goodsRow(str(e.getAsJsonObject(), "goodsId"));
            for (String field : rules.keySet()) {
                row.addProperty(field, str(e.getAsJsonObject(), field));
            }
        }
        return MePart.ok(null);
    }

    private JsonObject goodsRow(String goodsId) throws IOException {
        for (JsonElement e : file().getAsJsonArray("goods")) {
            if (str(e.getAsJsonObject(), "goodsId").equals(goodsId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Reply suggestions(Request r) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : file().getAsJsonArray("suggestions")) {
            JsonObject row = new JsonObject();
            row.add("suggestion", e);
            list.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return MePart.ok(d);
    }

    Reply getSign(Request r) throws IOException {
        JsonObject me = pharmacistOf(r);
        if (me == null) {
            return MePart.fail("1005", "您不是药师");
        }
        String sign = str(file().getAsJsonObject("signs"), str(me, "id"));
        return sign.isEmpty() ? MePart.ok(null) : MePart.ok(new com.google.gson.JsonPrimitive(sign));
    }

    Reply updateSign(Request r) throws IOException {
        JsonObject me = pharmacistOf(r);
        String sign = r.param("signPic");
        if (me == null || sign == null || sign.isEmpty()) {
            return MePart.fail("1005", "签名保存失败");
        }
        sign = uploaded(sign);
        file().getAsJsonObject("signs").addProperty(str(me, "id"), sign);
        JsonObject d = new JsonObject();
        d.addProperty("signPic", sign);
        return MePart.ok(d);
    }

    /** The app sends an uploaded file's key: the file's address at the upload host, which serves it back. */
    static String uploaded(String key) {
        String k = key == null ? "" : key;
        return k.isEmpty() || k.startsWith("http") ? k : "http://upload.example:8080/" + k;
    }

    /** A seeded photo (its prescription's number and buyer) or signature (its pharmacist's name) as a PNG. */
    Reply seededImage(Request r) throws IOException {
        String url = "http://upload.example:8080" + r.path;
        String text = null;
        for (JsonElement e : file().getAsJsonArray("prescriptions")) {
            JsonObject p = e.getAsJsonObject();
            if (url.equals(str(p, "pic1")) || url.equals(str(p, "auditedPic"))) {
                text = str(p, "presNo") + " " + str(p, "buyer");
            }
        }
        for (JsonElement e : file().getAsJsonArray("pharmacists")) {
            if (url.equals(str(e.getAsJsonObject(), "licensePic"))) {
                text = str(e.getAsJsonObject(), "name") + " " + str(e.getAsJsonObject(), "pharmacistNo");
            }
        }
        for (Map.Entry<String, JsonElement> sign : file().getAsJsonObject("signs").entrySet()) {
            for (JsonElement e : file().getAsJsonArray("pharmacists")) {
                if (url.equals(sign.getValue().getAsString()) && str(e.getAsJsonObject(), "id").equals(sign.getKey())) {
                    text = str(e.getAsJsonObject(), "name");
                }
            }
        }
        if (text == null) {
            return Reply.notFound(r.path);
        }
        boolean photo = !r.path.startsWith("/sign/");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(photo ? 360 : 120, photo ? 480 : 60,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(photo ? java.awt.Color.WHITE : new java.awt.Color(0, 0, 0, 0));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(photo ? java.awt.Color.BLACK : java.awt.Color.BLUE);
        g.drawString(text, 10, 30);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", null, png.toByteArray());
    }

    Reply pcOnly(Request r) throws IOException {
        String companyId = r.param("companyId");
        JsonObject pcOnly = file().getAsJsonObject("auditOnPcOnly");
        return MePart.ok(new com.google.gson.JsonPrimitive(companyId != null && pcOnly.has(companyId)
                && pcOnly.get(companyId).getAsBoolean() ? "1" : "0"));
    }

    Reply paramActive(Request r) throws IOException {
        JsonObject params = file().getAsJsonObject("params");
        String name = r.param("paraName");
        if (name != null && params.has(name) && params.get(name).getAsBoolean()) {
            return MePart.ok(null);
        }
        return MePart.fail("2000", "未开启");
    }

    /** The consultation calls: a store rings a pharmacist, the pharmacist's app polls for it, accepts or refuses. */
    Reply call(Request r) throws Exception {
        JsonArray calls = file().getAsJsonArray("calls");
        if ("POST".equals(r.method)) {
            if (r.param("pharmacistId") == null) {
                return MePart.fail("1008", "请选择药师");
            }
            JsonObject c = new JsonObject();
            c.addProperty("channelId", "ch" + (calls.size() + 1) + "-" + System.currentTimeMillis());
            c.addProperty("token", java.util.UUID.randomUUID().toString());
            c.addProperty("storeId", r.param("storeId"));
            c.addProperty("presNo", r.param("presNo"));
            c.addProperty("pharmacistId", r.param("pharmacistId"));
            c.addProperty("loginId", r.header("loginId"));
            // the caller's name, as the company's ERP user list has it
            List<List<String>> name = sql.query("select u.username from erp_login_user u join erp_company c on c.compid = u.compid"
                    + " where u.userid = ? and c.customerid = ?", r.header("loginId"), r.header("companyId"));
            c.addProperty("fromUserName", name.isEmpty() ? r.header("loginId") : name.get(0).get(0));
            c.addProperty("state", "ringing");
            calls.add(c);
            return MePart.ok(c);
        }
        if ("DELETE".equals(r.method)) {
            return callState(r, "ended");
        }
        if ("PUT".equals(r.method)) {
            return callState(r, null);
        }
        JsonObject me = pharmacistOf(r);
        if (me != null) {
            me.addProperty("lastPoll", System.currentTimeMillis());
        }
        for (JsonElement e : calls) {
            JsonObject c = e.getAsJsonObject();
            if (me != null && str(c, "pharmacistId").equals(str(me, "id")) && "ringing".equals(str(c, "state"))) {
                return MePart.ok(c);
            }
        }
        return MePart.fail("404", "没有呼叫");
    }

    /** Moves the call to the state (null: a heartbeat); only a ringing call is answered, an ended one stays ended. */
    Reply callState(Request r, String state) throws IOException {
        for (JsonElement e : file().getAsJsonArray("calls")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "channelId").equals(r.param("channelId"))) {
                String now = str(c, "state");
                if ("ended".equals(now) || r.path.endsWith("/confirm") && !"ringing".equals(now)) {
                    return MePart.fail("1012", "该通话已结束或已被接听");
                }
                if (state == null) {
                    c.addProperty("lastBeat", System.currentTimeMillis());
                } else {
                    c.addProperty("state", state);
                }
                return MePart.ok(null);
            }
        }
        return MePart.fail("1009", "通话不存在");
    }

    Reply pharmacist(Request r) throws IOException {
        for (JsonElement e : file().getAsJsonArray("pharmacists")) {
            JsonObject ph = e.getAsJsonObject();
            if (str(ph, "id").equals(r.param("pharmacistId")) && str(ph, "companyId").equals(r.header("companyId"))) {
                JsonObject d = new JsonObject();
                d.addProperty("pharmacistId", ph.get("id").getAsInt());
                d.add("userId", ph.get("userId"));
                d.add("userName", ph.get("name"));
                d.add("companyId", ph.get("companyId"));
                d.add("title", ph.get("title"));
                d.add("pharmacistNo", ph.get("pharmacistNo"));
                d.add("licensePic", ph.get("licensePic"));
                d.addProperty("signPic", str(file().getAsJsonObject("signs"), str(ph, "id")));
                return MePart.ok(d);
            }
        }
        return MePart.fail("1011", "药师不存在");
    }

    Reply pharmacists(Request r) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : file().getAsJsonArray("pharmacists")) {
            JsonObject ph = e.getAsJsonObject();
            if (!str(ph, "companyId").equals(r.header("companyId"))) {
                continue;
            }
            int pendingCount = 0;
            for (JsonElement p : file().getAsJsonArray("prescriptions")) {
                JsonObject pres = p.getAsJsonObject();
                pendingCount += PENDING.equals(str(pres, "status")) && str(pres, "defaultAuditor").equals(str(ph, "id"))
                        && str(pres, "companyId").equals(str(ph, "companyId")) ? 1 : 0;
            }
            boolean online = ph.has("lastPoll") && System.currentTimeMillis() - ph.get("lastPoll").getAsLong() < 30000;
            boolean busy = false;
            for (JsonElement c : file().getAsJsonArray("calls")) {
                busy |= str(c.getAsJsonObject(), "pharmacistId").equals(str(ph, "id")) && "accepted".equals(str(c.getAsJsonObject(), "state"));
            }
            JsonObject row = new JsonObject();
            row.add("pharmacistId", ph.get("id"));
            row.add("loginId", ph.get("userId"));
            row.add("userName", ph.get("name"));
            row.add("title", ph.get("title"));
            row.addProperty("state", !online ? "0" : busy ? "2" : "1");
            row.addProperty("noAuditPaperCount", String.valueOf(pendingCount));
            out.add(row);
        }
        return MePart.ok(out);
    }
}
