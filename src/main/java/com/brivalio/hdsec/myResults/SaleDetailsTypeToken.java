/*
 * Gson type token capturing the String[][] type, a two-dimensional table.
 */
package com.brivalio.hdsec.myResults;

import com.google.gson.reflect.TypeToken;

class SaleDetailsTypeToken extends TypeToken<String[][]>
{
    SaleDetailsTypeToken(MyResultsActivity activity)
    {
    }
}
