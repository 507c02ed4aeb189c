package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Result envelope whose data is a list of JSON objects (each read as a Map), as the
 * message/listBusiGroup answer gives it: {result, status, errors, count, data: [...]}.
 */
public class CommonEntity2 extends BaseResult2 {

    public List<Object> data;

    public List<Object> getData() {
        return data;
    }

    public String getCount() {
        return count;
    }
}
