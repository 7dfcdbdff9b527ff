/*
 * Stores and reads the login token in the private "session" preferences. saveToken writes with
 * apply, and getToken gives "" when nothing was ever saved.
 */
package com.quavafen.luckyremove.business.session;

import android.content.Context;

/**
 * The logged-in account's token, kept in SharedPreferences; "" means logged out.
 */
public class SessionManager {
    private static final String PREFS = "session";

    private static final String KEY_TOKEN = "token";

    public static void saveToken(Context context, String token) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a getToken right after this already sees the new token.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }
}
