/*
 * Drives the app through its first launch under Robolectric against the stub REST server from
 * AppTestSupport, printing the visible text of each screen to standard output. PrevActivity starts
 * on an empty store, the registration service it asked for is run until a login row exists, and
 * the profile screen is then filled in and saved from the intent PrevActivity started.
 * MainActivity is then built from the intent the profile screen started. Each step waits on the
 * stored or shown result of the step before it, so the order cannot change; print and printTexts
 * only read views.
 */
package com.galremex.goldclock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galremex.goldclock.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start run (README): the app as its user meets it, against the local stub server, printing
 * what each screen shows. Not part of the test suite; run it with -Dtest=AppStartRun.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("== REST server: " + baseUrl());
        Activity prev = Robolectric.buildActivity(PrevActivity.class).setup().get();
        Intent next = shadowOf(prev).getNextStartedActivity();
        System.out.println("== PrevActivity (empty store) -> " + next.getComponent().getShortClassName());

        // Robolectric records started services without running them, so the intent PrevActivity
        // started is handled here by hand.
        Robolectric.buildIntentService(com.galremex.goldclock.gcm.RegistrationIntentService.class,
                shadowOf(prev).getNextStartedService()).create().handleIntent();
        // Registration is answered by the stub server off the main thread, so the main looper is
        // pumped until a login row exists or the five seconds in waitFor run out.
        waitFor(() -> UserRepository.hasLoginInfo(RuntimeEnvironment.getApplication()) != null);
        System.out.println("== Registration: signed up as " + UserRepository.hasLoginInfo(RuntimeEnvironment.getApplication()).getEmail()
                + " (" + UserRepository.hasLoginInfo(RuntimeEnvironment.getApplication()).getRole() + ")");

        // Built from PrevActivity's own intent, so the profile screen receives whatever extras the
        // routing step put on it.
        final LoginSwipeActivity login = Robolectric.buildActivity(LoginSwipeActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.telEditText)).setText("010-1234-5678");
        ((EditText) login.findViewById(R.id.yearEditText)).setText("1990");
        print("LoginSwipeActivity", login.getWindow().getDecorView());
        login.findViewById(R.id.saveBtn).performClick();
        // The save goes through the server, and the activity finishes only once it succeeds, so
        // finishing marks the stored role as ready to read.
        waitFor(() -> login.isFinishing());
        System.out.println("== Saved: role " + UserRepository.hasLoginInfo(RuntimeEnvironment.getApplication()).getRole());
        assertEquals("ROLE_USER", UserRepository.hasLoginInfo(RuntimeEnvironment.getApplication()).getRole());

        final Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Uses showTotalMoney when the inflated layout has that id and falls back to showMoney
        // otherwise.
        final TextView money = (TextView) main.findViewById(R.id.showTotalMoney) != null
                ? (TextView) main.findViewById(R.id.showTotalMoney) : (TextView) main.findViewById(R.id.showMoney);
        // The amount comes from the server, so the wait ends once the field shows a value with the
        // won-sign prefix.
        waitFor(() -> money.getText().toString().startsWith("￦"));
        print("MainActivity, prize tab", main.getWindow().getDecorView());
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen + ":");
        printTexts(root);
    }

    /**
     * Walks the view tree depth first and skips INVISIBLE and GONE subtrees whole. An empty
     * EditText prints its hint in brackets, for example "[hint]", or "[null]" when it has no hint.
     * Empty texts are left out, and newlines become spaces so each view prints on one line.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText && ((EditText) view).getText().length() == 0
                    ? "[" + ((EditText) view).getHint() + "]" : ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("   " + text.toString().replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
