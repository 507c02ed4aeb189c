// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocException (the SDK is not
// served): the error of a location result; code 0 means none.
package com.amap.api.location;

public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException(int errorCode) {
        super("AMap location error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
