// Stands in for the AMap v1 location SDK's error object that AMapLocation.getAMapException returns.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    private final int _errorCode;

    public AMapLocException(int errorCode) {
        _errorCode = errorCode;
    }

    public int getErrorCode() {
        return _errorCode;
    }
}
