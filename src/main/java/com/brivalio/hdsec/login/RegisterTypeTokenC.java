/*
 * Gives Gson the String[][] type for parsing nested JSON arrays of strings.
 */
package com.brivalio.hdsec.login;

import com.google.gson.reflect.TypeToken;

class RegisterTypeTokenC extends TypeToken<String[][]> {
    RegisterTypeTokenC(LoginFlow loginFlow){
        super();
    }
}
