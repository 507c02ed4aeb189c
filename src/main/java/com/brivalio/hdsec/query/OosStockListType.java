package com.brivalio.hdsec.query;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson deserialization types used by MdseQueryOOSActivity.
 */
class OosStockListType extends TypeToken<List<List<String>>> {
    /**
     * Used for payloads shaped as a list of rows of strings. The argument is never stored.
     */
    OosStockListType(MdseQueryOOSActivity activity) {}
}
