/*
 * Gson type token capturing String[][] for reading JSON into nested string arrays.
 */
package com.brivalio.hdsec.login;

import com.google.gson.reflect.TypeToken;

class LoginActivityTypeTokenA extends TypeToken<String[][]> {
    LoginActivityTypeTokenA(LoginActivity activity){
        super();
    }
}
