/*
 * A string-only store: read with a default, check whether a key exists, and write a value.
 */
package com.branevel.core.storage;

public interface ISharedPreferences {

    String getString(String key, String defValue);

    boolean containsKey(String key);

    void commitString(String key, String value);
}
