// Stands in for Google Play services' GoogleAuthException: getToken found no such account.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
