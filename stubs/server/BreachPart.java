// The stand-in back end, breach part: sales activities ("单品突破") from data/breach.json, and their
// figures computed from the ERP's sales rows (data/breach.sql: breach_sale, breach_store, breach_ware,
// breach_stock).
//   POST /hdsec/singleItem/getActivityListSimple   companyId, isHistory (0 running, 1 ended) -> activities
//   POST /hdsec/singleItem/getActivityDetails      activityId -> the activity with its stores and items
//   POST /hdsec/singleItem/getActivityUserRoles    userId -> the user's role codes (sshz, mdxq, ...)
//   POST /hdsec/singleItem/getuserrole             userId, code -> result true when the role is granted
// SQL actions (requestSql), each over range_list, the JSON list of "busno,wareid,task" records that
// the app sends, between starttime and endtime; target_type 1 counts boxes, else money:
//   single_item_act_{area,company}_total  [amount, target, target%, time%, tickets, gross profit, per ticket, yesterday's qty, qty]
//   single_item_act_{area,company}_60     last 60 days against the 60 before: [amount, change%, margin%, change%, tickets, change%, per ticket, change%]
//   single_item_act_company_qxt           per day, data_type 1 amount, 2 margin%: [yyyy/MM/dd 00:00:00, value, qty, day before, change%]
//   single_item_act_company_shoprank, single_item_act_area_shoprankdis (only the stores of busno, a JSON list)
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
        server.route("/hdsec/singleItem/getuserrole", this::userRole);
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
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("status", "500");
        reply.addProperty("errors", message);
        return Reply.json(reply.toString());
    }

    /** The company's activities still running (isHistory 0) or ended before today (1), latest first. */
    Reply activityList(Request request) throws IOException {
        boolean history = "1".equals(request.param("isHistory"));
        JsonArray list = new JsonArray();
        for (JsonElement e : activities()) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("companyId").getAsString().equals(request.param("companyId"))
                    && (a.get("endDay").getAsLong() < 0) == history) {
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

    Reply activityDetails(Request request) throws IOException {
        for (JsonElement e : activities()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(request.param("activityId"))) {
                JsonObject d = dated(e.getAsJsonObject());
                for (JsonElement item : d.getAsJsonArray("singleItems")) {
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

    Reply userRole(Request request) throws IOException {
        JsonElement value = roles(request).get(String.valueOf(request.param("code")));
        if (value == null || !"1".equals(value.getAsString())) {
            return failed("无权限");
        }
        return Reply.json(ok(value, 1).toString());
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
        Map<String, BigDecimal> range = range(request);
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
            List<String> ware = sql.query("select warename, warespec, producer, warecode from breach_ware where wareid = ?", w)
                    .stream().findFirst().orElse(Arrays.asList(w, "", "", w));
            BigDecimal stock = BigDecimal.ZERO;
            for (List<String> st : sql.query("select busno, qty from breach_stock where wareid = ?", w)) {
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
