/*
 * Sorts rows of string fields in ascending order by an integer column. It uses column 5 when the
 * constructor flag is true and column 4 otherwise.
 */
package com.brivalio.hdsec.breach.b0;

import java.util.Comparator;
import java.util.List;

public class OrderCodeComparator implements Comparator<List<String>> {
    private boolean isSecond = true;

    public OrderCodeComparator(boolean isSecond){
        this.isSecond = isSecond;
    }
    @Override
    public int compare(List<String> next, List<String> nextone){
        int next_value, nextone_value;
        if(isSecond){
            next_value = Integer.parseInt(next.get(5));
            nextone_value = Integer.parseInt(nextone.get(5));
        }
        else{
            next_value = Integer.parseInt(next.get(4));
            nextone_value = Integer.parseInt(nextone.get(4));
        }

        // An explicit comparison avoids the int overflow that subtraction could hit, for example
        // 2000000000 minus -2000000000.
        if(next_value>nextone_value)
            return 1;
        else if(next_value<nextone_value)
            return -1;
        else
            return 0;
    }
}
