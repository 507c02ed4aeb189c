/*
 * Gson type token capturing String[][] for reading JSON into nested string arrays.
 */
package com.brivalio.hdsec.login;

import com.google.gson.reflect.TypeToken;

class LoginActivity2TypeTokenA extends TypeToken<String[][]> {
    LoginActivity2TypeTokenA(LoginActivity2 activity){
        super();
    }
}
