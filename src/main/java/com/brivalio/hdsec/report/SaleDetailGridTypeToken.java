/*
 * Gson type token whose captured type is the two-dimensional String array.
 */
package com.brivalio.hdsec.report;

import com.google.gson.reflect.TypeToken;

class SaleDetailGridTypeToken extends TypeToken<String[][]> {

    SaleDetailGridTypeToken(SaleDetailReportActivity activity) {

    }
}
