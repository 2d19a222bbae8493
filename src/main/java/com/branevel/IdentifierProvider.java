/*
 * Puts four build constants into a new mutable map on each call. The context argument is not read,
 * so every caller on one device gets equal maps.
 */
package com.branevel;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

final class IdentifierProvider {

    static Map<String, String> getIdentifiers(Context context) {
        Map<String, String> identifiers = new HashMap<>();
        identifiers.put("manufacturer", Build.MANUFACTURER);
        identifiers.put("brand", Build.BRAND);
        identifiers.put("device", Build.DEVICE);
        identifiers.put("hardware", Build.HARDWARE);
        return identifiers;
    }
}
