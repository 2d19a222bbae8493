/*
 * Wraps Android SharedPreferences so that every value, and optionally every key, goes through
 * SecureUtility. Reads, writes and removals all map the caller's key through storedKey first, so
 * lookups only match entries written with the same secret and flag.
 */
package com.branevel.core.storage;

import android.content.SharedPreferences;

import com.branevel.core.security.SecureUtility;

/** Values are always stored encrypted; the keys too where encryptKeys is set. */
public class SecuredPreferences implements ISharedPreferences {

    private final SharedPreferences preferences;
    private final SecureUtility secureUtility;
    private final boolean encryptKeys;

    public SecuredPreferences(SharedPreferences preferences, SecureUtility secureUtility, boolean encryptKeys) {
        this.preferences = preferences;
        this.secureUtility = secureUtility;
        this.encryptKeys = encryptKeys;
    }

    private String storedKey(String key) {
        // Lookup works only because encryption is deterministic: the same key and secret always
        // produce the same stored name.
        return encryptKeys ? secureUtility.encrypt(key) : key;
    }

    @Override
    public String getString(String key, String defValue) {
        String value = preferences.getString(storedKey(key), null);
        // Decryption runs only on a stored value; the default is returned as given.
        return value == null ? defValue : secureUtility.decrypt(value);
    }

    @Override
    public boolean containsKey(String key) {
        return preferences.contains(storedKey(key));
    }

    @Override
    public void commitString(String key, String value) {
        // commit writes before returning, so a read right after this call sees the value.
        preferences.edit().putString(storedKey(key), secureUtility.encrypt(value)).commit();
    }

    public void removeValue(String key) {
        // removeValue is not on ISharedPreferences, so code holding the interface type cannot
        // remove entries.
        preferences.edit().remove(storedKey(key)).commit();
    }
}
