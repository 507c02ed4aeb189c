package com.brivalio.hdsec.query;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson deserialization types used by MdseSearchActivity.
 */
class SearchListType extends TypeToken<List<List<String>>> {
    /**
     * Row-list token. The activity argument is never stored.
     */
    SearchListType(MdseSearchActivity activity) {}
}
