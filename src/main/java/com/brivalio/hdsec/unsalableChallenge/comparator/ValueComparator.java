package com.brivalio.hdsec.unsalableChallenge.comparator;

import java.util.Comparator;
import java.util.List;

/**
 * Orders string rows by a float parsed from column 0 or column 1, descending by default. The
 * single-argument constructor switches to the last cell of each row. A cell that is not a number
 * makes Float.parseFloat throw.
 */
public class ValueComparator implements Comparator<List<String>> {

    private boolean useFirst = false;
    private boolean descending = true;
    private boolean useLast = false;

    public ValueComparator(boolean useFirst, boolean descending) {
        this.useFirst = useFirst;
        this.descending = descending;
        useLast = false;
    }

    // Sorts by the value in the last column of each row.
    public ValueComparator(boolean ascending) {
        this.descending = !ascending;
        useLast = true;
    }

    @Override
    public int compare(List<String> lhs, List<String> rhs) {
        float diff = 0;
        if (useLast) {
            diff = Float.parseFloat(lhs.get(lhs.size() - 1)) - Float.parseFloat(rhs.get(rhs.size() - 1));
        } else {
            // useFirst compares column 0, and otherwise column 1 is compared.
            diff = Float.parseFloat(useFirst ? lhs.get(0) : lhs.get(1)) - Float.parseFloat(useFirst ? rhs.get(0) : rhs.get(1));
        }

        // Maps the sign of diff to -1, 0 or 1 and flips it for descending order, so 3 against 7
        // gives 1.
        if (descending) {
            return (diff > 0) ? -1 : (diff < 0) ? 1 : 0;
        } else {
            return (diff > 0) ? 1 : (diff < 0) ? -1 : 0;
        }
    }
}
