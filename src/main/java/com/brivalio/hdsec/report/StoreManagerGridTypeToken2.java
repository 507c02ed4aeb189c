/*
 * Gson TypeToken subclass; its getType() yields String[][] for deserializing nested arrays.
 */
package com.brivalio.hdsec.report;

import com.google.gson.reflect.TypeToken;

class StoreManagerGridTypeToken2 extends TypeToken<String[][]> {

    StoreManagerGridTypeToken2(StoreManagerReportActivity activity) {

    }
}
