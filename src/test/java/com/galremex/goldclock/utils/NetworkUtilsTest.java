/*
 * Checks NetworkUtils.isNetWork against the shadow ConnectivityManager. Wi-Fi and mobile are set
 * connected or disconnected for each row of the table, and then mobile info is removed altogether.
 */
package com.galremex.goldclock.utils;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;

import com.galremex.goldclock.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** isNetWork is true when Wi-Fi or mobile is connected, false with neither, also without a mobile radio. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest extends AppTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void networkConnectedOrNone() {
        // Each row holds Wi-Fi connected, mobile connected and the expected result.
        boolean[][] wifiMobileResult = {{false, false, false}, {true, false, true}, {false, true, true}};
        for (boolean[] c : wifiMobileResult) {
            for (int type : new int[]{TYPE_WIFI, TYPE_MOBILE}) {
                boolean on = c[type == TYPE_WIFI ? 0 : 1];
                // Both types are rewritten for every row, so a state set for one row cannot carry
                // over into the next. The arguments are state, type, subtype 0, available and
                // connected.
                shadowOf(ctx.getSystemService(android.net.ConnectivityManager.class)).setNetworkInfo(type,
                        ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true, on));
            }
            assertEquals(c[2], NetworkUtils.isNetWork(ctx));
        }
        // a Wi-Fi-only device has no mobile NetworkInfo
        android.net.ConnectivityManager cm = ctx.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, TYPE_WIFI, 0, true, true));
        // The result must still be true when only Wi-Fi info exists and the mobile lookup gives
        // null.
        shadowOf(cm).setNetworkInfo(TYPE_MOBILE, null);
        assertEquals(true, NetworkUtils.isNetWork(ctx));
    }
}
