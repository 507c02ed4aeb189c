// The stand-in back end, report part: store rankings and the store-manager reports' figures, computed from
// the daily sales rows of data/report.sql (and the query part's stores, goods, stock and sales); named SQL
// actions in data/report.actions.json.
//   SQL  salesBusnoRankReport {busno}    the store's composite score and rank over the last 30 days, its six
//        measures (sales and gross profit in 10 000 yuan, customers, average ticket, items a customer, members'
//        share of sales in %) each [value, rank, rank change against the 30 days before, score], then every
//        store [busno, name, score, rank]
//   SQL  salesBusnoRankReport_total      every store [busno, name, score, rank], best first
// A measure's score is 100 (N - rank + 1) / N among the N stores; the composite score is their average.
// Custom reports (data/report.json):
//   POST /hdsec/report/listReportsDefined {customerId, pageNum, pageSize}   the company's reports, a page;
//        jurisdiction: whether the company has the function
//   POST /app/report/listReportsDefinedSelects {reportsId}                  the report's query fields
//   POST /app/report/listSqlSingle {reportsId}                              the report's definition with its
//        list, chart and detail SQL (sqlSingleVo, chartSelectVo, sqlDetailVo), for the app to run
//   POST /app/report/limitQuerySqlSingle {reportsId, params}                the same, the list and chart SQL
//        limited by the conditions in params ([{tableName, operator, value, wildcard: and|or}]): each
//        condition's value is stored in r_query_value and the SQL reads it from there; conditions on one
//        field join by their and/or, fields by and; a field the report doesn't offer or an operator not in
//        OPERATORS is dropped
// Store-manager (dzsb), sales (xssb) and area (qysb) reports:
//   POST /hdsec/singleItem/getSaleTargets {companyId, busno + reportId | groupId, targetType}   the scope's
//        targets of that type, and the company's accountDaysOn (data/report.json accountDaysOn)
//   POST /hdsec/singleItem/getSaleTargetsDisplay {the same, no targetType}   every target of the scope
//   POST /hdsec/singleItem/addSaleTarget {..., targetType, targetVal, sales, grossProfit, passengerFlows}
//        stores the target (all three 0 or empty: removes it; a figure that is no number: result false); an
//        area target (reportId qysb) is the group's
//   SQL  salesReportOfShopownerFor{D,W,M,Y} {busno: "1001" or "group,1001|group,1002"},
//        salesReportBy{Days,Weeks,Months,Years} (every store), salesAreaReportBy{...} {busnolist: JSON array},
//        each with the targets sal1..3, pro1..3, pass1..3: three rows, the day/week (from Monday)/month/year
//        before last, last and this one: [period start, sales, gross profit, customers, "", the same three for
//        the period before it, "", the row's targets] summed from r_sale_day
// Sales report per store (xssbmdxq, qysbmdxq):
//   POST /hdsec/company/getAccountDaysStatus {customerId}   accountDaysOn (data/report.json)
//   POST /hdsec/singleItem/getSaleTargetsEx2 {companyId, targetType}   the store-manager targets (reportId 31)
//        of that type, by store: {busno: [[sales, grossProfit, passengerFlows, targetVal]]}
//   SQL  salesReportByShopsDetail {type 1-4 (day, week, month, year), kind 1-3 (sales, gross profit, customers),
//        date 1-3 (the latest period, the one before, the earliest), order 1 largest first | 2 smallest first,
//        busno: " " every store or a comma list, pagesize, pageindex}, salesAreaReportByShops (busnolist: JSON
//        array): a page of stores [name, "", earliest, its rank, "", before, rank, "", latest, rank, busno]
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportPart implements Part {

    private static final Map<String, String> OPERATORS = new LinkedHashMap<>();

    static {
        for (String op : new String[]{"=", "<>", ">", ">=", "<", "<="}) {
            OPERATORS.put(op, op);
        }
        OPERATORS.put("包含", "like");
    }

    private Sql sql;
    private Data data;
    private final AtomicInteger queries = new AtomicInteger();

    @Override
    public void register(StubServer server) {
        sql = server.sql();
        data = server.data();
        server.route("/hdsec/report/listReportsDefined", this::customReports);
        server.route("/app/report/listReportsDefinedSelects", r -> customReportReply(
                data.file("report").getAsJsonObject("customReportSelects").get(r.param("reportsId")), "reportsDefinedSelects"));
        server.route("/app/report/listSqlSingle", r -> customReportReply(customReport(r.param("reportsId"), null), "reportsDefined"));
        server.route("/hdsec/singleItem/getSaleTargetsDisplay", r -> saleTargets(r, null));
        server.route("/hdsec/singleItem/getSaleTargets", r -> saleTargets(r, r.param("targetType")));
        server.route("/hdsec/singleItem/addSaleTarget", this::addSaleTarget);
        String[][] periodActions = {{"salesReportOfShopownerFor", "D", "W", "M", "Y"}, {"salesReportBy", "Days", "Weeks", "Months", "Years"},
                {"salesAreaReportBy", "Days", "Weeks", "Months", "Years"}};
        for (String[] names : periodActions) {
            for (int period = 0; period < 4; period++) {
                final int p = period;
                sql.action(names[0] + names[period + 1], request -> periodReport(request, p));
            }
        }
        server.route("/hdsec/company/getAccountDaysStatus", r -> {
            JsonObject reply = new JsonObject();
            JsonObject days = data.file("report").getAsJsonObject("accountDaysOn");
            String company = r.param("customerId");
            reply.addProperty("result", true);
            reply.addProperty("status", "200");
            reply.addProperty("accountDaysOn", company != null && days.has(company) && days.get(company).getAsBoolean());
            return Reply.json(reply.toString());
        });
        server.route("/hdsec/singleItem/getSaleTargetsEx2", this::storeTargets);
        sql.action("salesReportByShopsDetail", this::storeReport);
        sql.action("salesAreaReportByShops", this::storeReport);
        server.route("/app/report/limitQuerySqlSingle", r -> customReportReply(customReport(r.param("reportsId"), r.param("params")), "reportsDefined"));
        sql.action("salesBusnoRankReport", request -> storeRank(request.param("busno")));
        sql.action("salesBusnoRankReport_total", request -> {
            List<List<String>> rows = new ArrayList<>();
            for (Ranked r : ranking(0)) {
                rows.add(Arrays.asList(r.busno, r.name, fmt(r.score), String.valueOf(r.rank)));
            }
            return rows;
        });
    }

    private static String fmt(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** One store's six measures, their ranks and scores, over the 30 days that end offset periods back. */
    private static final class Ranked {
        String busno;
        String name;
        double[] values = new double[6];
        int[] ranks = new int[6];
        double[] scores = new double[6];
        double score;
        int rank;
    }

    private List<Ranked> ranking(int offset) throws Exception {
        List<List<String>> rows = sql.query("select s.busno, s.busname, sum(d.sales), sum(d.profit), sum(d.traffic), sum(d.items), sum(d.membersales) "
                + "from q_store s join r_sale_day d on d.busno = s.busno where d.saledate >= dateadd(day, ?, current_date) "
                + "and d.saledate < dateadd(day, ?, current_date) group by s.busno, s.busname, s.ordno order by s.ordno",
                -30 * (offset + 1), -30 * offset);
        List<Ranked> stores = new ArrayList<>();
        for (List<String> row : rows) {
            Ranked r = new Ranked();
            r.busno = row.get(0);
            r.name = row.get(1);
            double sales = Double.parseDouble(row.get(2));
            double traffic = Double.parseDouble(row.get(4));
            r.values = new double[]{sales / 10000, Double.parseDouble(row.get(3)) / 10000, traffic, sales / traffic,
                    Double.parseDouble(row.get(5)) / traffic, Double.parseDouble(row.get(6)) * 100 / sales};
            stores.add(r);
        }
        int n = stores.size();
        for (int m = 0; m < 6; m++) {
            final int measure = m;
            List<Ranked> order = new ArrayList<>(stores);
            order.sort(Comparator.comparingDouble((Ranked r) -> -r.values[measure]));
            for (int i = 0; i < n; i++) {
                order.get(i).ranks[m] = i + 1;
                order.get(i).scores[m] = 100.0 * (n - i) / n;
            }
        }
        for (Ranked r : stores) {
            r.score = Arrays.stream(r.scores).average().orElse(0);
        }
        stores.sort(Comparator.comparingDouble((Ranked r) -> -r.score));
        for (int i = 0; i < n; i++) {
            stores.get(i).rank = i + 1;
        }
        return stores;
    }

    List<List<String>> storeRank(String busno) throws Exception {
        List<Ranked> now = ranking(0);
        Map<String, Ranked> before = new LinkedHashMap<>();
        for (Ranked r : ranking(1)) {
            before.put(r.busno, r);
        }
        List<List<String>> rows = new ArrayList<>();
        Ranked store = now.stream().filter(r -> r.busno.equals(busno)).findFirst().orElse(null);
        if (store == null) {
            return rows;
        }
        rows.add(Arrays.asList(store.busno, String.valueOf(store.rank), store.name, fmt(store.score)));
        Ranked prior = before.get(busno);
        for (int m = 0; m < 6; m++) {
            int change = prior == null ? 0 : prior.ranks[m] - store.ranks[m];
            rows.add(Arrays.asList(fmt(store.values[m]), String.valueOf(store.ranks[m]), String.valueOf(change), fmt(store.scores[m])));
        }
        for (Ranked r : now) {
            rows.add(Arrays.asList(r.busno, r.name, fmt(r.score), String.valueOf(r.rank)));
        }
        return rows;
    }

    private Reply customReports(Request request) throws Exception {
        JsonObject file = data.file("report");
        String customer = request.param("customerId");
        boolean granted = false;
        for (JsonElement c : file.getAsJsonArray("customReportCustomers")) {
            granted |= c.getAsString().equals(customer);
        }
        JsonArray all = new JsonArray();
        for (JsonElement report : file.getAsJsonArray("customReports")) {
            if (granted && report.getAsJsonObject().get("customerId").getAsString().equals(customer)) {
                all.add(report);
            }
        }
        int size = Integer.parseInt(request.param("pageSize"));
        int from = (Integer.parseInt(request.param("pageNum")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        reply.addProperty("jurisdiction", granted);
        reply.add("data", page);
        reply.addProperty("count", page.size());
        reply.addProperty("allcount", all.size());
        return Reply.json(reply.toString());
    }

    private static Reply customReportReply(JsonElement value, String name) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", value != null);
        reply.addProperty("status", value != null ? "200" : "404");
        if (value != null) {
            JsonObject body = new JsonObject();
            body.add(name, value);
            reply.add("data", body);
        }
        return Reply.json(reply.toString());
    }

    /** The report's definition with its SQL, the list's and chart's limited by the conditions (JSON) when given. */
    private JsonObject customReport(String reportsId, String conditions) throws Exception {
        JsonObject file = data.file("report");
        for (JsonElement e : file.getAsJsonArray("customReports")) {
            JsonObject report = e.getAsJsonObject().deepCopy();
            if (!report.get("reportsId").getAsString().equals(reportsId)) {
                continue;
            }
            String where = conditions == null ? "" : where(file.getAsJsonObject("customReportSelects").getAsJsonArray(reportsId), conditions);
            JsonObject sqls = file.getAsJsonObject("customReportSqls");
            String[][] parts = {{"sqlSingleId", "sqlSingleVo"}, {"chartSelectId", "chartSelectVo"}, {"sqlDetailId", "sqlDetailVo"}};
            for (String[] part : parts) {
                JsonElement id = report.get(part[0]);
                if (id == null || id.isJsonNull() || !sqls.has(id.getAsString())) {
                    continue;
                }
                JsonObject vo = sqls.getAsJsonObject(id.getAsString()).deepCopy();
                vo.addProperty("sqlId", id.getAsString());
                if (!"sqlDetailVo".equals(part[1])) {
                    vo.addProperty("content", vo.get("content").getAsString().replace("$where", where));
                }
                report.add(part[1], vo);
            }
            return report;
        }
        return null;
    }

    private String where(JsonArray fields, String conditions) throws Exception {
        Set<String> columns = new HashSet<>();
        for (JsonElement f : fields == null ? new JsonArray() : fields) {
            columns.add(f.getAsJsonObject().get("tableName").getAsString());
        }
        int query = queries.incrementAndGet();
        int pos = 0;
        Map<String, StringBuilder> byField = new LinkedHashMap<>();
        for (JsonElement e : JsonParser.parseString(conditions).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            String column = c.has("tableName") ? c.get("tableName").getAsString() : "";
            String op = OPERATORS.get(c.has("operator") ? c.get("operator").getAsString() : "");
            if (!columns.contains(column) || op == null || !c.has("value")) {
                continue;
            }
            String value = c.get("value").getAsString();
            sql.update("insert into r_query_value values (?, ?, ?)", query, pos, "like".equals(op) ? "%" + value + "%" : value);
            String test = column + " " + op + " (select val from r_query_value where qid = " + query + " and pos = " + pos++ + ")";
            StringBuilder field = byField.get(column);
            if (field == null) {
                byField.put(column, new StringBuilder(test));
            } else {
                boolean or = c.has("wildcard") && "or".equals(c.get("wildcard").getAsString());
                field.append(or ? " or " : " and ").append(test);
            }
        }
        StringBuilder where = new StringBuilder();
        for (StringBuilder field : byField.values()) {
            where.append(" and (").append(field).append(')');
        }
        return where.toString();
    }

    /** The scope of a target: the area group, else the report's store ("" for the sales report of all stores). */
    private static String targetScope(Request request) {
        String group = request.param("groupId");
        return group != null ? "g:" + group : "s:" + request.param("reportId") + ":" + request.param("busno");
    }

    private Reply saleTargets(Request request, String type) throws Exception {
        List<List<String>> rows = sql.query("select targettype, targetval, sales, grossprofit, passengerflows from r_sale_target "
                + "where companyid = ? and scope = ? and (? is null or targettype = ?) order by targettype, targetval",
                request.param("companyId"), targetScope(request), type, type);
        JsonArray list = new JsonArray();
        for (List<String> row : rows) {
            JsonObject t = new JsonObject();
            t.addProperty("targetType", row.get(0));
            t.addProperty("targetVal", row.get(1));
            t.addProperty("sales", Double.parseDouble(row.get(2)));
            t.addProperty("grossProfit", Double.parseDouble(row.get(3)));
            t.addProperty("passengerFlows", Double.parseDouble(row.get(4)));
            list.add(t);
        }
        JsonObject days = data.file("report").getAsJsonObject("accountDaysOn");
        String company = request.param("companyId");
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        reply.addProperty("accountDaysOn", company != null && days.has(company) && days.get(company).getAsBoolean());
        reply.add("data", list);
        return Reply.json(reply.toString());
    }

    private Reply addSaleTarget(Request request) throws Exception {
        String company = request.param("companyId");
        String scope = targetScope(request);
        String type = request.param("targetType");
        String val = request.param("targetVal");
        double[] values = new double[3];
        String[] names = {"sales", "grossProfit", "passengerFlows"};
        JsonObject reply = new JsonObject();
        for (int i = 0; i < 3; i++) {
            // an empty figure counts as 0, as the edit screen counts it; one that is no number is refused
            String v = request.param(names[i]);
            try {
                values[i] = v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                reply.addProperty("result", false);
                reply.addProperty("status", "400");
                reply.addProperty("errors", names[i] + " 不是数字");
                return Reply.json(reply.toString());
            }
        }
        sql.update("delete from r_sale_target where companyid = ? and scope = ? and targettype = ? and targetval = ?", company, scope, type, val);
        if (values[0] != 0 || values[1] != 0 || values[2] != 0) {
            sql.update("insert into r_sale_target values (?, ?, ?, ?, ?, ?, ?)", company, scope, type, val, values[0], values[1], values[2]);
        }
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        return Reply.json(reply.toString());
    }

    /** The first day of the period (0 day, 1 week from Monday, 2 month, 3 year) that is back periods before today's. */
    private static LocalDate periodStart(int period, int back) {
        LocalDate today = LocalDate.now();
        switch (period) {
            case 0:
                return today.minusDays(back);
            case 1:
                return today.with(DayOfWeek.MONDAY).minusWeeks(back);
            case 2:
                return today.withDayOfMonth(1).minusMonths(back);
            default:
                return today.withDayOfYear(1).minusYears(back);
        }
    }

    private List<List<String>> periodReport(Request request, int period) throws Exception {
        List<String> stores = new ArrayList<>();
        String busno = request.param("busno");
        String list = request.param("busnolist");
        if (list != null) {
            for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
                stores.add(e.getAsString());
            }
        } else if (busno != null) {
            for (String part : busno.split("\\|")) {
                stores.add(part.substring(part.indexOf(',') + 1));
            }
        } else {
            for (List<String> row : sql.query("select busno from q_store")) {
                stores.add(row.get(0));
            }
        }
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int back = 2 - i;
            List<String> row = new ArrayList<>();
            row.add(periodStart(period, back).toString());
            for (int before = 0; before < 2; before++) {
                LocalDate from = periodStart(period, back + before);
                LocalDate to = periodStart(period, back + before - 1);
                double[] sums = new double[3];
                for (String store : stores) {
                    List<String> sum = sql.query("select coalesce(sum(sales), 0), coalesce(sum(profit), 0), coalesce(sum(traffic), 0) "
                            + "from r_sale_day where busno = ? and saledate >= ? and saledate < ?", store, from, to).get(0);
                    for (int k = 0; k < 3; k++) {
                        sums[k] += Double.parseDouble(sum.get(k));
                    }
                }
                for (double v : sums) {
                    row.add(fmt(v));
                }
                row.add("");
            }
            for (String target : new String[]{"sal", "pro", "pass"}) {
                String v = request.param(target + (i + 1));
                row.add(v == null ? "0" : v);
            }
            rows.add(row);
        }
        return rows;
    }

    private Reply storeTargets(Request request) throws Exception {
        JsonObject byStore = new JsonObject();
        for (List<String> row : sql.query("select substring(scope, 6), sales, grossprofit, passengerflows, targetval from r_sale_target "
                + "where companyid = ? and scope like 's:31:%' and targettype = ? order by targetval", request.param("companyId"), request.param("targetType"))) {
            JsonArray t = new JsonArray();
            for (int i = 1; i < 5; i++) {
                t.add(row.get(i));
            }
            if (!byStore.has(row.get(0))) {
                byStore.add(row.get(0), new JsonArray());
            }
            byStore.getAsJsonArray(row.get(0)).add(t);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        reply.add("data", byStore);
        return Reply.json(reply.toString());
    }

    private List<List<String>> storeReport(Request request) throws Exception {
        int period = Integer.parseInt(request.param("type")) - 1;
        String column = new String[]{"sales", "profit", "traffic"}[Integer.parseInt(request.param("kind")) - 1];
        List<String> only = new ArrayList<>();
        if (request.param("busnolist") != null) {
            for (JsonElement e : JsonParser.parseString(request.param("busnolist")).getAsJsonArray()) {
                only.add(e.getAsString());
            }
        } else if (!request.param("busno").trim().isEmpty()) {
            only.addAll(Arrays.asList(request.param("busno").trim().split(",")));
        }
        List<List<String>> rows = new ArrayList<>();
        for (List<String> store : sql.query("select busno, busname from q_store order by ordno")) {
            if (only.isEmpty() || only.contains(store.get(0))) {
                List<String> row = new ArrayList<>(Arrays.asList(store.get(1), ""));
                for (int back = 2; back >= 0; back--) {
                    row.add(fmt(Double.parseDouble(sql.query("select coalesce(sum(" + column + "), 0) from r_sale_day where busno = ? and saledate >= ? and saledate < ?",
                            store.get(0), periodStart(period, back), periodStart(period, back - 1)).get(0).get(0))));
                    row.add("");
                    row.add("");
                }
                row.set(row.size() - 1, store.get(0));
                rows.add(row);
            }
        }
        // each period's rank (largest first), then the asked order
        for (int p = 0; p < 3; p++) {
            final int value = 2 + p * 3;
            List<List<String>> order = new ArrayList<>(rows);
            order.sort(Comparator.comparingDouble((List<String> r) -> -Double.parseDouble(r.get(value))));
            for (int i = 0; i < order.size(); i++) {
                order.get(i).set(value + 1, String.valueOf(i + 1));
            }
        }
        final int by = 2 + (3 - Integer.parseInt(request.param("date"))) * 3;
        Comparator<List<String>> sort = Comparator.comparingDouble((List<String> r) -> Double.parseDouble(r.get(by)));
        rows.sort("2".equals(request.param("order")) ? sort : sort.reversed());
        long size = Long.parseLong(request.param("pagesize"));
        long from = (Long.parseLong(request.param("pageindex")) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList((int) from, (int) Math.min(rows.size(), from + size));
    }
}
