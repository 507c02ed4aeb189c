package com.brivalio.hdsec.base;

import com.google.gson.reflect.TypeToken;

/**
 * Gson type of a query result table (rows of columns).
 */
class StringMatrixToken extends TypeToken<String[][]> {

    StringMatrixToken(BaseActivity activity) {
    }
}
