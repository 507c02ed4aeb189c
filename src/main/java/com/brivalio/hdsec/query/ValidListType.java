package com.brivalio.hdsec.query;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson deserialization types used by MdseQueryValidActivity.
 */
class ValidListType extends TypeToken<List<List<String>>> {
    /**
     * A list of string rows. The activity argument is never stored.
     */
    ValidListType(MdseQueryValidActivity activity) {}
}
