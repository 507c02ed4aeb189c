/*
 * Static helpers that keep the comma-separated records whose second field equals a type, or whose
 * first field is one of a set of codes. They build a new list in input order.
 */
package com.brivalio.hdsec.breach.c0;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录过滤
 */
public class RecordFilter {

    /**
     * 按类型过滤
     */
    public static List<String> selectByType(List<String> records, String type){
        List<String> selectRecords = new ArrayList<String>();
        for(String r: records){
            String []temp = r.split(",");
            if(temp[1].equals(type))
                selectRecords.add(r);
        }
        return selectRecords;
    }

    /**
     * 按编码过滤
     */
    public static List<String> selectByCodes(List<String> records, String codes){
        List<String> prodcode = new ArrayList<String>();

        // A codes string containing a comma is read as "|"-separated entries, and the second comma
        // field of each is kept: "x,A|y,B" gives A and B. Any other string is a single code.
        if(codes.contains(",")){
            String []temp = codes.split("\\|");
            for(int i=0;i<temp.length;i++){
                prodcode.add(temp[i].split(",")[1]);
            }
        }
        else
            prodcode.add(codes);

        List<String> selectRecords = new ArrayList<String>();
        for(String r: records){
            String []temp = r.split(",");
            // Matching is on the record's first field, compared exactly against each collected
            // code.
            if(prodcode.contains(temp[0]))
                selectRecords.add(r);
        }

        return selectRecords;
    }


}
