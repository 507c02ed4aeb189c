/*
 * Gson type token that captures the generic type List<List<String>> at runtime.
 */
package com.brivalio.hdsec.myResults;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RankRowsTypeToken extends TypeToken<List<List<String>>>
{
    RankRowsTypeToken(MyResultsActivity activity)
    {
    }
}
