package com.brivalio.hdsec.query;

import com.google.gson.reflect.TypeToken;

/** Gson type token for a String[][] payload used by ManagerGroupActivity. */
class StoreGroupTypeToken extends TypeToken<String[][]> {
    /**
     * The activity argument is never stored. Only the generic type is used.
     */
    StoreGroupTypeToken(ManagerGroupActivity activity) {}
}
