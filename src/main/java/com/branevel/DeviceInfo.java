package com.branevel;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.branevel.core.Exceptions.ExceptionManager;
import com.branevel.core.log.Logger;
import com.branevel.core.security.SecureUtility;
import com.branevel.core.storage.ISharedPreferences;
import com.branevel.core.storage.SecuredPreferences;
import com.branevel.core.util.IContext;
import com.branevel.core.util.NetworkOperatorUtil;
import com.branevel.core.util.Utility;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class DeviceInfo {

    private DeviceStatus deviceStatus;
    private String appKey;
    private IContext contextProvider;
    private String settingHash = null;
    private String uuid = null;
    private String storagePath;
    private String customId;

    private DeviceInfo() {
    }

    private static DeviceInfo getInstance;

    static {
        initStringTable();
        new Logger();
    }

    static synchronized DeviceInfo getInstance() {
        if (getInstance == null) {
            getInstance = new DeviceInfo();
        }
        return getInstance;
    }

    final void setContext(IContext context) {
        if (context == null) throw null;
        contextProvider = context;
        deviceStatus = new DeviceStatus(context);
        String[] packagesPath = Utility.fastSplit(getClass().getPackage().getName(), '.');
        String appPackage = decode(0, 7, (char) 0xf6fd);
        if (packagesPath.length > 1) {
            appPackage = packagesPath[1];
        }

        storagePath = this.contextProvider.getContext().getFilesDir().getAbsolutePath() + decode(7, 1, (char) 0x52f8) + appPackage;
    }

    final Map<String, String> getBaseInfo() throws IllegalAccessException {
        if (appKey == null || contextProvider == null)
            throw new IllegalAccessException(decode(8, 43, '\0'));

        Map<String, String> baseInfo = new HashMap<>();
        baseInfo.put(decode(51, 10, '\0'), getAppPackageName());
        baseInfo.put(decode(61, 10, (char) 0xf2a4), Build.VERSION.RELEASE);
        baseInfo.put(decode(71, 12, '\0'), getModel());
        baseInfo.put(decode(83, 9, '\0'), decode(264, 7, (char) 0x87cb));
        baseInfo.put(decode(92, 9, (char) 0x4822), getUuid());
        baseInfo.put(decode(101, 13, (char) 0x5398), appKey);
        baseInfo.put(decode(114, 10, '\0'), String.valueOf(android.os.Build.VERSION.SDK_INT));
        return baseInfo;
    }


    final Map<String, Object> getFullInfo() throws IllegalAccessException {

        if (appKey == null || contextProvider == null)
            throw new IllegalAccessException(decode(8, 43, '\0'));

        Map<String, Object> fullInfo = new HashMap<>();

        String statusKey = decode(124, 3, '\0');
        fullInfo.put(statusKey, deviceStatus.isEnabled() ? 1 : 0);
        fullInfo.put(decode(127, 7, '\0'), getAppPackageName());
        fullInfo.put(decode(134, 3, (char) 0x73bd), getSettingHash());
        String utcTimeKey = decode(137, 6, (char) 0x5b43);
        Calendar calendar = Calendar.getInstance();
        fullInfo.put(utcTimeKey, calendar.getTimeInMillis() - calendar.get(Calendar.ZONE_OFFSET) - calendar.get(Calendar.DST_OFFSET));
        fullInfo.put(decode(143, 2, (char) 0xcc4a), System.currentTimeMillis());
        fullInfo.put(decode(145, 3, (char) 0xd027), Build.VERSION.RELEASE);
        fullInfo.put(decode(148, 3, (char) 0x5742), getUuid());
        fullInfo.put(decode(151, 1, (char) 0x238e), appKey);
        fullInfo.put(decode(152, 1, '\0'), anyFileExists());
        fullInfo.put(decode(153, 1, '\0'), getProtocolVersion());
        fullInfo.put(decode(154, 5, (char) 0x38b2), getModel());
        fullInfo.put(decode(159, 2, '\0'), decode(161, 7, '\0'));
        fullInfo.put(decode(168, 2, (char) 0x0ecf), decode(264, 7, (char) 0x87cb));
        fullInfo.put(decode(170, 2, '\0'), deviceStatus.getStatus(contextProvider.getContext()));
        fullInfo.put(decode(172, 2, '\0'), android.os.Build.VERSION.SDK_INT);
        fullInfo.put(decode(174, 3, '\0'), Build.VERSION.SDK_INT >= 28 ? contextProvider.getActivityManager().isBackgroundRestricted() : false);
        fullInfo.put(decode(177, 3, '\0'), PreferencesProvider.getPreferences(contextProvider.getContext()).getString(decode(177, 3, '\0'), decode(498, 1, (char) 0xbe50)));

        if (customId != null)
            fullInfo.put(decode(657, 5, (char) 0xbd34), customId);

        NetworkOperatorUtil.NetworkOperatorDetails operatorDetails = NetworkOperatorUtil.getPhoneOperatorDetails(contextProvider);
        if(operatorDetails != null) {
            if (operatorDetails.phoneOperatorDetails != null && !operatorDetails.phoneOperatorDetails.isEmpty())
                fullInfo.put(decode(214, 3, '\0'), operatorDetails.phoneOperatorDetails);
            if(operatorDetails.simOperatorDetails != null && !operatorDetails.simOperatorDetails.isEmpty())
                fullInfo.put(decode(217, 3, '\0'), operatorDetails.simOperatorDetails);
            fullInfo.put(decode(220, 4, '\0'), operatorDetails.isRoaming);
        }

        ISharedPreferences preferences = PreferencesProvider.getPreferences(contextProvider.getContext());
        if(preferences.containsKey(decode(180, 4, '\0'))) {
            String storedValue = preferences.getString(decode(180, 4, '\0'), null);
            if(storedValue != null)
                fullInfo.put(decode(180, 4, '\0'), storedValue);
        }

        fullInfo.put(decode(184, 30, (char) 0x421a), IdentifierProvider.getIdentifiers(contextProvider.getContext()));

        return fullInfo;
    }

    protected static String getModel() {
        return Build.MODEL;
    }

    protected final String getAppPackageName() {
        try {
            Context applicationContext = contextProvider.getContext().getApplicationContext();
            try {
                return (String) Class.forName(decode(224, 23, '\0')).getMethod(decode(247, 14, '\0'), null).invoke(applicationContext, null);
            } catch (Throwable th) {
                // unwrap the reflective invocation failure
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected static String getProtocolVersion() {
        return decode(261, 3, (char) 0x637d);
    }

    protected final String getUuid() {
        if (uuid != null) {
            return uuid;
        }
        ISharedPreferences iSharedPreferences = PreferencesProvider.getPreferences(contextProvider.getContext());
        uuid = iSharedPreferences.getString(decode(271, 14, (char) 0x17dd), null);
        if (uuid == null) {
            uuid = readLegacyPreference(contextProvider.getContext(), decode(271, 14, (char) 0x17dd));
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                decode(285, 38, '\0');
            }
            iSharedPreferences.commitString(decode(271, 14, (char) 0x17dd), uuid);
        }
        decode(323, 28, '\0');
        return uuid;
    }

    protected final String getSettingHash() {
        if (settingHash == null) {
            try {
                Context applicationContext = contextProvider.getContext().getApplicationContext();
                ContentResolver resolver;
                try {
                    resolver = (ContentResolver) Class.forName(decode(224, 23, '\0')).getMethod(decode(351, 18, (char) 0x156), null).invoke(applicationContext, null);
                } catch (Throwable th) {
                    // unwrap the reflective invocation failure
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                settingHash = Settings.Secure.getString(resolver, decode(369, 10, '\0'));

                if (!TextUtils.isEmpty(settingHash)) {
                    settingHash = SecureUtility.md5(decode(134, 3, (char) 0x73bd) + settingHash);
                } else {
                    settingHash = decode(134, 3, (char) 0x73bd);
                }
                decode(379, 4, (char) 0x76f8);

            } catch (Throwable th) {
                ExceptionManager.handleCaughtException(th, SDKSection.DC.getValue());
                settingHash = decode(134, 3, (char) 0x73bd);
            }


        }
        return settingHash;
    }

    protected final String getAppKey() {
        return appKey;
    }

    final void setAppKey(String appKey) {
        if (appKey == null) throw null;
        this.appKey = appKey;
    }

    private static boolean anyFileExists() {
        String[] checkPlaces = {
                decode(383, 6, (char) 0xe0be),
                decode(389, 12, (char) 0x8a8b),
                decode(401, 13, (char) 0x00f1),
                decode(414, 17, '\0'),
                decode(431, 16, (char) 0xf316),
                decode(447, 16, '\0'),
                decode(463, 21, (char) 0xdb3c),
                decode(484, 12, '\0')
        };
        int length = checkPlaces.length;
        boolean exists = false;
        int i;
        for (i = 0; i < length; i++) {
            exists = new File(checkPlaces[i] + decode(496, 2, '\0')).exists();
            if (exists) {
                break;
            }
        }
        return exists;
    }

    private static String readLegacyPreference(Context context, String key) {
        decode(499, 15, '\0');
        SharedPreferences pref = context.getSharedPreferences(decode(499, 15, '\0'), 0);
        String value = null;
        if (pref.contains(key)) {
            value = pref.getString(key, null);
            if (value != null) {
                decode(514, 68, '\0');
                pref.edit().remove(key).commit();
            }
        } else {
            decode(582, 11, (char) 0x6c64);
            SecuredPreferences legacyPreferences = new SecuredPreferences(pref, new SecureUtility(decode(582, 11, (char) 0x6c64)), true);
            value = legacyPreferences.getString(key, null);
            if (value != null) {
                decode(593, 64, (char) 0xfc13);
                legacyPreferences.removeValue(key);
            }
        }
        return value;
    }

    final String getCustomId() {
        return customId;
    }

    final void setCustomId(String value) {
        this.customId = value;
    }


    private static char[] stringTable;

    private static long stringKey;

    private static String decode(int offset, int length, char key) {
        char[] sValue = new char[length];
        for (int i = 0; i < length; i = i + 1) {
            sValue[i] = (char) (stringTable[offset + i] ^ i * stringKey ^ key);
        }
        return new String(sValue).intern();
    }

    static void initStringTable() {
        try {
            stringKey = -5997659220430959503L;
            char[] table = new char[662];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 662);
            stringTable = table;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
