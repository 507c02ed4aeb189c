/*
 * Gson TypeToken subclass; its getType() yields String[][] for deserializing nested arrays.
 */
package com.brivalio.hdsec.report;

import com.google.gson.reflect.TypeToken;

class SaleDetailGridTypeToken2 extends TypeToken<String[][]> {

    SaleDetailGridTypeToken2(SaleDetailReportActivity activity) {

    }
}
