package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google sign-in's token service (not available here). The token it hands out
 * carries the account name, which the stand-in game server in stubs/server reads back.
 */
public class GoogleAuthUtil {

    public static final String TOKEN_PREFIX = "standin-token:";

    public static String getToken(Context context, String accountName, String scope) throws IOException {
        if (accountName == null || accountName.isEmpty()) {
            throw new IOException("Kein Account ausgewählt");
        }
        return TOKEN_PREFIX + accountName;
    }
}
