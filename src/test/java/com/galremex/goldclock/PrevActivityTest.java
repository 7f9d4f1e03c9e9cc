/*
 * Tests PrevActivity's routing. An empty store, or a signed-up user without ROLE_USER, leads to
 * LoginSwipeActivity, and ROLE_USER leads to MainActivity. In each of these cases it also starts
 * RegistrationIntentService. routeOf builds a fresh PrevActivity each time, so one check can run
 * before and after the role change.
 */
package com.galremex.goldclock;

import android.content.Intent;

import com.galremex.goldclock.gcm.RegistrationIntentService;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.user.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void onlyRoleUserGoesToMainScreen() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        signUp(null);
        // a signed-up anonymous user still has to fill in the profile
        assertEquals(LoginSwipeActivity.class.getName(), routeOf());
        User user = UserRepository.hasLoginInfo(context);
        user.setRole("ROLE_USER");
        // The role is written to the database because routeOf's new PrevActivity reads the stored
        // user, not this object.
        UserRepository.updateUserByDB(context, user);
        assertEquals(MainActivity.class.getName(), routeOf());
    }

    private static String routeOf() {
        PrevActivity activity = Robolectric.buildActivity(PrevActivity.class).setup().get();
        // The service start is asserted on every route, including the one for a user who has
        // already signed up.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
