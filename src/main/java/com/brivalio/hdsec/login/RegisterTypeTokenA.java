/*
 * Captures the generic type String[][] so Gson can deserialize two-dimensional string arrays.
 */
package com.brivalio.hdsec.login;

import com.google.gson.reflect.TypeToken;

class RegisterTypeTokenA extends TypeToken<String[][]> {
    RegisterTypeTokenA(LoginFlow loginFlow){
        super();
    }
}
