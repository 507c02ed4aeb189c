/*
 * Holds one shared string constant referenced by name.
 */
package com.brivalio.main.common.util;

public class NetConstants {

    public static final String LOAD_EM_PWD_URL  = "";


}
