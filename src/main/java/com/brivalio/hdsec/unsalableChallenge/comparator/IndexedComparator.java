/*
 * Orders string rows by one numeric cell parsed as a float, descending by default. The column
 * argument picks a pair of indices, and useFirst picks the lower index of that pair. The second
 * constructor ignores both and ranks rows by their last cell instead.
 */
package com.brivalio.hdsec.unsalableChallenge.comparator;

import java.util.Comparator;
import java.util.List;

public class IndexedComparator implements Comparator<List<String>> {

    private boolean useFirst = false;
    private boolean descending = true;
    private boolean useLast = false;
    /**
     * Expected values are 1 and 3; any other value falls through to the pair of indices 2 and 3.
     */
    private int column;

    public IndexedComparator(boolean useFirst, boolean descending, int column) {
        this.useFirst = useFirst;
        this.descending = descending;
        this.column = column;
        useLast = false;
    }

    // Sorts by the value in the last column of each row.
    public IndexedComparator(boolean ascending, int column) {
        this.descending = !ascending;
        this.column = column;
        useLast = true;
    }

    @Override
    public int compare(List<String> lhs, List<String> rhs) {
        float diff = 0;
        if (useLast) {
            diff = Float.parseFloat(lhs.get(lhs.size() - 1)) - Float.parseFloat(rhs.get(rhs.size() - 1));
        } else {
            // column 1 compares index 4 or 5, column 3 compares index 3 or 4, and any other value
            // compares index 2 or 3. For example, column 1 with useFirst false compares index 5.
            if (column==1){
                diff = Float.parseFloat(useFirst ? lhs.get(4) : lhs.get(5))
                        - Float.parseFloat(useFirst ? rhs.get(4) : rhs.get(5));
            } else if (column==3){
                diff = Float.parseFloat(useFirst ? lhs.get(3) : lhs.get(4))
                        - Float.parseFloat(useFirst ? rhs.get(3) : rhs.get(4));
            }else {
                diff = Float.parseFloat(useFirst ? lhs.get(2) : lhs.get(3))
                        - Float.parseFloat(useFirst ? rhs.get(2) : rhs.get(3));
            }
        }
        // Only the sign of diff is used. Descending puts larger values first, so 40 against 12.5
        // gives -1.
        if (descending) {
            return (diff > 0) ? -1 : (diff < 0) ? 1 : 0;
        } else {
            return (diff > 0) ? 1 : (diff < 0) ? -1 : 0;
        }
    }
}
