package com.brivalio.hdsec.query;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson deserialization types used by MdseQueryValidActivity.
 */
class ValidListTypeA extends TypeToken<List<List<String>>> {
    /**
     * Takes the holder only as a constructor argument. Nothing is stored.
     */
    ValidListTypeA(MdseQueryValidActivity.ValidQueryTypeHolder holder) {}
}
