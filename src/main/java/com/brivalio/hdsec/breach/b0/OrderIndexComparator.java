/*
 * Sorts rows of string fields in ascending order by an integer column. It reads index 9 when the
 * constructor flag is true and index 8 otherwise.
 */
package com.brivalio.hdsec.breach.b0;

import java.util.Comparator;
import java.util.List;

/**
 * 排序
 */
public class OrderIndexComparator implements Comparator<List<String>> {
    private boolean isSecond = true;
    public OrderIndexComparator(boolean isSecond){
        this.isSecond = isSecond;
    }
    @Override
    public int compare(List<String> next, List<String> nextone){
        int next_value, nextone_value;
        if(isSecond){
            // Each row needs at least ten fields and a parseable integer at that index, or get or
            // parseInt throws during the sort.
            next_value = Integer.parseInt(next.get(9));
            nextone_value = Integer.parseInt(nextone.get(9));
        }
        else{
            next_value = Integer.parseInt(next.get(8));
            nextone_value = Integer.parseInt(nextone.get(8));
        }

        if(next_value>nextone_value)
            return 1;
        else if(next_value<nextone_value)
            return -1;
        else
            return 0;
    }
}
