/*
 * Opens the library's preference file in private mode and wraps it so that keys and values all
 * pass through one shared cipher.
 */
package com.branevel;

import android.content.Context;

import com.branevel.core.security.SecureUtility;
import com.branevel.core.storage.ISharedPreferences;
import com.branevel.core.storage.SecuredPreferences;

/** The library's own preferences: encrypted keys and values in a private file. */
final class PreferencesProvider {

    private static final String FILE_NAME = "com.branevel.preferences";
    /**
     * The file name is also the secret for the AES key, so changing this constant changes both the
     * file and the key.
     */
    private static final SecureUtility SECURE_UTILITY = new SecureUtility(FILE_NAME);

    static ISharedPreferences getPreferences(Context context) {
        // Each call builds a new wrapper, but all of them share SECURE_UTILITY; true turns on key
        // encryption.
        return new SecuredPreferences(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), SECURE_UTILITY, true);
    }
}
