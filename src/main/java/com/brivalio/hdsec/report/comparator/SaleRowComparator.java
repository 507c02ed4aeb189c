package com.brivalio.hdsec.report.comparator;

import com.brivalio.hdsec.util.CommonUtils;

import java.util.Comparator;
import java.util.List;

/**
 * Orders the rows of the sales report per store by one period: dateRange "1" the latest (amount column 8,
 * completion rate 16), "2" the one before (5, 14), "3" the earliest (2, 12); sortBy "1" largest first, "2"
 * smallest first; by the amount, or (byAmount false) by the completion rate, rows without a rate last.
 */
public class SaleRowComparator implements Comparator<List<String>> {

    private final int amountColumn;
    private final int rateColumn;
    private final boolean descending;
    private final boolean byAmount;

    public SaleRowComparator(String dateRange, String sortBy, boolean byAmount) {
        int period = "3".equals(dateRange) ? 0 : "2".equals(dateRange) ? 1 : 2;
        this.amountColumn = 2 + period * 3;
        this.rateColumn = 12 + period * 2;
        this.descending = !"2".equals(sortBy);
        this.byAmount = byAmount;
    }

    @Override
    public int compare(List<String> a, List<String> b) {
        int column = byAmount ? amountColumn : rateColumn;
        boolean hasA = a.size() > column && CommonUtils.isDecimal(a.get(column));
        boolean hasB = b.size() > column && CommonUtils.isDecimal(b.get(column));
        if (!hasA || !hasB) {
            return hasA == hasB ? 0 : hasA ? -1 : 1;
        }
        int order = Double.compare(CommonUtils.parseDoubleSafe(a.get(column)), CommonUtils.parseDoubleSafe(b.get(column)));
        return descending ? -order : order;
    }
}
