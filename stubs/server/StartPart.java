// The stand-in back end, start part: the launch advert and the merchant login of the phone login
// screen, answered from data/start.json.
//   POST /hdsec/api/getAdvert                                    advert for customerId
//   POST .../merchant/1.0/acc/_login                             {account, pwd(MD5)} -> token, msgToken, user
//   POST .../merchant/1.0/acc/_queryAccountStatus/{phone}        account status of a phone number
//   POST .../honey-medical/v1/merchantLogin/medicalLogin         ERP configuration of the logged-in merchant
//   GET  .../merchant/1.0/verification/_createImgCode?mobile=     a new image code for the phone (PNG)
//   POST .../merchant/1.0/verification/_sendCode                  {code, mobile}: right image code -> SMS code
//   POST .../merchant/1.0/verification/_checkVerificationCode     {code, mobile}: the SMS code sent last
//   POST .../merchant/1.0/acc/_activateAccount                    {code, mobile, password(MD5)}: activates the
//        account (or sets a new password) with the checked SMS code
//   POST .../merchant/1.0/acc/_changeMobile                       {code, mobile}: with the SMS code sent to the new
//        phone, the token's account moves to that number (the "me" part's phone binding, login v2)
//   POST .../merchant/1.0/mer/_queryMerchantByMobile              the merchants of the token's account
//   POST .../merchant/1.0/acc/_changeMerchant/{merCode}           a new token for one of them; medicalLogin then
//        answers that merchant's ERP configuration
// Codes the server "shows" or "texts" are kept in the data file's outbox (imageCodes, sms), as a phone would
// receive them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StartPart implements Part {

    static final int OK = 10000;
    static final int BAD_PASSWORD = 20001;
    static final int NO_ACCOUNT = 20002;
    static final int STOPPED = 20003;
    static final int NOT_ACTIVATED = 20004;
    static final int BAD_TOKEN = 30003;
    static final int BAD_CODE = 20005;

    /** token -> merchant account, for the requests that follow the login. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** token -> the merchant the session entered, where it is not the account's own (merCode). */
    private final Map<String, String> entered = new ConcurrentHashMap<>();
    private Data data;

    @Override
    public void register(StubServer server) {
        data = server.data();
        server.route("/hdsec/api/getAdvert", this::advert);
        server.route("/businesses-gateway/merchant/1.0/acc/_login", this::login);
        server.route("/businesses-gateway/merchant/1.0/acc/_queryAccountStatus", this::accountStatus);
        server.route("/businesses-gateway/honey-medical/v1/merchantLogin/medicalLogin", this::medicalLogin);
        server.route("/honey-medical/v1/merchantLogin/medicalLogin", this::medicalLogin);
        server.route("/businesses-gateway/merchant/1.0/verification/_createImgCode", this::imageCode);
        server.route("/businesses-gateway/merchant/1.0/verification/_sendCode", this::sendCode);
        server.route("/businesses-gateway/merchant/1.0/verification/_checkVerificationCode", this::checkCode);
        server.route("/businesses-gateway/merchant/1.0/acc/_activateAccount", this::activate);
        server.route("/businesses-gateway/merchant/1.0/mer/_queryMerchantByMobile", this::merchantsOfAccount);
        server.route("/businesses-gateway/merchant/1.0/acc/_changeMerchant", this::changeMerchant);
        server.route("/businesses-gateway/merchant/1.0/acc/_changeMobile", this::changeMobile);
    }

    private JsonObject outbox(String kind) throws IOException {
        JsonObject file = file();
        if (!file.has("outbox")) {
            file.add("outbox", new JsonObject());
        }
        JsonObject outbox = file.getAsJsonObject("outbox");
        if (!outbox.has(kind)) {
            outbox.add(kind, new JsonObject());
        }
        return outbox.getAsJsonObject(kind);
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        java.util.Random random = new java.util.Random();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** A new image code for the phone, drawn as a PNG. */
    Reply imageCode(Request request) throws IOException {
        String code = digits(4);
        outbox("imageCodes").addProperty(String.valueOf(request.param("mobile")), code);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 96, 36);
        g.setColor(java.awt.Color.BLUE);
        g.drawString(code, 30, 24);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", null, png.toByteArray());
    }

    /** Texts a 6-digit code to the phone when the image code shown for it is given back. */
    Reply sendCode(Request request) throws IOException {
        String mobile = String.valueOf(request.param("mobile"));
        JsonObject images = outbox("imageCodes");
        if (!images.has(mobile) || !images.get(mobile).getAsString().equals(request.param("code"))) {
            return Reply.json(codeReply(BAD_CODE, message("badImageCode")).toString());
        }
        images.remove(mobile);
        outbox("sms").addProperty(mobile, digits(6));
        return Reply.json(codeReply(OK, message("ok")).toString());
    }

    private boolean smsMatches(Request request) throws IOException {
        JsonObject sms = outbox("sms");
        String mobile = String.valueOf(request.param("mobile"));
        return sms.has(mobile) && sms.get(mobile).getAsString().equals(request.param("code"));
    }

    Reply checkCode(Request request) throws IOException {
        return Reply.json(codeReply(smsMatches(request) ? OK : BAD_CODE, message(smsMatches(request) ? "ok" : "badSmsCode")).toString());
    }

    /** With the checked SMS code, stores the new password (MD5) and activates the account. */
    Reply activate(Request request) throws IOException {
        JsonObject m = merchant(request.param("mobile"));
        if (m == null) {
            return Reply.json(codeReply(NO_ACCOUNT, message("noAccount")).toString());
        }
        if (!smsMatches(request)) {
            return Reply.json(codeReply(BAD_CODE, message("badSmsCode")).toString());
        }
        outbox("sms").remove(request.param("mobile"));
        m.addProperty("password", request.param("password").toLowerCase());
        if (m.get("userStatus").getAsInt() == 0) {
            m.addProperty("userStatus", 1);
        }
        return Reply.json(codeReply(OK, message("ok")).toString());
    }

    private JsonObject file() throws IOException {
        return data.file("start");
    }

    private String message(String key) throws IOException {
        return file().getAsJsonObject("messages").get(key).getAsString();
    }

    /** The advert for the company (customerId), else the one for every company (customerId ""). */
    Reply advert(Request request) throws IOException {
        String customerId = request.param("customerId");
        JsonObject found = null;
        for (JsonElement e : file().getAsJsonArray("adverts")) {
            JsonObject ad = e.getAsJsonObject();
            String forCustomer = ad.get("customerId").getAsString();
            if (forCustomer.equals(customerId == null ? "" : customerId)) {
                found = ad;
                break;
            }
            if (forCustomer.isEmpty() && found == null) {
                found = ad;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        if (found != null) {
            JsonObject ad = new JsonObject();
            for (String k : new String[]{"advertId", "imgUrl", "advertUrl", "duration"}) {
                ad.add(k, found.get(k));
            }
            reply.add("data", ad);
        }
        return Reply.json(reply.toString());
    }

    private JsonObject merchant(String account) throws IOException {
        if (account == null) {
            return null;
        }
        JsonArray merchants = file().getAsJsonArray("merchants");
        for (JsonElement e : merchants) {
            if (account.equals(e.getAsJsonObject().get("account").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account's own merchant, or the one of its other merchants with that merCode (the account's fields kept). */
    private static JsonObject membership(JsonObject account, String merCode) {
        if (account == null || merCode == null || !account.has("otherMerchants")) {
            return account;
        }
        for (JsonElement e : account.getAsJsonArray("otherMerchants")) {
            if (merCode.equals(e.getAsJsonObject().get("merCode").getAsString())) {
                JsonObject m = account.deepCopy();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    m.add(f.getKey(), f.getValue());
                }
                return m;
            }
        }
        return account;
    }

    /** The merchants of the token's account: its own and its other ones. */
    Reply merchantsOfAccount(Request request) throws IOException {
        JsonObject account = merchant(sessions.get(String.valueOf(request.header("Authorization"))));
        if (account == null) {
            return Reply.json(codeReply(BAD_TOKEN, message("badToken")).toString());
        }
        JsonArray list = new JsonArray();
        List<JsonObject> all = new java.util.ArrayList<>();
        all.add(account);
        if (account.has("otherMerchants")) {
            for (JsonElement e : account.getAsJsonArray("otherMerchants")) {
                all.add(e.getAsJsonObject());
            }
        }
        for (JsonObject m : all) {
            JsonObject d = new JsonObject();
            for (String k : new String[]{"merCode", "merName", "erpType", "erpUrl"}) {
                d.add(k, m.get(k));
            }
            d.addProperty("merStatus", 1);
            list.add(d);
        }
        JsonObject reply = codeReply(OK, message("ok"));
        reply.add("data", list);
        return Reply.json(reply.toString());
    }

    /** Moves the token's account to the new phone number, with the SMS code texted to that number. */
    Reply changeMobile(Request request) throws IOException {
        String account = sessions.get(String.valueOf(request.header("Authorization")));
        JsonObject m = merchant(account);
        if (m == null) {
            return Reply.json(codeReply(BAD_TOKEN, message("badToken")).toString());
        }
        if (!smsMatches(request)) {
            return Reply.json(codeReply(BAD_CODE, message("badSmsCode")).toString());
        }
        outbox("sms").remove(request.param("mobile"));
        m.addProperty("account", request.param("mobile"));
        sessions.replaceAll((token, a) -> a.equals(account) ? request.param("mobile") : a);
        return Reply.json(codeReply(OK, message("ok")).toString());
    }

    /** A new session of the token's account in another of its merchants. */
    Reply changeMerchant(Request request) throws IOException {
        String account = sessions.get(String.valueOf(request.header("Authorization")));
        JsonObject own = merchant(account);
        String merCode = request.pathAfter("_changeMerchant");
        JsonObject m = membership(own, merCode);
        if (own == null || !merCode.equals(m.get("merCode").getAsString())) {
            return Reply.json(codeReply(NO_ACCOUNT, message("noMerchant")).toString());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        entered.put(token, merCode);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("userId", m.get("userId").getAsString());
        d.addProperty("userName", m.get("userName").getAsString());
        d.add("system", m.get("system"));
        JsonObject reply = codeReply(OK, message("ok"));
        reply.add("data", d);
        return Reply.json(reply.toString());
    }

    private JsonObject codeReply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("timestamp", System.currentTimeMillis());
        return reply;
    }

    /** Checks the MD5 password against the stored account; a good login opens a session. */
    Reply login(Request request) throws IOException {
        String account = request.param("account");
        String pwd = request.param("pwd");
        JsonObject m = merchant(account);
        if (m == null) {
            return Reply.json(codeReply(NO_ACCOUNT, message("noAccount")).toString());
        }
        if (pwd == null || !pwd.equalsIgnoreCase(m.get("password").getAsString())) {
            return Reply.json(codeReply(BAD_PASSWORD, message("badPassword")).toString());
        }
        int status = m.get("userStatus").getAsInt();
        if (status == 2) {
            return Reply.json(codeReply(STOPPED, message("stopped")).toString());
        }
        if (status == 0) {
            return Reply.json(codeReply(NOT_ACTIVATED, message("notActivated")).toString());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("msgToken", "im-" + m.get("userId").getAsString() + "-" + token.substring(0, 8));
        d.addProperty("userId", m.get("userId").getAsString());
        d.addProperty("userName", m.get("userName").getAsString());
        d.add("system", m.get("system"));
        JsonObject reply = codeReply(OK, message("ok"));
        reply.add("data", d);
        return Reply.json(reply.toString());
    }

    /** Status of the account of a phone number: 0 not activated, 1 in use, 2 stopped. */
    Reply accountStatus(Request request) throws IOException {
        String phone = request.pathAfter("_queryAccountStatus");
        JsonObject m = merchant(phone);
        if (m == null) {
            JsonObject reply = codeReply(NO_ACCOUNT, message("noAccount"));
            reply.addProperty("code", String.valueOf(NO_ACCOUNT));
            return Reply.json(reply.toString());
        }
        JsonObject d = new JsonObject();
        d.addProperty("account", m.get("account").getAsString());
        d.addProperty("mobile", m.get("account").getAsString());
        d.addProperty("id", m.get("userId").getAsString());
        d.addProperty("merCode", m.get("merCode").getAsString());
        d.addProperty("admin", m.get("admin").getAsInt());
        d.addProperty("userStatus", m.get("userStatus").getAsInt());
        d.addProperty("isvalid", m.get("userStatus").getAsInt() == 2 ? 0 : 1);
        d.addProperty("userType", 1);
        JsonObject reply = codeReply(OK, message("ok"));
        reply.addProperty("code", String.valueOf(OK));
        reply.add("data", d);
        return Reply.json(reply.toString());
    }

    /** The ERP configuration of the merchant whose token comes in the Authorization header. */
    Reply medicalLogin(Request request) throws IOException {
        String token = request.header("Authorization");
        String account = token == null ? null : sessions.get(token);
        JsonObject m = membership(merchant(account), token == null ? null : entered.get(token));
        JsonObject reply = new JsonObject();
        if (m == null) {
            reply.addProperty("result", false);
            reply.addProperty("status", String.valueOf(BAD_TOKEN));
            reply.addProperty("errors", message("badToken"));
            return Reply.json(reply.toString());
        }
        JsonObject merConf = new JsonObject();
        merConf.addProperty("id", m.get("companyId").getAsString());
        merConf.addProperty("companyId", m.get("companyId").getAsString());
        merConf.addProperty("merCode", m.get("merCode").getAsString());
        merConf.addProperty("url", m.get("erpUrl").getAsString());
        merConf.addProperty("confKey", m.get("confKey").getAsString());
        merConf.addProperty("type", String.valueOf(m.get("erpType").getAsInt()));
        JsonObject merchant = new JsonObject();
        merchant.addProperty("merCode", m.get("merCode").getAsString());
        merchant.addProperty("merName", m.get("merName").getAsString());
        merchant.addProperty("erpType", m.get("erpType").getAsInt());
        merchant.addProperty("erpUrl", m.get("erpUrl").getAsString());
        merchant.addProperty("merStatus", 1);
        JsonObject accountDto = new JsonObject();
        accountDto.addProperty("account", m.get("account").getAsString());
        JsonObject conf = new JsonObject();
        conf.add("accountDTO", accountDto);
        conf.add("merConfDTO", merConf);
        conf.add("merchantDTO", merchant);
        JsonObject user = new JsonObject();
        user.addProperty("loginId", m.get("loginId").getAsString());
        user.addProperty("password", m.get("erpPassword").getAsString());
        JsonObject d = new JsonObject();
        d.add("merConfRespDTO", conf);
        d.add("merchantLoginUserVO", user);
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        reply.addProperty("count", "1");
        reply.add("data", d);
        return Reply.json(reply.toString());
    }
}
