package com.brivalio.hdsec.bean;

/**
 * "result": true,
 * "status": "200",
 * "errors": null,
 * "count": 1,
 * "allcount": 1
 */

public class HooksheetStatusBean extends BaseResult2{
    /**
     * Adds allcount to the BaseResult2 fields.
     */
    public int allcount;
}
