/*
 * Subclassing TypeToken keeps String[][] in the superclass signature, which Gson reads at runtime.
 */
package com.brivalio.hdsec.login;

import com.google.gson.reflect.TypeToken;

class RegisterTypeTokenB extends TypeToken<String[][]> {
    RegisterTypeTokenB(LoginFlow loginFlow){
        super();
    }
}
