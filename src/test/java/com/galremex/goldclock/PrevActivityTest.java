package com.galremex.goldclock;

import android.content.Intent;

import com.galremex.goldclock.gcm.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrevActivityTest extends AppTestSupport {

    @Test
    public void newInstallGoesToProfileScreenAndStartsRegistration() {
        PrevActivity activity = Robolectric.buildActivity(PrevActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginSwipeActivity.class.getName(), next.getComponent().getClassName());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
    }
}
