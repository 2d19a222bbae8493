/*
 * Tests DeviceInfo and its helpers under Robolectric. Each test begins from a fresh DeviceInfo
 * bound to the test application, and start can rebind to another context. Tests check the presence
 * and count of map values rather than their keys, and they vary telephony and network state
 * through Robolectric shadows.
 */
package com.branevel;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.branevel.core.security.SecureUtility;
import com.branevel.core.storage.SecuredPreferences;
import com.branevel.core.util.ContextProvider;
import com.branevel.core.util.Utility;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private DeviceInfo deviceInfo;

    // a new instance each time: the singleton outlives each test's application
    private void start(Context context) throws Exception {
        // Clearing the static field named instance by reflection makes getInstance build a new
        // object. Renaming that field breaks every test here.
        Field instance = DeviceInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        deviceInfo = DeviceInfo.getInstance();
        deviceInfo.setContext(new ContextProvider(context));
    }

    @Before
    public void setUp() throws Exception {
        start(application);
    }

    @Test
    public void baseInfoNeedsAppKey() throws Exception {
        // Until an app key is set, getBaseInfo throws the checked IllegalAccessException.
        assertThrows(IllegalAccessException.class, deviceInfo::getBaseInfo);
        deviceInfo.setAppKey("key-1");
        Map<String, String> base = deviceInfo.getBaseInfo();
        assertEquals(7, base.size());
        // Only five of the seven values are checked; the other two may be anything.
        assertTrue(base.values().containsAll(asList(application.getPackageName(), "key-1", Build.MODEL, "35", deviceInfo.getUuid())));
    }

    @Test
    public void fullInfo() throws Exception {
        deviceInfo.setAppKey("key-1");
        Map<String, Object> full = deviceInfo.getFullInfo();
        // Under Robolectric's defaults, no boolean entry in the map is true.
        assertFalse("no su binary, no roaming", full.containsValue(true));
        deviceInfo.setCustomId("user-7");
        Map<String, Object> withCustomId = deviceInfo.getFullInfo();
        // The custom id adds exactly one entry.
        assertEquals(full.size() + 1, withCustomId.size());
        // 1 and "mobile" match Robolectric's default connected cellular network. The identifier
        // map appears as one nested value.
        assertTrue(withCustomId.values().containsAll(asList(application.getPackageName(), "key-1", "user-7",
                deviceInfo.getUuid(), 1, "mobile", IdentifierProvider.getIdentifiers(application))));
    }

    @Test
    public void installIdIsKept() throws Exception {
        String id = deviceInfo.getUuid();
        // fromString throws if the stored id is not in UUID form.
        UUID.fromString(id);
        setUp();
        // A new instance on the same application must read back the same id, not generate a new
        // one.
        assertEquals(id, deviceInfo.getUuid());
    }

    @Test
    public void settingHash() throws Exception {
        String fallback = deviceInfo.getSettingHash();
        setUp();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // The fallback must stay the same across instances. Once ANDROID_ID is set, the hash is
        // md5 of the fallback followed by the id.
        assertEquals(SecureUtility.md5(fallback + "a1"), deviceInfo.getSettingHash());
    }

    @Test
    public void operatorsOnlyWhereNamed() throws Exception {
        deviceInfo.setAppKey("key-1");
        int unnamed = deviceInfo.getFullInfo().size();
        TelephonyManager telephony = application.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperatorName("NetOp");
        shadowOf(telephony).setSimOperatorName("SimOp");
        shadowOf(telephony).setIsNetworkRoaming(true);
        // The true value comes from the roaming flag set just above.
        assertTrue(deviceInfo.getFullInfo().values().containsAll(asList("NetOp", "SimOp", true)));
        // A context that hides the telephony service makes getPhoneOperatorDetails return null.
        start(new ContextWrapper(application) {
            @Override
            public Object getSystemService(String name) {
                return Context.TELEPHONY_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        });
        deviceInfo.setAppKey("key-1");
        // Blank operator names were already absent from the first count, so losing telephony drops
        // only the roaming entry.
        assertEquals("roaming left out too", unnamed - 1, deviceInfo.getFullInfo().size());
    }

    @Test
    public void noNetwork() throws Exception {
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        deviceInfo.setAppKey("key-1");
        // With no active network, the map holds 0 and "none".
        assertTrue(deviceInfo.getFullInfo().values().containsAll(asList(0, "none")));
    }

    @Test
    public void fastSplitAndMd5() {
        // Leading and doubled separators keep their empty strings.
        assertArrayEquals(new String[] {"", "a", "", "b"}, Utility.fastSplit(".a..b", '.'));
        // The well-known MD5 digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecureUtility.md5("abc"));
    }

    @Test
    public void securedPreferences() {
        SharedPreferences raw = application.getSharedPreferences("test", 0);
        new SecuredPreferences(raw, new SecureUtility("secret"), true).commitString("key", "value");
        // Neither the plain key nor the plain value appears in storage.
        assertFalse(raw.contains("key") || raw.getAll().containsValue("value"));
        SecuredPreferences legacy = new SecuredPreferences(raw, new SecureUtility("secret"), true);
        assertEquals("value", legacy.getString("key", null));
        // A different secret derives a different encrypted key name, so the entry is not found.
        assertFalse(new SecuredPreferences(raw, new SecureUtility("other"), true).containsKey("key"));
        legacy.removeValue("key");
        // After removal, the caller's default comes back unchanged.
        assertEquals("none", legacy.getString("key", "none"));
    }
}
