/*
 * Reports the device's network state through the Android ConnectivityManager. isEnabled reads the
 * IContext held since construction, while getStatus works on whatever Context it is passed, so the
 * two calls can look at different contexts. Both get the manager from the same static helper.
 */
package com.branevel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.branevel.core.util.IContext;

final class DeviceStatus {

    private final IContext context;

    DeviceStatus(IContext context) {
        this.context = context;
    }

    boolean isEnabled() {
        // When no network is active, the result is false instead of an exception.
        NetworkInfo network = connectivity(context.getContext()).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The active network's type in lower case, or "none". */
    String getStatus(Context context) {
        ConnectivityManager connectivity = connectivity(context);
        NetworkCapabilities network = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (network == null) {
            return "none";
        }
        // A network that carries both Wi-Fi and cellular reports "wifi", because that check runs
        // first.
        if (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        // Any transport other than Wi-Fi or cellular, such as Ethernet, falls through to "other".
        return network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile" : "other";
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
