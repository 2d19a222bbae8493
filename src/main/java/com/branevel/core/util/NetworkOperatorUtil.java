/*
 * Reads operator names and the roaming flag from the TelephonyManager of the given context into a
 * small holder.
 */
package com.branevel.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class NetworkOperatorUtil {

    /**
     * A mutable holder with public fields, filled once per call by getPhoneOperatorDetails.
     */
    public static final class NetworkOperatorDetails {
        public String phoneOperatorDetails;
        public String simOperatorDetails;
        public boolean isRoaming;
    }

    /** The operators' names and the roaming flag, or null where the device has no telephony service. */
    public static NetworkOperatorDetails getPhoneOperatorDetails(IContext context) {
        TelephonyManager telephony = (TelephonyManager) context.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service yields null rather than an empty holder, so callers must
        // check before reading any fields.
        if (telephony == null) {
            return null;
        }
        NetworkOperatorDetails details = new NetworkOperatorDetails();
        // The name may be empty, for example with no SIM; it is stored as given.
        details.phoneOperatorDetails = telephony.getNetworkOperatorName();
        details.simOperatorDetails = telephony.getSimOperatorName();
        details.isRoaming = telephony.isNetworkRoaming();
        return details;
    }
}
