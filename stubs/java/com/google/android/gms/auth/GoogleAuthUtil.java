// Stands in for Google Play services' GoogleAuthUtil (sign-in token): issues a token for an account of type
// com.google present in AccountManager and remembers it, so the engine stand-in accepts it as that
// account's password.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleAuthUtil {
    private static final Map<String, String> _issued = new ConcurrentHashMap<>();

    /**
     * The scope is ignored here; the Play services call fetches an OAuth token for that scope from
     * Google.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                String token = "token-" + UUID.randomUUID();
                _issued.put(accountName, token);
                return token;
            }
        }
        throw new GoogleAuthException("No account " + accountName);
    }

    /** The last token issued for the account, or null. */
    public static String issuedToken(String accountName) {
        return _issued.get(accountName);
    }
}
