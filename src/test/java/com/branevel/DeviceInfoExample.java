/*
 * Runs the library end to end under Robolectric and prints both info maps. The app key and
 * optional custom id come from system properties.
 */
package com.branevel;

import com.branevel.core.util.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's example: mvn -B test -Dtest=DeviceInfoExample -DappKey=... [-DcustomId=...] */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExample {

    @Test
    public void printInfo() throws Exception {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        deviceInfo.setContext(new ContextProvider(RuntimeEnvironment.getApplication()));
        // Without -DappKey this passes null. DeviceInfoTest expects getBaseInfo to throw
        // IllegalAccessException when no key has been set.
        deviceInfo.setAppKey(System.getProperty("appKey"));
        deviceInfo.setCustomId(System.getProperty("customId"));
        System.out.println("base info: " + deviceInfo.getBaseInfo());
        System.out.println("full info: " + deviceInfo.getFullInfo());
    }
}
