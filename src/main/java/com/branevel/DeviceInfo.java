/*
 * Collects descriptive data about the host device and app into key/value maps for the SDK. A
 * lazily created singleton must receive a context and an app key before either map builder runs,
 * and it caches its identifiers and a hashed setting in fields across calls. Every map key and
 * fixed value is produced by a static decoder that XORs entries of a character table filled once
 * when the class loads, so that table must exist before any other code path calls the decoder.
 */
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

    private static DeviceInfo instance;

    static {
        initStringTable();
        new Logger();
    }

    /**
     * Lazily creates the single shared instance; the method is synchronized so concurrent first
     * calls still produce only one object.
     */
    static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Must be called before getBaseInfo or getFullInfo, which fail while the context is unset. A
     * null argument throws before any field changes.
     */
    final void setContext(IContext context) {
        if (context == null) throw new NullPointerException();
        contextProvider = context;
        deviceStatus = new DeviceStatus(context);
        // For the package com.branevel the split gives [com, branevel], so the second segment is
        // used; a package with one segment keeps the decoded default instead.
        String[] packagesPath = Utility.fastSplit(getClass().getPackage().getName(), '.');
        String appPackage = decode(0, 7, (char) 0xf6fd);
        if (packagesPath.length > 1) {
            appPackage = packagesPath[1];
        }

        storagePath = this.contextProvider.getContext().getFilesDir().getAbsolutePath() + decode(7, 1, (char) 0x52f8) + appPackage;
    }

    /**
     * Builds the small map from the app package, OS release, model, a fixed decoded value, the
     * persistent UUID and the app key. Throws IllegalAccessException unless both setAppKey and
     * setContext have already been called.
     */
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
        baseInfo.put(decode(114, 10, '\0'), String.valueOf(Build.VERSION.SDK_INT));
        return baseInfo;
    }


    /**
     * Builds the larger map with the same precondition as getBaseInfo. Entries whose source may be
     * missing (custom id, operator strings, a stored preference) are added only when present, so
     * the key set varies from call to call.
     */
    final Map<String, Object> getFullInfo() throws IllegalAccessException {

        if (appKey == null || contextProvider == null)
            throw new IllegalAccessException(decode(8, 43, '\0'));

        Map<String, Object> fullInfo = new HashMap<>();

        fullInfo.put(decode(124, 3, '\0'), deviceStatus.isEnabled() ? 1 : 0);
        fullInfo.put(decode(127, 7, '\0'), getAppPackageName());
        fullInfo.put(decode(134, 3, (char) 0x73bd), getSettingHash());
        Calendar calendar = Calendar.getInstance();
        // Subtracts the zone and daylight offsets from the epoch time, so at UTC+2 with no
        // daylight saving the value is 7,200,000 ms below the current epoch millis.
        fullInfo.put(decode(137, 6, (char) 0x5b43), calendar.getTimeInMillis() - calendar.get(Calendar.ZONE_OFFSET) - calendar.get(Calendar.DST_OFFSET));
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
        fullInfo.put(decode(172, 2, '\0'), Build.VERSION.SDK_INT);
        // Short-circuit evaluation means isBackgroundRestricted is only called on API 28 and
        // above; older devices always report false.
        fullInfo.put(decode(174, 3, '\0'), Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && contextProvider.getActivityManager().isBackgroundRestricted());
        // The same decoded string serves as both the map key and the preference key, with a
        // decoded one-character default when the preference is absent.
        fullInfo.put(decode(177, 3, '\0'), PreferencesProvider.getPreferences(contextProvider.getContext()).getString(decode(177, 3, '\0'), decode(498, 1, (char) 0xbe50)));

        if (customId != null)
            fullInfo.put(decode(657, 5, (char) 0xbd34), customId);

        NetworkOperatorUtil.NetworkOperatorDetails operatorDetails = NetworkOperatorUtil.getPhoneOperatorDetails(contextProvider);
        if(operatorDetails != null) {
            if (operatorDetails.phoneOperatorDetails != null && !operatorDetails.phoneOperatorDetails.isEmpty())
                fullInfo.put(decode(214, 3, '\0'), operatorDetails.phoneOperatorDetails);
            if(operatorDetails.simOperatorDetails != null && !operatorDetails.simOperatorDetails.isEmpty())
                fullInfo.put(decode(217, 3, '\0'), operatorDetails.simOperatorDetails);
            // Roaming is recorded whenever operator details exist, even if both operator strings
            // were empty and skipped.
            fullInfo.put(decode(220, 4, '\0'), operatorDetails.isRoaming);
        }

        ISharedPreferences preferences = PreferencesProvider.getPreferences(contextProvider.getContext());
        // The value is copied only when the key exists and its stored string is non-null.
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

    /**
     * Calls the context method named by a decoded string through reflection on the application
     * context.
     */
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
            // Passes whatever was thrown through unchanged as an unchecked throw, so callers see
            // the original exception type.
            throw rethrow(th);
        }
    }

    protected static String getProtocolVersion() {
        return decode(261, 3, (char) 0x637d);
    }

    /**
     * Resolution order is the in-memory field, then the current preferences, then the legacy
     * store, then a fresh random UUID. Whenever the current preferences lacked it, the result is
     * written back, so a legacy value migrates once and later calls read it directly.
     */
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
            }
            iSharedPreferences.commitString(decode(271, 14, (char) 0x17dd), uuid);
        }
        return uuid;
    }

    /**
     * The result is cached after the first call, including the fallback value, so a failure is
     * never retried for the lifetime of the instance.
     */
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

                // A non-empty setting is hashed with a fixed decoded prefix; an empty or null one
                // yields that prefix alone.
                if (!TextUtils.isEmpty(settingHash)) {
                    settingHash = SecureUtility.md5(decode(134, 3, (char) 0x73bd) + settingHash);
                } else {
                    settingHash = decode(134, 3, (char) 0x73bd);
                }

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
        if (appKey == null) throw new NullPointerException();
        this.appKey = appKey;
    }

    /**
     * Appends one decoded suffix to each of eight decoded directory paths and returns true at the
     * first path that exists; if none exists the loop ends with false.
     */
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
        boolean exists = false;
        for (int i = 0; i < checkPlaces.length; i++) {
            exists = new File(checkPlaces[i] + decode(496, 2, '\0')).exists();
            if (exists) {
                break;
            }
        }
        return exists;
    }

    /**
     * Looks first in a plain private preferences file, then through a SecuredPreferences wrapper
     * over that same file. Whichever holds the value has the key removed after a non-null read, so
     * the value can be returned only once and the migration in getUuid is not repeated.
     */
    private static String readLegacyPreference(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(decode(499, 15, '\0'), Context.MODE_PRIVATE);
        String value = null;
        if (pref.contains(key)) {
            value = pref.getString(key, null);
            if (value != null) {
                pref.edit().remove(key).commit();
            }
        } else {
            // The wrapper is created only when the plain file lacks the key, using a SecureUtility
            // built from a decoded string.
            SecuredPreferences legacyPreferences = new SecuredPreferences(pref, new SecureUtility(decode(582, 11, (char) 0x6c64)), true);
            value = legacyPreferences.getString(key, null);
            if (value != null) {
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


    /**
     * Filled once by initStringTable from the static initializer; it holds 662 chars, and the
     * highest range any decode call reads ends at 657 + 5 = 662.
     */
    private static char[] stringTable;

    private static long stringKey;

    /**
     * Each output char is the table char XOR i times stringKey XOR key, where the cast to char
     * keeps only the low 16 bits of the long result. With key 0 and i 0, the table char passes
     * through unchanged. Interning makes repeated decodes of the same range return one shared
     * String instance.
     */
    private static String decode(int offset, int length, char key) {
        char[] sValue = new char[length];
        for (int i = 0; i < length; i = i + 1) {
            sValue[i] = (char) (stringTable[offset + i] ^ i * stringKey ^ key);
        }
        return new String(sValue).intern();
    }

    /**
     * Runs from the static initializer, so the table is ready before any decode call made by
     * instance methods.
     */
    static void initStringTable() {
        try {
            stringKey = -5997659220430959503L;
            char[] table = new char[662];
            // ISO-8859-1 maps each literal char to one byte, and asCharBuffer reads big-endian
            // byte pairs, so 1324 bytes supply the 662 table chars; a shorter literal would throw
            // from get.
            ByteBuffer.wrap(("\366\210:\342nt\223\300\307V\10\277<5R\327\0C\314\20\230\216e?1\344\376F\312\303\227cc\313/\226\374\4\310\257\225)a\305.Z\372\277\307q\223\357_\226,C\370\247\305 \221\302^f*\350\367y\3031\217\216\134%(\355\365\134\301\312\216FZ\376'p\363\26\277\304\214 X\265%^\361\306\276~\212\244\0a\314\1\230\222e\0031\245\376V\312\315\227vc\357/\234\362\313>\246j\31\227\201\303\5\14\3438qe\332\221C\3353\0d\314\24\230\224e:1\247\376P\312\371\227zc\347/"
                    + "\235\374\17\310\267\0o\314\2\230\275e51\245\376X\312\317\227{c\361HF\2046\320\266-\30y\205\266r\202\333\337\134+\316S\374\237\214\313\0146\256b0\255\302\231N\304\3520b|>\257\231\233&\306\255\0s\314\25\230\211e\0141\252\376@\312\313\227uc\355/\213\0n\314\24\230\226\0p\314\20\230\201e81\245\376R\312\303s\334\277\245\353;[6\227F\303\302>Oj\363\245\5\314>\0H\320H\34%H\263W7\233Z\317\304#\345\0r\0p8\337\364\254\2404]\204\11\32\0s\314\7\0001\314"
                    + "_\230\322e}1\364\376\33\312\226\16\277\302\322\0n\314\2\0a\314\30\0b\314\26\230\220\0s\314\3\230\201\0g\314\20\230\213e7Br\216\12\332\212'-s\251\274N\210\316\325h!\315m\202\276\36\212\245\327\11#\305lA\270\354\205f\321\377\35\267n\20\272\252\207:\323\302\34Ih\353\265u\201\11\315\224\0364j\244\0n\314\36\230\222\0s\314\36\230\222\0r\314\36\230\203e>\0a\314\37\230\206e!1\253\376\134\312\302\2279c\353/\226\374\4\310\257\225)a\323.Z\372\261\307"
                    + "S\223\356_\234,\27\370\261\305=\221\302\0g\314\24\230\226e\0031\245\376V\312\315\227vc\357/\234\374$\310\272\225!a\330cN\257\42\373\257\207\252K\324\37M\342\352\266`y\227M\11\27\264\333\302\217Lr\372&x\351\204\335\27\200\253t!8M\353\330\337h\202\330v\4\0i\314\37\230\221e'1\245\376Y\312\312\2277c\341/\235\374J\310\266\225%a\316.]\372\366\307~\223\346_\311,C\370\265\305e\221\330^B*\357\367)\303\25\217\205\1349(\355\365I\301\316\216SZ\261'"
                    + "o\363\22\277\200\2140\0i\314\37\230\221e'1\245\376Y\312\312\2277c\341/\235\374J\310\251\225)a\334.J\372\277\307v\223\363_\235,\16\370\364\3056\221\302^H*\352\367h\303\35\217\216\0011\315B\231\300dF0\375\377\15\313\204\226$b\260.\333\375n\311\350\224i`\204/\24\373\277\306#\222\245\0a\314\37\230\206e!1\253\376\134\312\302\227Hc\341/\235v\234\272\346\356t\23\316\340\221,\274x>\205\204\321\24\36\244\212\244F\211\22\20\357\253\273;t\333@@\35"
                    + "\263\351a\245\33v\217B\177\0\336\314\363\230je\3211A\376\241\312:\227\311c\1/j\374\362\310D\225\222\0/\314\25\230\203e'1\245\376\32\312\312\227xc\353/\230\374\6\310\364\2254a\337.G\372\361\307?\3639?\3k\225\2261\302\263\15\149\334dn\220\375\334\216\17\20;\342f8\222\302\335V\11\246\0/\314\2\230\233e 1\260\376P\312\313\2278c\373/\235\374E\310\243\225.a\324.@\372\260\333\23\27>C\247\276\34\352\214%l\21\367L\4\270\326\364\254'8\23\310N\26\272"
                    + "\340\365{!\317\34_H\334\204\250\367:#\307\0/\314\25\230\203e'1\245\376\32\312\312\227xc\353/\230\374\6\310\364\0s\314\4\276`\0l\314\24\230\205e21\247\376L\312\371\227dc\355/\215\374\36\310\262\225\42a\332.]\0i\314\37\230\221e'1\245\376Y\312\312\2277c\341/\235\374J\310\275\225#a\310.@\372\373\3070\223\350_\234,C\370\244\305)\221\327^N*\366\367)\303\26\217\216\134;(\254\365]\301\326\216\0Z\341'p\363\26\277\202\2140X\264%R\361\306\276z\212"
                    + "\357V\210#@\357\375\274<\210\332U]!\316\356d\272\346\206\220SE\37\267\354!\270\314\205LQ\350\36+\352\10\266\205\203;O\357\34-\350\336\265T\201\366lT\240y\364\342\11\23]\305\2222\246\260\373\26\17\230C\276\220?\374z0\14d\202\2314\315\266\2J6\331k$\237\362\323\216\0Y4\256i0\235\333\322S\6\350;#o\373\243\217\320P\4\26493m\306\242A\326\371\13\177?\15s\330\240#\324\273\11J=\335rP\246\373\3331\17\20C\205p#\244\263\331A\15\311Bov\367\252\213\337"
                    + "\32\23\275@qt\214\251Q\335\327\22lF\377z\221\257\23\343\241\20tD\312y\134\255\375\342}\26\35J\336\177$\263\250\275Wq0%\245\330\16\214\224")
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 662);
            stringTable = table;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable escapes as is, checked or not.
     * It never actually returns; the RuntimeException return type only lets callers write throw
     * rethrow(e) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
