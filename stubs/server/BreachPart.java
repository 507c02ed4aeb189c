// The stand-in back end, breach part: sales activities ("单品突破") from data/breach.json, and their
// figures computed from the ERP's sales rows (data/breach.sql: breach_sale, the sales lines by saler;
// the stores, wares and stock are the query part's q_store, q_ware, q_stock).
//   POST /hdsec/singleItem/getActivityListSimple   companyId, isHistory (0 running, 1 ended) -> activities
//   POST /hdsec/singleItem/getActivityDetails      activityId -> the activity with its stores, items (their commission
//        plans as steps, but at service.example) and total task
//   POST /hdsec/singleItem/getActivityUserRoles    userId -> the user's role codes (sshz, mdxq, ...)
//   POST /hdsec/singleItem/getuserrole             userId, code -> result true when the role is granted (a code
//                                                  the user holds no breach role of goes to the part before)
//   GET  .../honey-activity/v1/commission/user/{diagram, statistic, rank, granted}?activityId, for the user
//        of the loginId header: the user's daily sales in the activity (its items in its stores), the
//        commission on them (commissionPerBox yuan a box), paid out for the days up to grantedThroughDay
//        (granted: those days' commissions, latest first), and the user's rank by boxes among the salers
// The older activity flow, over the same activities (status 0 not yet published, shown to an admin only; 1 published):
//   GET  /hdsec/singleItem/getActivityList        companyId, isHistory, isAdmin -> the activities with their factory,
//                                                  creator and item codes
//   GET  /hdsec/singleItem/getFactoryList         the factories an activity can be made for (data/breach.json factories)
//   POST /service/singleItem/getActivityStatus     activityId -> ok when it can be published; else failed with 100064
//                                                  (no such activity), 100048 (published), 100049 (no items, no stores),
//                                                  100050 (no stores)
//   GET  /service/singleItem/updateActivityStatus  activityId, status -> stores the status
//   POST /service/singleItem/getActivityUserRoles  as /hdsec/...
//   POST /hdsec/singleItem/getShopActivityDetails activityId, busno -> the activity as the store takes part: its task,
//                                                  its items with the store's task of each
//   POST /hdsec/singleItem/getBusiRank            singleItemId -> the item's stores with their tasks (busno, singleItemTask)
//   POST /hdsec/singleItem/getActivityInfoDetails  activityId -> the activity's description and its messages, latest
//                                                  first; marks them read
//   POST /service/singleItem/getUnreadInfoItemCount  activityId -> messages posted since its messages were last read
//   POST /hdsec/singleItem/submitActivityInfoItemNew?userId, textInfo, activityInfoId  multipart activityInfoItemPics:
//                                                  a new message with its pictures, served back at /hdsec/upload/breach/info/
// The unsalable-goods challenge, from breach_challenge (a store's challenge to sell a slow mover, or type 1: its
// invitation to other stores' staff to take some over on consignment) and breach_challenge_user (who was asked, the answer):
//   POST /{hdsec,app}/slowMoverChallenge/selectChallengeProductByTime [busiNo] the last 30 days' challenges (type 0)
//   POST /{hdsec,app}/slowMoverChallenge/selectNowChallengeByUserId, selectNowChallengeByCreateId  the lists: searchType
//        0 or 2 running, 1 or 3 ended in the last 90 days; createId: created by; else userId: answered with status
//        (0 not yet, 1 agreed); else busiNo: the store's, or agreed to by its staff; isTeam 1 team, 2 personal only
//   POST /{hdsec,app}/slowMoverChallenge/feedBackUsers   sourceId -> agreeUsers, refuseUsers, untreatedUsers
//   SQL unsold_challenge_current  over challenge_list: a row a record whose ware is known, [wareid, name, spec, unit,
//        maker, price, boxes sold, amount, stock, number, completion %, days left, start, end, boxes left,
//        name prefix (【已完成】 once sold), busno]
//   SQL unsold_challenge_record, unsold_challenge_record_wareid  the salerid's sales of the challenged goods, a row a
//        day (latest first) [salerid, busno, day, boxes, amount] or a ware (by amount) [salerid, busno, wareid, name, boxes, amount]
//   POST /{hdsec,app}/slowMoverChallenge/selectChallengeConsignmentCountByParams [busiNo] -> accepted consignments
//   SQL unsold_challenge_rst   over challenge_list ("busno,wareid,start,end,number" records): the sales of
//        each challenged product in its store and time, first the company's row (type 1: the busno store's), then a
//        row a store by amount:
//        [rank, busno, challenges, challenged boxes, boxes sold, amount, per mille of the stock]
//   SQL unsold_challenge_rank  the same sales by saler (only the store of busno, when given): [userid, busno, boxes, amount]
// Personal results, from the sales lines of the saler (salerId / salerid):
//   SQL getpersonalData        [saler, yesterday's, this month's, last month's amount, this month's rank, last
//                              month's rank, places gained, level (breach_saler)]; ranks by amount among all salers
//   SQL getpersonalData_count  [saler, then cost, boxes, tickets for yesterday, this month, last month]
//   SQL getpersonalDate7day    the last 7 days [MM-dd, amount]; getpersonalDate6month the last 6 months [yyyy-MM, amount]
//   SQL getpersonalCategoryData  levels 1 (q_ware's class) or 2 (the ware), pagesize, pageindex: the saler's share
//        of this month's amount by category, largest first [name, %]; past the last page [[""]], as the ERP answers
//   SQL getpersonalDaterank_all  every saler by this month's amount; getpersonalDaterank a page of it (pagesize,
//        pageindex): [saler, store, this month's, last month's amount, this month's rank, last month's rank]
//   SQL getpersonalDatekse_2   input: the salers (breach_saler: id or name) and stores (q_store: number or name)
//        that match, [code, U|B]
//   POST /app/singleItem/getSaleTargets         userId, targetType day|month: the user's targets (data/breach.json
//        saleTargets: one a day for the last 7 days, one a month for this and last month, the month's in 10000 yuan)
//   POST /app/singleItem/listBusiClsSaleTarget  salerId: the key categories and their targets (classTargets)
//   SQL getpersonalData_class_target  wareid_list ("name,wareid,target,unit type"): this month's sales of each
//        [name, sales in the target's unit (boxes for unit type 1, else amount), boxes, target, completion %]
//   (a user this part holds no targets of goes to the part before, as getuserrole does)
// SQL actions (requestSql), each over range_list, the JSON list of "busno,wareid,task" records that
// the app sends, between starttime and endtime; target_type 1 counts boxes, else money:
//   single_item_act_{area,company}_total  [amount, target, target%, time%, tickets, gross profit, per ticket, yesterday's qty, qty]
//   single_item_act_{area,company}_60     last 60 days against the 60 before: [amount, change%, margin%, change%, tickets, change%, per ticket, change%]
//   single_item_act_company_qxt           per day, data_type 1 amount, 2 margin%: [yyyy/MM/dd 00:00:00, value, qty, day before, change%]
//   single_item_act_company_shoprank, single_item_act_area_shoprankdis (ranked among every store of the activity,
//                                         only the stores of busno, a JSON list, answered)
//                                         stores by completion of the store's task (each of its records carries it):
//                                         [busno, target, amount, target%, rank, qty]
//   single_item_act_area_itemrank, single_item_act_item_total, single_item_act_itemrank_per (the userId's sales)
//                                         [wareid, name, spec, target%, target, amount, qty, stock, amount rank, qty rank, producer, code]
//   single_item_act_salerrank             [userid, busno, amount, qty, amount rank, qty rank]
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BreachPart implements Part {

    private Data data;
    private Sql sql;

    @Override
    public void register(StubServer server) {
        data = server.data();
        sql = server.sql();
        server.route("/hdsec/singleItem/getActivityListSimple", this::activityList);
        server.route("/hdsec/singleItem/getActivityDetails", this::activityDetails);
        server.route("/hdsec/singleItem/getActivityUserRoles", this::userRoles);
        server.route("/service/singleItem/getActivityUserRoles", this::userRoles);
        server.route("/hdsec/singleItem/getActivityList", this::olderActivityList);
        server.route("/hdsec/singleItem/getFactoryList", r -> Reply.json(ok(data.file("breach").get("factories"),
                data.file("breach").getAsJsonArray("factories").size()).toString()));
        server.route("/hdsec/singleItem/getBusiRank", this::itemStores);
        server.route("/hdsec/singleItem/getShopActivityDetails", this::storeActivity);
        server.route("/service/singleItem/getActivityStatus", this::activityStatus);
        server.route("/service/singleItem/updateActivityStatus", this::updateActivityStatus);
        server.route("/hdsec/singleItem/getActivityInfoDetails", this::activityMessages);
        server.route("/service/singleItem/getUnreadInfoItemCount", this::unreadMessages);
        server.route("/hdsec/singleItem/submitActivityInfoItemNew", this::submitMessage);
        server.route("/hdsec/upload/breach/info/", r -> {
            byte[] pic = pictures.get(r.path);
            return pic == null ? Reply.notFound(r.path) : new Reply(200, "image/jpeg", null, pic);
        });
        // one endpoint, several parts' roles: a role this part doesn't know is asked of the part before it
        StubServer.Handler other = server.handler("/hdsec/singleItem/getuserrole");
        server.route("/hdsec/singleItem/getuserrole", r -> userRole(r, other));
        for (String gateway : new String[]{"", "/businesses-gateway"}) {
            String base = gateway + "/honey-activity/v1/commission/user/";
            server.route(base + "diagram", this::commissionDiagram);
            server.route(base + "statistic", this::commissionStatistic);
            server.route(base + "rank", this::commissionRank);
            server.route(base + "granted", this::commissionGranted);
        }
        for (String base : new String[]{"/hdsec", "/app"}) {
            server.route(base + "/slowMoverChallenge/selectChallengeProductByTime", this::challenges);
            server.route(base + "/slowMoverChallenge/selectChallengeConsignmentCountByParams", this::consignments);
            server.route(base + "/slowMoverChallenge/selectNowChallengeByUserId", this::challengeList);
            server.route(base + "/slowMoverChallenge/selectNowChallengeByCreateId", this::challengeList);
            server.route(base + "/slowMoverChallenge/feedBackUsers", this::feedbackUsers);
        }
        sql.action("unsold_challenge_current", this::currentChallenges);
        sql.action("unsold_challenge_record", r -> salerRecord(r, false));
        sql.action("unsold_challenge_record_wareid", r -> salerRecord(r, true));
        sql.action("unsold_challenge_rst", this::challengeStores);
        sql.action("unsold_challenge_rank", this::challengeSalers);
        StubServer.Handler otherTargets = server.handler("/app/singleItem/getSaleTargets");
        server.route("/app/singleItem/getSaleTargets", r -> saleTargets(r, otherTargets));
        StubServer.Handler otherClasses = server.handler("/app/singleItem/listBusiClsSaleTarget");
        server.route("/app/singleItem/listBusiClsSaleTarget", r -> classTargets(r, otherClasses));
        sql.action("getpersonalData_class_target", this::classSales);
        sql.action("getpersonalData", this::personalData);
        sql.action("getpersonalDaterank_all", this::personalRank);
        sql.action("getpersonalCategoryData", this::personalCategories);
        sql.action("getpersonalDaterank", r -> {
            int size = Integer.parseInt(r.param("pagesize"));
            List<List<String>> all = personalRank(r);
            int from = Math.min(all.size(), (Integer.parseInt(r.param("pageindex")) - 1) * size);
            return all.subList(from, Math.min(all.size(), from + size));
        });
        sql.action("getpersonalData_count", this::personalCounts);
        sql.action("getpersonalDate7day", r -> personalCurve(r, true));
        sql.action("getpersonalDate6month", r -> personalCurve(r, false));
        for (String area : new String[]{"area", "company"}) {
            sql.action("single_item_act_" + area + "_total", this::total);
            sql.action("single_item_act_" + area + "_60", this::sixtyDays);
        }
        sql.action("single_item_act_company_qxt", this::curve);
        sql.action("single_item_act_company_shoprank", r -> storeRank(r, null));
        sql.action("single_item_act_area_shoprankdis", r -> storeRank(r, new Gson().fromJson(r.param("busno"), String[].class)));
        sql.action("single_item_act_area_itemrank", r -> itemRank(r, null));
        sql.action("single_item_act_item_total", r -> itemRank(r, null));
        sql.action("single_item_act_itemrank_per", r -> itemRank(r, r.param("userId")));
        sql.action("single_item_act_salerrank", this::salerRank);
    }

    // ---- activities ----

    /** The activity as the app reads it, with its days turned into dates. */
    private static JsonObject dated(JsonObject stored) {
        JsonObject a = stored.deepCopy();
        a.addProperty("startTime", LocalDate.now().plusDays(stored.get("startDay").getAsLong()) + " 00:00:00");
        a.addProperty("endTime", LocalDate.now().plusDays(stored.get("endDay").getAsLong()) + " 23:59:59");
        a.remove("startDay");
        a.remove("endDay");
        return a;
    }

    private JsonArray activities() throws IOException {
        return data.file("breach").getAsJsonArray("activities");
    }

    private static JsonObject ok(JsonElement d, int count) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        reply.add("data", d);
        reply.addProperty("count", count);
        reply.addProperty("allcount", count);
        return reply;
    }

    private static Reply failed(String message) {
        return failed("500", message);
    }

    /** The company's activities still running (isHistory 0) or ended before today (1), latest first. */
    Reply activityList(Request request) throws IOException {
        boolean history = "1".equals(request.param("isHistory"));
        JsonArray list = new JsonArray();
        for (JsonElement e : activities()) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("companyId").getAsString().equals(request.param("companyId"))
                    && (a.get("endDay").getAsLong() < 0) == history && !"0".equals(a.get("status").getAsString())) {
                JsonObject item = new JsonObject();
                JsonObject d = dated(a);
                for (String k : new String[]{"id", "title", "txtDesc", "picDescPath", "startTime", "endTime", "status", "contactNo", "picUserName"}) {
                    item.add(k, d.get(k));
                }
                list.add(item);
            }
        }
        return Reply.json(ok(list, list.size()).toString());
    }

    /** The older list: as getActivityListSimple, with the unpublished ones for an admin, and what the activity home needs. */
    Reply olderActivityList(Request request) throws IOException {
        boolean history = "1".equals(request.param("isHistory"));
        JsonArray list = new JsonArray();
        for (JsonElement e : activities()) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("companyId").getAsString().equals(request.param("companyId"))
                    && (a.get("endDay").getAsLong() < 0) == history
                    && (!"0".equals(a.get("status").getAsString()) || "1".equals(request.param("isAdmin")))) {
                JsonObject d = dated(a);
                d.add("factoryStartTime", d.get("startTime"));
                d.add("factoryEndTime", d.get("endTime"));
                List<String> codes = new ArrayList<>();
                for (JsonElement item : a.getAsJsonArray("singleItems")) {
                    codes.add(item.getAsJsonObject().get("code").getAsString());
                }
                d.addProperty("codeList", String.join(",", codes));
                for (String k : new String[]{"singleItems", "activityBusies", "commissionPlan", "commissionPerBox", "grantedThroughDay", "firstShareId"}) {
                    d.remove(k);
                }
                list.add(d);
            }
        }
        return Reply.json(ok(list, list.size()).toString());
    }

    /** A refusal as the app reads it: result false, the status and the message under errors. */
    static Reply failed(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("status", status);
        reply.addProperty("errors", message);
        return Reply.json(reply.toString());
    }

    Reply storeActivity(Request request) throws IOException {
        JsonObject a = activity(request.param("activityId"));
        String busno = request.param("busno");
        if (a == null) {
            return failed("100064", "活动不存在");
        }
        JsonObject d = dated(a);
        d.addProperty("totalSalesTask", "0");
        for (JsonElement busi : a.getAsJsonArray("activityBusies")) {
            if (busi.getAsJsonObject().get("busno").getAsString().equals(busno)) {
                d.add("totalSalesTask", busi.getAsJsonObject().get("busiSalesTask"));
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement item : a.getAsJsonArray("singleItems")) {
            for (JsonElement busi : item.getAsJsonObject().getAsJsonArray("singleItemBusies")) {
                if (busi.getAsJsonObject().get("busno").getAsString().equals(busno)) {
                    JsonObject i = item.getAsJsonObject().deepCopy();
                    i.add("singleItemTask", busi.getAsJsonObject().get("singleItemTask"));
                    items.add(i);
                }
            }
        }
        d.add("singleItems", items);
        return Reply.json(ok(d, 1).toString());
    }

    Reply itemStores(Request request) throws IOException {
        for (JsonElement a : activities()) {
            for (JsonElement item : a.getAsJsonObject().getAsJsonArray("singleItems")) {
                if (item.getAsJsonObject().get("id").getAsString().equals(request.param("singleItemId"))) {
                    JsonArray stores = item.getAsJsonObject().getAsJsonArray("singleItemBusies");
                    return Reply.json(ok(stores, stores.size()).toString());
                }
            }
        }
        return failed("100064", "单品不存在");
    }

    Reply activityStatus(Request request) throws IOException {
        JsonObject a = activity(request.param("activityId"));
        if (a == null) {
            return failed("100064", "活动不存在");
        }
        if (!"0".equals(a.get("status").getAsString())) {
            return failed("100048", "活动已发布");
        }
        boolean items = a.getAsJsonArray("singleItems").size() > 0;
        if (a.getAsJsonArray("activityBusies").size() == 0) {
            return items ? failed("100050", "门店未设置") : failed("100049", "单品和门店未设置");
        }
        return Reply.json(ok(new JsonPrimitive("可以发布"), 1).toString());
    }

    Reply updateActivityStatus(Request request) throws IOException {
        JsonObject a = activity(request.param("activityId"));
        if (a == null || request.param("status") == null) {
            return failed("100064", "活动不存在");
        }
        a.addProperty("status", request.param("status"));
        return Reply.json(ok(new JsonPrimitive(request.param("status")), 1).toString());
    }

    private final Map<String, Integer> readMessages = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<>();

    private JsonArray messages(String activityId) throws IOException {
        JsonObject all = data.file("breach").getAsJsonObject("messages");
        if (!all.has(activityId)) {
            all.add(activityId, new JsonArray());
        }
        return all.getAsJsonArray(activityId);
    }

    /** The activity's description and messages (its info id "I" + the activity's), latest first; all read now. */
    Reply activityMessages(Request request) throws IOException {
        JsonObject a = activity(request.param("activityId"));
        if (a == null) {
            return failed("100064", "活动不存在");
        }
        JsonArray stored = messages(a.get("id").getAsString());
        JsonArray items = new JsonArray();
        for (int i = stored.size() - 1; i >= 0; i--) {
            JsonObject m = stored.get(i).getAsJsonObject().deepCopy();
            if (m.has("day")) {
                m.addProperty("updateTime", LocalDate.now().plusDays(m.remove("day").getAsLong()) + " 09:30:00");
            }
            m.addProperty("activityInfoId", "I" + a.get("id").getAsString());
            items.add(m);
        }
        readMessages.put(a.get("id").getAsString(), stored.size());
        JsonObject d = new JsonObject();
        d.addProperty("id", "I" + a.get("id").getAsString());
        d.add("activityId", a.get("id"));
        d.add("activityTxtDesc", a.get("txtDesc"));
        d.add("activityPicDescPath", a.get("picDescPath"));
        d.add("items", items);
        return Reply.json(ok(d, items.size()).toString());
    }

    Reply unreadMessages(Request request) throws IOException {
        String id = request.param("activityId");
        if (activity(id) == null) {
            return failed("100064", "活动不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("unreadInfoItemCount", messages(id).size() - readMessages.getOrDefault(id, 0));
        return Reply.json(ok(d, 1).toString());
    }

    /** A message with its pictures (multipart activityInfoItemPics) to the activity of the info id. */
    Reply submitMessage(Request request) throws IOException {
        String info = request.param("activityInfoId");
        if (info == null || !info.startsWith("I") || activity(info.substring(1)) == null) {
            return failed("100064", "活动不存在");
        }
        JsonArray stored = messages(info.substring(1));
        String id = info + "-" + (stored.size() + 1);
        JsonArray attachments = new JsonArray();
        String type = request.header("Content-Type");
        if (type != null && type.contains("boundary=")) {
            String raw = new String(request.bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
            for (String part : raw.split(java.util.regex.Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head > 0 && part.substring(0, head).contains("name=\"activityInfoItemPics\"")) {
                    String path = "/upload/breach/info/" + id + "-" + (attachments.size() + 1) + ".jpg";
                    pictures.put("/hdsec" + path, part.substring(head + 4, part.length() - 2).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                    JsonObject pic = new JsonObject();
                    pic.addProperty("type", "1");
                    pic.addProperty("path", path);
                    attachments.add(pic);
                }
            }
        }
        String text = request.param("textInfo");
        if ((text == null || text.isEmpty()) && attachments.size() == 0) {
            return failed("500", "消息不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("txtInfo", text == null ? "" : text);
        m.addProperty("createrId", request.param("userId"));
        m.addProperty("updateTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        m.add("attachments", attachments);
        stored.add(m);
        return Reply.json(ok(m, 1).toString());
    }

    Reply activityDetails(Request request) throws IOException {
        for (JsonElement e : activities()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(request.param("activityId"))) {
                JsonObject d = dated(e.getAsJsonObject());
                BigDecimal total = BigDecimal.ZERO;
                for (JsonElement busi : d.getAsJsonArray("activityBusies")) {
                    total = total.add(busi.getAsJsonObject().get("busiSalesTask").getAsBigDecimal());
                }
                d.addProperty("totalSalesTask", total.toPlainString());
                List<JsonObject> shares = Shares.of(data, null, "0", request.param("activityId"));
                d.addProperty("firstShareId", shares.isEmpty() ? "" : shares.get(0).get("id").getAsString()); // the newest share's
                for (JsonElement item : d.getAsJsonArray("singleItems")) {
                    // the newer service answers the plan as text (BreachDetailBean), the older hosts as its steps
                    if (String.valueOf(request.header("Host")).startsWith("service.example")) {
                        item.getAsJsonObject().remove("commissionPlans");
                    } else if (!item.getAsJsonObject().has("commissionPlans")) {
                        item.getAsJsonObject().add("commissionPlans", new JsonArray());
                    }
                    for (JsonElement busi : item.getAsJsonObject().getAsJsonArray("singleItemBusies")) {
                        busi.getAsJsonObject().addProperty("singleItemId", item.getAsJsonObject().get("id").getAsString());
                        busi.getAsJsonObject().addProperty("salesTaskType", d.get("salesTaskType").getAsString());
                    }
                }
                return Reply.json(ok(d, 1).toString());
            }
        }
        return failed("活动不存在");
    }

    private JsonObject roles(Request request) throws IOException {
        JsonObject all = data.file("breach").getAsJsonObject("roles");
        String user = request.param("userId");
        return user != null && all.has(user) ? all.getAsJsonObject(user) : new JsonObject();
    }

    Reply userRoles(Request request) throws IOException {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> role : roles(request).entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("code", role.getKey());
            r.addProperty("roleValue", role.getValue().getAsString());
            list.add(r);
        }
        return Reply.json(ok(list, list.size()).toString());
    }

    Reply userRole(Request request, StubServer.Handler other) throws Exception {
        JsonElement value = roles(request).get(String.valueOf(request.param("code")));
        if (value == null && other != null) {
            return other.handle(request);
        }
        if (value == null || !"1".equals(value.getAsString())) {
            return failed("无权限");
        }
        return Reply.json(ok(value, 1).toString());
    }

    // ---- my results in an activity: sales and commission of the logged-in user ----

    private JsonObject activity(String id) throws IOException {
        for (JsonElement e : activities()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The activity's store,item records (its tasks), as the detail screen sends them as range_list. */
    static Set<String> range(JsonObject activity) {
        Set<String> range = new HashSet<>();
        for (JsonElement item : activity.getAsJsonArray("singleItems")) {
            for (JsonElement busi : item.getAsJsonObject().getAsJsonArray("singleItemBusies")) {
                range.add(busi.getAsJsonObject().get("busno").getAsString() + "," + item.getAsJsonObject().get("innerCode").getAsString());
            }
        }
        return range;
    }

    /** The activity's sales rows up to yesterday. */
    private List<Sale> activitySales(JsonObject activity) throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate end = today.plusDays(activity.get("endDay").getAsLong());
        return sales(range(activity), today.plusDays(activity.get("startDay").getAsLong()),
                end.isBefore(today) ? end : today.minusDays(1));
    }

    /** The user's sums a day, in date order. */
    private java.util.TreeMap<LocalDate, Sums> userDays(JsonObject activity, String user) throws Exception {
        java.util.TreeMap<LocalDate, Sums> days = new java.util.TreeMap<>();
        for (Sale s : activitySales(activity)) {
            if (s.userid.equals(user)) {
                days.computeIfAbsent(s.day, d -> new Sums()).add(s);
            }
        }
        return days;
    }

    private static BigDecimal commission(JsonObject activity, Sums day) {
        return day.qty.multiply(activity.get("commissionPerBox").getAsBigDecimal());
    }

    private static void money(JsonObject into, String name, BigDecimal yuan) {
        into.addProperty(name, yuan.movePointRight(2).intValue());
        into.addProperty(name + "Yuan", yuan.stripTrailingZeros().toPlainString());
    }

    /** Answers with the activity of the activityId and the user of the loginId header. */
    private interface UserAnswer {
        JsonElement answer(JsonObject activity, String user) throws Exception;
    }

    private Reply forUser(Request request, UserAnswer answer) throws Exception {
        JsonObject activity = activity(request.param("activityId"));
        if (activity == null) {
            return failed("活动不存在");
        }
        JsonElement d = answer.answer(activity, String.valueOf(request.header("loginId")));
        return Reply.json(ok(d, d.isJsonArray() ? d.getAsJsonArray().size() : 1).toString());
    }

    Reply commissionDiagram(Request request) throws Exception {
        return forUser(request, (activity, user) -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<LocalDate, Sums> day : userDays(activity, user).entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("createTime", day.getKey() + " 00:00:00");
                money(d, "saleDayMoney", day.getValue().amount);
                d.addProperty("saleDayNumber", day.getValue().qty.stripTrailingZeros().toPlainString());
                list.add(d);
            }
            return list;
        });
    }

    private boolean granted(JsonObject activity, LocalDate day) {
        return !day.isAfter(LocalDate.now().plusDays(activity.get("grantedThroughDay").getAsLong()));
    }

    Reply commissionStatistic(Request request) throws Exception {
        return forUser(request, (activity, user) -> {
            BigDecimal all = BigDecimal.ZERO;
            BigDecimal grant = BigDecimal.ZERO;
            for (Map.Entry<LocalDate, Sums> day : userDays(activity, user).entrySet()) {
                BigDecimal c = commission(activity, day.getValue());
                all = all.add(c);
                grant = granted(activity, day.getKey()) ? grant.add(c) : grant;
            }
            JsonObject d = new JsonObject();
            money(d, "allMoney", all);
            money(d, "grantMoney", grant);
            money(d, "notGrantMoney", all.subtract(grant));
            return d;
        });
    }

    Reply commissionGranted(Request request) throws Exception {
        return forUser(request, (activity, user) -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<LocalDate, Sums> day : userDays(activity, user).descendingMap().entrySet()) {
                if (granted(activity, day.getKey())) {
                    JsonObject d = new JsonObject();
                    d.addProperty("createTime", day.getKey() + " 00:00:00");
                    money(d, "commissionDayMoney", commission(activity, day.getValue()));
                    list.add(d);
                }
            }
            return list;
        });
    }

    Reply commissionRank(Request request) throws Exception {
        return forUser(request, (activity, user) -> {
            Map<String, Sums> salers = new LinkedHashMap<>();
            Map<String, Integer> stores = new LinkedHashMap<>();
            for (Sale s : activitySales(activity)) {
                salers.computeIfAbsent(s.userid, k -> new Sums()).add(s);
                if (s.userid.equals(user)) {
                    stores.merge(s.busno, 1, Integer::sum);
                }
            }
            Integer rank = ranks(new ArrayList<>(salers.keySet()), k -> salers.get(k).qty).get(user);
            JsonObject d = new JsonObject();
            d.addProperty("myRank", rank == null ? 0 : rank);
            String store = stores.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
            List<List<String>> name = store == null ? List.of() : sql.query("select busname from q_store where busno = ?", store);
            d.addProperty("storeName", name.isEmpty() ? "" : name.get(0).get(0));
            return d;
        });
    }

    // ---- personal results ----

    /** Every saler's sales lines from one day to another (both included). */
    private List<Sale> allSales(LocalDate from, LocalDate to) throws Exception {
        Set<String> all = new HashSet<>();
        for (List<String> r : sql.query("select distinct busno, wareid from breach_sale")) {
            all.add(r.get(0) + "," + r.get(1));
        }
        return sales(all, from, to);
    }

    private static String saler(Request request) {
        return request.param("salerId") != null ? request.param("salerId") : request.param("salerid");
    }

    /** The salers' sums of the sales lines in a period. */
    private Map<String, Sums> bySaler(LocalDate from, LocalDate to) throws Exception {
        Map<String, Sums> salers = new LinkedHashMap<>();
        for (Sale s : allSales(from, to)) {
            salers.computeIfAbsent(s.userid, k -> new Sums()).add(s);
        }
        return salers;
    }

    /** The three periods of personal results: yesterday, this month, last month. */
    private static LocalDate[][] periods() {
        LocalDate today = LocalDate.now();
        LocalDate month = today.withDayOfMonth(1);
        return new LocalDate[][]{{today.minusDays(1), today.minusDays(1)}, {month, today}, {month.minusMonths(1), month.minusDays(1)}};
    }

    List<List<String>> personalData(Request request) throws Exception {
        String saler = saler(request);
        List<String> row = new ArrayList<>(List.of(saler));
        List<Integer> rank = new ArrayList<>();
        for (LocalDate[] period : periods()) {
            Map<String, Sums> salers = bySaler(period[0], period[1]);
            row.add(text(salers.getOrDefault(saler, new Sums()).amount));
            rank.add(ranks(new ArrayList<>(salers.keySet()), k -> salers.get(k).amount).get(saler));
        }
        Integer now = rank.get(1);
        Integer before = rank.get(2);
        row.add(now == null ? "" : String.valueOf(now));
        row.add(before == null ? "" : String.valueOf(before));
        row.add(now == null || before == null ? "" : String.valueOf(before - now));
        List<List<String>> level = sql.query("select level from breach_saler where userid = ?", saler);
        row.add(level.isEmpty() ? "" : level.get(0).get(0));
        return List.of(row);
    }

    List<List<String>> personalCounts(Request request) throws Exception {
        String saler = saler(request);
        List<String> row = new ArrayList<>(List.of(saler));
        for (LocalDate[] period : periods()) {
            Sums sums = bySaler(period[0], period[1]).getOrDefault(saler, new Sums());
            row.add(text(sums.amount.subtract(sums.profit)));
            row.add(text(sums.qty));
            row.add(String.valueOf(sums.tickets.size()));
        }
        return List.of(row);
    }

    private JsonObject userTargets(String name, String user) throws IOException {
        JsonObject all = data.file("breach").getAsJsonObject(name);
        return user != null && all.has(user) ? all.getAsJsonObject(user) : null;
    }

    Reply saleTargets(Request request, StubServer.Handler other) throws Exception {
        JsonObject targets = userTargets("saleTargets", request.param("userId"));
        if (targets == null) {
            return other != null ? other.handle(request) : Reply.json(ok(new JsonArray(), 0).toString());
        }
        boolean day = "day".equals(request.param("targetType"));
        JsonObject target = targets.getAsJsonObject(day ? "day" : "month");
        JsonArray list = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = 1; i <= (day ? 7 : 2); i++) {
            JsonObject d = target.deepCopy();
            d.addProperty("targetType", day ? "day" : "month");
            d.addProperty("targetVal", day ? today.minusDays(i).toString() : today.withDayOfMonth(1).minusMonths(i - 1).toString().substring(0, 7));
            list.add(d);
        }
        return Reply.json(ok(list, list.size()).toString());
    }

    Reply classTargets(Request request, StubServer.Handler other) throws Exception {
        JsonObject targets = userTargets("classTargets", request.param("salerId"));
        if (targets == null) {
            return other != null ? other.handle(request) : Reply.json(ok(new JsonArray(), 0).toString());
        }
        JsonArray list = targets.getAsJsonArray("classes");
        return Reply.json(ok(list, list.size()).toString());
    }

    List<List<String>> classSales(Request request) throws Exception {
        Sums none = new Sums();
        LocalDate[] month = periods()[1];
        Map<String, Sums> wares = new LinkedHashMap<>();
        for (Sale s : allSales(month[0], month[1])) {
            if (s.userid.equals(saler(request))) {
                wares.computeIfAbsent(s.wareid, k -> new Sums()).add(s);
            }
        }
        List<List<String>> rows = new ArrayList<>();
        for (String r : new Gson().fromJson(request.param("wareid_list"), String[].class)) {
            String[] c = r.split(",");
            Sums sums = wares.getOrDefault(c[1], none);
            BigDecimal target = new BigDecimal(c[2]);
            String unit = c.length > 3 ? c[3] : "0";
            rows.add(Arrays.asList(c[0], text(sums.counted(unit)), text(sums.qty), text(target),
                    text(ratio(sums.counted(unit), target, 100))));
        }
        return rows;
    }

    List<List<String>> personalCategories(Request request) throws Exception {
        LocalDate[] month = periods()[1];
        boolean classes = "1".equals(request.param("levels"));
        Map<String, BigDecimal> amounts = new LinkedHashMap<>();
        BigDecimal all = BigDecimal.ZERO;
        for (Sale s : allSales(month[0], month[1])) {
            if (s.userid.equals(saler(request))) {
                List<List<String>> ware = sql.query("select classname, warename from q_ware where wareid = ?", s.wareid);
                String name = ware.isEmpty() ? s.wareid : ware.get(0).get(classes ? 0 : 1);
                amounts.merge(name, s.amount, BigDecimal::add);
                all = all.add(s.amount);
            }
        }
        List<String> names = new ArrayList<>(ranks(new ArrayList<>(amounts.keySet()), amounts::get).keySet());
        int size = Integer.parseInt(request.param("pagesize"));
        int from = Math.min(names.size(), (Integer.parseInt(request.param("pageindex")) - 1) * size);
        List<List<String>> rows = new ArrayList<>();
        for (String name : names.subList(from, Math.min(names.size(), from + size))) {
            rows.add(Arrays.asList(name, text(ratio(amounts.get(name), all, 100))));
        }
        return rows.isEmpty() ? List.of(List.of("")) : rows;
    }

    List<List<String>> personalRank(Request request) throws Exception {
        LocalDate[][] periods = periods();
        Map<String, Sums> now = bySaler(periods[1][0], periods[1][1]);
        Map<String, Sums> before = bySaler(periods[2][0], periods[2][1]);
        Map<String, Integer> rankNow = ranks(new ArrayList<>(now.keySet()), k -> now.get(k).amount);
        Map<String, Integer> rankBefore = ranks(new ArrayList<>(before.keySet()), k -> before.get(k).amount);
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : rankNow.entrySet()) {
            String saler = e.getKey();
            Map<String, Integer> stores = new LinkedHashMap<>();
            for (Sale s : allSales(periods[1][0], periods[1][1])) {
                if (s.userid.equals(saler)) {
                    stores.merge(s.busno, 1, Integer::sum);
                }
            }
            String store = stores.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse("");
            Integer last = rankBefore.get(saler);
            rows.add(Arrays.asList(saler, store, text(now.get(saler).amount), text(before.getOrDefault(saler, new Sums()).amount),
                    String.valueOf(e.getValue()), last == null ? "" : String.valueOf(last)));
        }
        return rows;
    }

    List<List<String>> personalCurve(Request request, boolean days) throws Exception {
        String saler = saler(request);
        LocalDate today = LocalDate.now();
        LocalDate from = days ? today.minusDays(7) : today.withDayOfMonth(1).minusMonths(5);
        Map<String, BigDecimal> points = new LinkedHashMap<>();
        for (LocalDate d = from; d.isBefore(today); d = d.plusDays(1)) {
            points.putIfAbsent(days ? d.toString().substring(5) : d.toString().substring(0, 7), BigDecimal.ZERO);
        }
        for (Sale s : allSales(from, today.minusDays(1))) {
            if (s.userid.equals(saler)) {
                points.merge(days ? s.day.toString().substring(5) : s.day.toString().substring(0, 7), s.amount, BigDecimal::add);
            }
        }
        List<List<String>> rows = new ArrayList<>();
        points.forEach((label, amount) -> rows.add(Arrays.asList(label, text(amount))));
        return rows;
    }

    // ---- the unsalable-goods challenge ----

    Reply challenges(Request request) throws Exception {
        String store = request.param("busiNo");
        List<Object> args = new ArrayList<>(List.of(java.sql.Date.valueOf(LocalDate.now().minusDays(30))));
        String where = " where c.type = '0' and c.startdate >= ?";
        if (store != null && !store.isEmpty()) {
            where += " and c.busno = ?";
            args.add(store);
        }
        return challengeReply(request, where, args);
    }

    /** The challenges that the where clause picks, latest first, as the lists read them. */
    private Reply challengeReply(Request request, String where, List<Object> args) throws Exception {
        JsonArray list = new JsonArray();
        for (List<String> c : sql.query("select c.id, c.type, c.isteam, c.busno, c.wareid, c.createid,"
                + " formatdatetime(c.createtime, 'yyyy-MM-dd HH:mm:ss'), c.startdate, c.enddate, c.number, c.remark, w.warename,"
                + " s.busname, u.username, u.phone, c.number - (select coalesce(sum(p.number), 0) from breach_challenge_user p"
                + " where p.challengeid = c.id and p.status = 1)"
                + " from breach_challenge c left join q_ware w on w.wareid = c.wareid left join q_store s on s.busno = c.busno"
                + " left join breach_saler u on u.userid = c.createid" + where + " order by c.startdate desc, c.id", args.toArray())) {
            JsonObject d = new JsonObject();
            String[] names = {"id", "type", "isTeam", "busiNo", "productCode", "createId", "createTime"};
            for (int i = 0; i < names.length; i++) {
                d.addProperty(names[i], c.get(i));
            }
            d.addProperty("challengeStartTime", c.get(7) + " 00:00:00");
            d.addProperty("challengeEndTime", c.get(8) + " 23:59:59");
            d.addProperty("downTime", countdown(c.get(8)));
            d.addProperty("number", new BigDecimal(c.get(9)).stripTrailingZeros().toPlainString());
            d.addProperty("challengeRemark", c.get(10));
            d.addProperty("productName", c.get(11));
            d.addProperty("busName", c.get(12));
            d.addProperty("userName", c.get(13));
            d.addProperty("phone", c.get(14));
            d.addProperty("residueNumber", new BigDecimal(c.get(15)).stripTrailingZeros().toPlainString());
            d.addProperty("customerId", request.param("customerId"));
            list.add(d);
        }
        return Reply.json(ok(list, list.size()).toString());
    }

    private static String countdown(String end) {
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end.substring(0, 10)))) + "天";
    }

    Reply challengeList(Request request) throws Exception {
        boolean ended = "1".equals(request.param("searchType")) || "3".equals(request.param("searchType"));
        List<Object> args = new ArrayList<>(List.of(java.sql.Date.valueOf(LocalDate.now()),
                java.sql.Date.valueOf(ended ? LocalDate.now().minusDays(90) : LocalDate.now())));
        String where = ended ? " where c.enddate < ? and c.enddate >= ?" : " where c.enddate >= ? and c.startdate <= ?";
        String creator = request.param("createId"), user = request.param("userId"), store = request.param("busiNo");
        String status = request.param("status") == null ? "1" : request.param("status");
        String answered = " exists (select 1 from breach_challenge_user p where p.challengeid = c.id and p.status = ? and p.%s = ?)";
        if (creator != null && !creator.isEmpty()) {
            where += " and c.createid = ?";
            args.add(creator);
        } else if (user != null && !user.isEmpty()) {
            where += " and" + String.format(answered, "userid");
            args.addAll(List.of(Integer.valueOf(status), user));
        } else {
            where += " and (c.busno = ? or" + String.format(answered, "busno") + ")";
            args.addAll(List.of(String.valueOf(store), Integer.valueOf(status), String.valueOf(store)));
        }
        if ("1".equals(request.param("isTeam")) || "2".equals(request.param("isTeam"))) {
            where += " and c.isteam = ?";
            args.add("1".equals(request.param("isTeam")) ? "1" : "0");
        }
        return challengeReply(request, where, args);
    }

    Reply feedbackUsers(Request request) throws Exception {
        JsonObject d = new JsonObject();
        String[] lists = {"untreatedUsers", "agreeUsers", "refuseUsers"};
        for (String list : lists) {
            d.add(list, new JsonArray());
        }
        List<List<String>> rows = sql.query("select p.status, p.userid, u.username, p.busno, p.number, u.phone, p.message"
                + " from breach_challenge_user p left join breach_saler u on u.userid = p.userid where p.challengeid = ?"
                + " order by p.userid", Integer.valueOf(request.param("sourceId")));
        for (List<String> p : rows) {
            JsonObject user = new JsonObject();
            String[] names = {"userId", "userName", "busiNo", "number", "phone", "message"};
            for (int i = 0; i < names.length; i++) {
                user.addProperty(names[i], i == 3 ? new BigDecimal(p.get(4)).stripTrailingZeros().toPlainString() : p.get(i + 1));
            }
            d.getAsJsonArray(lists[Integer.parseInt(p.get(0))]).add(user);
        }
        return Reply.json(ok(d, rows.size()).toString());
    }

    List<List<String>> currentChallenges(Request request) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<String[], List<Sale>> e : challengeSales(request).entrySet()) {
            String[] c = e.getKey();
            List<List<String>> ware = sql.query("select w.warename, w.spec, w.unit, w.maker, coalesce(p.price, 0) from q_ware w"
                    + " left join q_price p on p.wareid = w.wareid and p.busno = ? where w.wareid = ?", c[0], c[1]);
            if (ware.isEmpty()) {
                continue;
            }
            Sums sold = sum(e.getValue());
            BigDecimal number = new BigDecimal(c[4]);
            List<String> row = new ArrayList<>(List.of(c[1]));
            row.addAll(ware.get(0));
            row.addAll(List.of(sold.qty.stripTrailingZeros().toPlainString(), text(sold.amount), text(stock(c[0], c[1])),
                    number.stripTrailingZeros().toPlainString(), text(ratio(sold.qty, number, 100)), countdown(c[3]),
                    c[2].substring(0, 10), c[3].substring(0, 10), number.subtract(sold.qty).max(BigDecimal.ZERO).stripTrailingZeros().toPlainString(),
                    sold.qty.compareTo(number) >= 0 ? "【已完成】" : "", c[0]));
            rows.add(row);
        }
        return rows;
    }

    List<List<String>> salerRecord(Request request, boolean byWare) throws Exception {
        String saler = request.param("salerid");
        Map<String, Sale> sold = new LinkedHashMap<>();
        for (List<Sale> sales : challengeSales(request).values()) {
            sales.stream().filter(s -> s.userid.equals(saler)).forEach(s -> sold.put(s.saleno + "," + s.wareid, s));
        }
        Map<String, Sums> groups = new java.util.TreeMap<>(Comparator.reverseOrder());
        for (Sale s : sold.values()) {
            groups.computeIfAbsent(s.busno + "," + (byWare ? s.wareid : s.day.toString()), k -> new Sums()).add(s);
        }
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<String, Sums> g : groups.entrySet()) {
            String[] key = g.getKey().split(",");
            List<String> row = new ArrayList<>(List.of(saler, key[0], key[1]));
            if (byWare) {
                row.add(sql.query("select warename from q_ware where wareid = ?", key[1]).get(0).get(0));
            }
            row.addAll(List.of(g.getValue().qty.stripTrailingZeros().toPlainString(), text(g.getValue().amount)));
            rows.add(row);
        }
        if (byWare) {
            rows.sort(Comparator.comparing((List<String> r) -> new BigDecimal(r.get(5))).reversed());
        }
        return rows;
    }

    Reply consignments(Request request) throws Exception {
        String store = request.param("busiNo");
        List<List<String>> n = store == null || store.isEmpty()
                ? sql.query("select coalesce(sum(consignments), 0) from breach_challenge where type = '0' and startdate >= ?", java.sql.Date.valueOf(LocalDate.now().minusDays(30)))
                : sql.query("select coalesce(sum(consignments), 0) from breach_challenge where type = '0' and startdate >= ? and busno = ?",
                        java.sql.Date.valueOf(LocalDate.now().minusDays(30)), store);
        return Reply.json(ok(new com.google.gson.JsonPrimitive(n.get(0).get(0)), 1).toString());
    }

    /** The challenge_list records, and the sales of each in its store and time (up to today). */
    private Map<String[], List<Sale>> challengeSales(Request request) throws Exception {
        Map<String[], List<Sale>> sales = new LinkedHashMap<>();
        String[] records = new Gson().fromJson(request.param("challenge_list"), String[].class);
        for (String r : records == null ? new String[0] : records) {
            String[] c = r.split(",");
            LocalDate end = day(c[3], LocalDate.now());
            sales.put(c, sales(Set.of(c[0] + "," + c[1]), day(c[2], LocalDate.now()), end.isAfter(LocalDate.now()) ? LocalDate.now() : end));
        }
        return sales;
    }

    private BigDecimal stock(String busno, String wareid) throws Exception {
        List<List<String>> st = sql.query("select coalesce(sum(qty), 0) from q_stock where busno = ? and wareid = ?", busno, wareid);
        return new BigDecimal(st.get(0).get(0));
    }

    List<List<String>> challengeStores(Request request) throws Exception {
        Map<String, BigDecimal[]> stores = new LinkedHashMap<>();
        BigDecimal[] all = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (Map.Entry<String[], List<Sale>> c : challengeSales(request).entrySet()) {
            Sums sold = sum(c.getValue());
            // challenges, challenged boxes, boxes sold, amount, stock
            BigDecimal[] add = {BigDecimal.ONE, new BigDecimal(c.getKey()[4]), sold.qty, sold.amount, stock(c.getKey()[0], c.getKey()[1])};
            BigDecimal[] store = stores.computeIfAbsent(c.getKey()[0], k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
            for (int i = 0; i < add.length; i++) {
                store[i] = store[i].add(add[i]);
                all[i] = all[i].add(add[i]);
            }
        }
        List<List<String>> rows = new ArrayList<>();
        // type 1 (a store's view): the first row sums the store of busno, else the company
        String store = "1".equals(request.param("type")) ? request.param("busno") : null;
        rows.add(challengeRow("0", "", store == null || store.isEmpty() ? all : stores.getOrDefault(store, new BigDecimal[]{
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO})));
        for (Map.Entry<String, Integer> e : ranks(new ArrayList<>(stores.keySet()), b -> stores.get(b)[3]).entrySet()) {
            rows.add(challengeRow(String.valueOf(e.getValue()), e.getKey(), stores.get(e.getKey())));
        }
        return rows;
    }

    private static List<String> challengeRow(String rank, String busno, BigDecimal[] v) {
        return Arrays.asList(rank, busno, v[0].toPlainString(), v[1].stripTrailingZeros().toPlainString(),
                v[2].stripTrailingZeros().toPlainString(), text(v[3]), text(ratio(v[2], v[4], 1000)));
    }

    List<List<String>> challengeSalers(Request request) throws Exception {
        String store = request.param("busno");
        Map<String, Sums> salers = new LinkedHashMap<>();
        for (List<Sale> sales : challengeSales(request).values()) {
            for (Sale s : sales) {
                if (store == null || store.isEmpty() || store.equals(s.busno)) {
                    salers.computeIfAbsent(s.userid + "," + s.busno, k -> new Sums()).add(s);
                }
            }
        }
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<String, Sums> e : salers.entrySet()) {
            String[] key = e.getKey().split(",");
            rows.add(Arrays.asList(key[0], key[1], e.getValue().qty.stripTrailingZeros().toPlainString(), text(e.getValue().amount)));
        }
        return rows;
    }

    // ---- figures from the sales rows ----

    /** One sales row. */
    static final class Sale {
        LocalDate day;
        String saleno, busno, wareid, userid;
        BigDecimal qty, amount, profit;
    }

    /** range_list: busno,wareid -> task, in the order sent. */
    static Map<String, BigDecimal> range(Request request) {
        Map<String, BigDecimal> tasks = new LinkedHashMap<>();
        String[] records = new Gson().fromJson(request.param("range_list"), String[].class);
        for (String r : records == null ? new String[0] : records) {
            String[] f = r.split(",");
            String key = f[0] + "," + f[1];
            BigDecimal task = f.length > 2 && !f[2].isEmpty() ? new BigDecimal(f[2]) : BigDecimal.ZERO;
            tasks.put(key, tasks.getOrDefault(key, BigDecimal.ZERO).add(task));
        }
        return tasks;
    }

    private static LocalDate day(String text, LocalDate otherwise) {
        return text == null || text.length() < 10 ? otherwise : LocalDate.parse(text.substring(0, 10));
    }

    /** The sales rows of the range's stores and items from one day to another (both included). */
    List<Sale> sales(Set<String> range, LocalDate from, LocalDate to) throws Exception {
        List<Sale> list = new ArrayList<>();
        for (List<String> row : sql.query("select accdate, saleno, busno, wareid, userid, wareqty, netamt, profit from breach_sale"
                + " where accdate between ? and ? order by accdate, saleno", java.sql.Date.valueOf(from), java.sql.Date.valueOf(to))) {
            if (range.contains(row.get(2) + "," + row.get(3))) {
                Sale s = new Sale();
                s.day = LocalDate.parse(row.get(0));
                s.saleno = row.get(1);
                s.busno = row.get(2);
                s.wareid = row.get(3);
                s.userid = row.get(4);
                s.qty = new BigDecimal(row.get(5));
                s.amount = new BigDecimal(row.get(6));
                s.profit = new BigDecimal(row.get(7));
                list.add(s);
            }
        }
        return list;
    }

    /** Sums of some sales rows. */
    static final class Sums {
        BigDecimal qty = BigDecimal.ZERO, amount = BigDecimal.ZERO, profit = BigDecimal.ZERO;
        final Set<String> tickets = new HashSet<>();

        Sums add(Sale s) {
            qty = qty.add(s.qty);
            amount = amount.add(s.amount);
            profit = profit.add(s.profit);
            tickets.add(s.saleno);
            return this;
        }

        BigDecimal perTicket() {
            return ratio(amount, BigDecimal.valueOf(tickets.size()), 1);
        }

        BigDecimal margin() {
            return ratio(profit, amount, 100);
        }

        /** What a target counts: boxes for target type 1, else money. */
        BigDecimal counted(String targetType) {
            return "1".equals(targetType) ? qty : amount;
        }
    }

    static Sums sum(List<Sale> sales) {
        Sums sums = new Sums();
        sales.forEach(sums::add);
        return sums;
    }

    static BigDecimal ratio(BigDecimal part, BigDecimal whole, int times) {
        if (whole.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return part.multiply(BigDecimal.valueOf(times)).divide(whole, 2, RoundingMode.HALF_UP);
    }

    /** Change from before to now, in percent of before. */
    static BigDecimal change(BigDecimal now, BigDecimal before) {
        return ratio(now.subtract(before), before, 100);
    }

    static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal total(Iterable<BigDecimal> values) {
        BigDecimal t = BigDecimal.ZERO;
        for (BigDecimal v : values) {
            t = t.add(v);
        }
        return t;
    }

    List<List<String>> total(Request request) throws Exception {
        Map<String, BigDecimal> range = range(request);
        LocalDate today = LocalDate.now();
        LocalDate start = day(request.param("starttime"), today);
        LocalDate end = day(request.param("endtime"), today);
        Sums sums = sum(sales(range.keySet(), start, end));
        BigDecimal yesterday = sum(sales(range.keySet(), today.minusDays(1), today.minusDays(1))).qty;
        BigDecimal target = total(range.values());
        long days = ChronoUnit.DAYS.between(start, end) + 1;
        long gone = Math.max(0, Math.min(days, ChronoUnit.DAYS.between(start, today) + 1));
        return List.of(Arrays.asList(text(sums.amount), text(target), text(ratio(sums.counted(request.param("target_type")), target, 100)),
                text(ratio(BigDecimal.valueOf(gone), BigDecimal.valueOf(days), 100)), String.valueOf(sums.tickets.size()),
                text(sums.profit), text(sums.perTicket()), text(yesterday), text(sums.qty)));
    }

    List<List<String>> sixtyDays(Request request) throws Exception {
        Set<String> range = range(request).keySet();
        LocalDate today = LocalDate.now();
        Sums now = sum(sales(range, today.minusDays(60), today.minusDays(1)));
        Sums before = sum(sales(range, today.minusDays(120), today.minusDays(61)));
        BigDecimal tickets = BigDecimal.valueOf(now.tickets.size());
        return List.of(Arrays.asList(text(now.amount), text(change(now.amount, before.amount)),
                text(now.margin()), text(change(now.margin(), before.margin())),
                tickets.toPlainString(), text(change(tickets, BigDecimal.valueOf(before.tickets.size()))),
                text(now.perTicket()), text(change(now.perTicket(), before.perTicket()))));
    }

    List<List<String>> curve(Request request) throws Exception {
        Set<String> range = range(request).keySet();
        LocalDate today = LocalDate.now();
        LocalDate start = day(request.param("starttime"), today);
        LocalDate end = day(request.param("endtime"), today);
        if (end.isAfter(today)) {
            end = today;
        }
        boolean margin = "2".equals(request.param("data_type"));
        Map<LocalDate, Sums> byDay = new LinkedHashMap<>();
        for (LocalDate d = start.minusDays(1); !d.isAfter(end); d = d.plusDays(1)) {
            byDay.put(d, new Sums());
        }
        for (Sale s : sales(range, start.minusDays(1), end)) {
            byDay.get(s.day).add(s);
        }
        List<List<String>> rows = new ArrayList<>();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            Sums day = byDay.get(d);
            Sums before = byDay.get(d.minusDays(1));
            BigDecimal value = margin ? day.margin() : day.amount;
            BigDecimal previous = margin ? before.margin() : before.amount;
            rows.add(Arrays.asList(d.toString().replace('-', '/') + " 00:00:00", text(value), text(day.qty),
                    text(previous), text(change(value, previous))));
        }
        return rows;
    }

    /** Ranks 1, 2, 3 ... of the rows in the order of value, highest first (ties: first come first). */
    static <T> Map<T, Integer> ranks(List<T> rows, java.util.function.Function<T, BigDecimal> value) {
        List<T> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing(value).reversed());
        Map<T, Integer> ranks = new LinkedHashMap<>();
        for (int i = 0; i < sorted.size(); i++) {
            ranks.put(sorted.get(i), i + 1);
        }
        return ranks;
    }

    List<List<String>> storeRank(Request request, String[] only) throws Exception {
        Map<String, BigDecimal> range = only == null ? range(request) : activityRange(request);
        Map<String, BigDecimal> targets = new LinkedHashMap<>();
        Map<String, Sums> stores = new LinkedHashMap<>();
        for (Map.Entry<String, BigDecimal> r : range.entrySet()) {
            String busno = r.getKey().split(",")[0];
            targets.merge(busno, r.getValue(), BigDecimal::max);
            stores.put(busno, new Sums());
        }
        LocalDate today = LocalDate.now();
        for (Sale s : sales(range.keySet(), day(request.param("starttime"), today), day(request.param("endtime"), today))) {
            stores.get(s.busno).add(s);
        }
        String targetType = request.param("target_type");
        Map<String, BigDecimal> percent = new LinkedHashMap<>();
        stores.forEach((busno, sums) -> percent.put(busno, ratio(sums.counted(targetType), targets.get(busno), 100)));
        Map<String, Integer> ranks = ranks(new ArrayList<>(stores.keySet()), percent::get);
        List<String> shown = only == null ? null : Arrays.asList(only);
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : ranks.entrySet()) {
            String busno = e.getKey();
            if (shown == null || shown.contains(busno)) {
                Sums sums = stores.get(busno);
                rows.add(Arrays.asList(busno, text(targets.get(busno)), text(sums.amount), text(percent.get(busno)),
                        String.valueOf(e.getValue()), text(sums.qty)));
            }
        }
        return rows;
    }

    /**
     * The range sent, widened to every store of the activity it belongs to (the one that starts on starttime and
     * holds all its records), each added record with the kind of task sent: the store's sales task where the
     * records sent carry their stores' ones, else the item's task of the store.
     */
    Map<String, BigDecimal> activityRange(Request request) throws IOException {
        Map<String, BigDecimal> range = range(request);
        LocalDate start = day(request.param("starttime"), null);
        for (JsonElement e : activities()) {
            JsonObject a = e.getAsJsonObject();
            if (range.isEmpty() || !range(a).containsAll(range.keySet())
                    || start != null && !start.equals(LocalDate.now().plusDays(a.get("startDay").getAsLong()))) {
                continue;
            }
            Map<String, BigDecimal> storeTasks = new LinkedHashMap<>();
            for (JsonElement b : a.getAsJsonArray("activityBusies")) {
                JsonObject busi = b.getAsJsonObject();
                storeTasks.put(busi.get("busno").getAsString(), new BigDecimal(busi.get("busiSalesTask").getAsString()));
            }
            boolean byStore = range.entrySet().stream().allMatch(r -> storeTasks.containsKey(r.getKey().split(",")[0])
                    && r.getValue().compareTo(storeTasks.get(r.getKey().split(",")[0])) == 0);
            Map<String, BigDecimal> all = new LinkedHashMap<>(range);
            for (JsonElement item : a.getAsJsonArray("singleItems")) {
                for (JsonElement busi : item.getAsJsonObject().getAsJsonArray("singleItemBusies")) {
                    String busno = busi.getAsJsonObject().get("busno").getAsString();
                    all.putIfAbsent(busno + "," + item.getAsJsonObject().get("innerCode").getAsString(),
                            byStore ? storeTasks.get(busno) : new BigDecimal(busi.getAsJsonObject().get("singleItemTask").getAsString()));
                }
            }
            return all;
        }
        return range;
    }

    List<List<String>> itemRank(Request request, String saler) throws Exception {
        Map<String, BigDecimal> range = range(request);
        Map<String, BigDecimal> targets = new LinkedHashMap<>();
        Map<String, Sums> items = new LinkedHashMap<>();
        Set<String> stores = new HashSet<>();
        for (Map.Entry<String, BigDecimal> r : range.entrySet()) {
            String[] key = r.getKey().split(",");
            stores.add(key[0]);
            targets.merge(key[1], r.getValue(), BigDecimal::add);
            items.put(key[1], new Sums());
        }
        LocalDate today = LocalDate.now();
        for (Sale s : sales(range.keySet(), day(request.param("starttime"), today), day(request.param("endtime"), today))) {
            if (saler == null || saler.equals(s.userid)) {
                items.get(s.wareid).add(s);
            }
        }
        List<String> wares = new ArrayList<>(items.keySet());
        Map<String, Integer> byAmount = ranks(wares, w -> items.get(w).amount);
        Map<String, Integer> byQty = ranks(wares, w -> items.get(w).qty);
        String targetType = request.param("target_type");
        List<List<String>> rows = new ArrayList<>();
        for (String w : byQty.keySet()) {
            List<String> ware = sql.query("select warename, spec, maker, barcode from q_ware where wareid = ?", w)
                    .stream().findFirst().orElse(Arrays.asList(w, "", "", w));
            BigDecimal stock = BigDecimal.ZERO;
            for (List<String> st : sql.query("select busno, qty from q_stock where wareid = ?", w)) {
                if (stores.contains(st.get(0))) {
                    stock = stock.add(new BigDecimal(st.get(1)));
                }
            }
            Sums sums = items.get(w);
            rows.add(Arrays.asList(w, ware.get(0), ware.get(1), text(ratio(sums.counted(targetType), targets.get(w), 100)),
                    text(targets.get(w)), text(sums.amount), text(sums.qty), stock.stripTrailingZeros().toPlainString(),
                    String.valueOf(byAmount.get(w)), String.valueOf(byQty.get(w)), ware.get(2), ware.get(3)));
        }
        return rows;
    }

    List<List<String>> salerRank(Request request) throws Exception {
        Map<String, BigDecimal> range = range(request);
        Map<String, Sums> salers = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        for (Sale s : sales(range.keySet(), day(request.param("starttime"), today), day(request.param("endtime"), today))) {
            salers.computeIfAbsent(s.userid + "," + s.busno, k -> new Sums()).add(s);
        }
        List<String> keys = new ArrayList<>(salers.keySet());
        Map<String, Integer> byAmount = ranks(keys, k -> salers.get(k).amount);
        Map<String, Integer> byQty = ranks(keys, k -> salers.get(k).qty);
        List<List<String>> rows = new ArrayList<>();
        for (String k : byAmount.keySet()) {
            String[] key = k.split(",");
            rows.add(Arrays.asList(key[0], key[1], text(salers.get(k).amount), text(salers.get(k).qty),
                    String.valueOf(byAmount.get(k)), String.valueOf(byQty.get(k))));
        }
        return rows;
    }
}
