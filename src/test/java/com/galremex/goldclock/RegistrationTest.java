/*
 * Runs RegistrationIntentService synchronously through register(), then checks the stored login
 * row and the local broadcasts. With no stored user, it expects an anonymous sign-up carrying the
 * new token and two broadcasts in order. With a stored user, a second run must log the same
 * account in with the fresh token and keep the locally changed prize-alarm choice.
 */
package com.galremex.goldclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galremex.goldclock.gcm.RegistrationIntentService;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.user.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    private void register() {
        // handleIntent runs the service's work on the test thread; the server answer is still
        // awaited with waitFor.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
    }

    @Test
    public void newInstallSignsUpAnonymousUserAndBroadcastsToken() throws Exception {
        final List<Intent> broadcasts = new ArrayList<>();
        // Records every broadcast in arrival order so the sequence can be checked.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        };
        // One filter for both actions, so the receiver sees both broadcasts.
        IntentFilter filter = new IntentFilter("registrationGenerating");
        filter.addAction("registrationComplete");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        register();
        // Waits for both the saved user and the two broadcasts, because either may come last.
        waitFor(() -> UserRepository.hasLoginInfo(context) != null && broadcasts.size() == 2);

        User user = UserRepository.hasLoginInfo(context);
        assertNotNull(RegistrationIntentService.token);
        assertNotNull(user.getEmail());
        assertEquals("ROLE_ANONYMOUS", user.getRole());
        // The password must be all digits; the message shows the password on failure.
        assertTrue(user.getPassword(), user.getPassword().matches("[0-9]+"));
        // the server echoes the token it was sent
        assertEquals(RegistrationIntentService.token, user.getDeviceToken());
        // Generating must arrive before complete, which also carries the token.
        assertEquals("registrationGenerating", broadcasts.get(0).getAction());
        assertEquals("registrationComplete", broadcasts.get(1).getAction());
        assertEquals(RegistrationIntentService.token, broadcasts.get(1).getStringExtra("token"));
    }

    @Test
    public void storedUserLogsInWithNewTokenAndKeepsPrizeAlarmChoice() throws Exception {
        register();
        waitFor(() -> UserRepository.hasLoginInfo(context) != null);
        User stored = UserRepository.hasLoginInfo(context);
        // Local changes before the second run: prize alarm off and a stale token, so the run must
        // replace the token but keep the alarm choice.
        stored.setIsAlarmPrize(0);
        stored.setDeviceToken("old-token");
        UserRepository.updateUserByDB(context, stored);

        register();
        // Poll until the stored token equals the one just obtained, which marks the login as
        // written back.
        waitFor(() -> RegistrationIntentService.token.equals(UserRepository.hasLoginInfo(context).getDeviceToken()));

        User user = UserRepository.hasLoginInfo(context);
        // The same email means the stored account was logged in, not a new one signed up.
        assertEquals(stored.getEmail(), user.getEmail());
        assertEquals(0, user.getIsAlarmPrize()); // the server answers 1
    }
}
