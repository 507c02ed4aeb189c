/*
 * Point state codes: normal 0, selected 1, wrong 2.
 */
package com.brivalio.hdsec.security.widget;

public class Constants {

    public static final int POINT_STATE_NORMAL = 0;
    public static final int POINT_STATE_SELECTED = 1;
    public static final int POINT_STATE_WRONG = 2;
}
