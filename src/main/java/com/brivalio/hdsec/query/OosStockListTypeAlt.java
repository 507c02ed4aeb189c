package com.brivalio.hdsec.query;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson deserialization types used by MdseQueryOOSActivity.
 */
class OosStockListTypeAlt extends TypeToken<List<List<String>>> {
    /**
     * Same type as OosStockListType. The activity argument is never stored.
     */
    OosStockListTypeAlt(MdseQueryOOSActivity activity) {}
}
