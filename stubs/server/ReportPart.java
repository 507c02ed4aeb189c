// The stand-in back end, report part: store rankings and the store-manager reports' figures, computed from
// the daily sales rows of data/report.sql (and the query part's stores, goods, stock and sales); named SQL
// actions in data/report.actions.json.
//   SQL  salesBusnoRankReport {busno}    the store's composite score and rank over the last 30 days, its six
//        measures (sales and gross profit in 10 000 yuan, customers, average ticket, items a customer, members'
//        share of sales in %) each [value, rank, rank change against the 30 days before, score], then every
//        store [busno, name, score, rank]
//   SQL  salesBusnoRankReport_total      every store [busno, name, score, rank], best first
// A measure's score is 100 (N - rank + 1) / N among the N stores; the composite score is their average.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportPart implements Part {

    private Sql sql;

    @Override
    public void register(StubServer server) {
        sql = server.sql();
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
}
