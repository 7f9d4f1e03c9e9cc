/*
 * Routes at once from the launch screen. It starts RegistrationIntentService on both branches and
 * sends stored user fields to Crashlytics. It then opens MainActivity when a stored user has role
 * ROLE_USER and LoginSwipeActivity otherwise, and finishes itself.
 */
package com.galremex.goldclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.galremex.goldclock.gcm.RegistrationIntentService;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.utils.MemoryUtils;

public class PrevActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prev);

        Intent intent = null;

        if(isLogin()) {
            startService(new Intent(getApplicationContext(), RegistrationIntentService.class));
            Log.e("islogin", "true");
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }else{
            startService(new Intent(getApplicationContext(), RegistrationIntentService.class));
            Log.e("islogin", "false");
            intent = new Intent(getApplicationContext(), LoginSwipeActivity.class);
        }
        logUser();
        startActivity(intent);
        // finish() after startActivity takes this screen off the back stack, so Back from the next
        // screen does not return here.
        finish();
    }

    /**
     * Does nothing when no login is stored. Otherwise it passes three of the user's fields to
     * Crashlytics so crash reports carry them.
     */
    private void logUser() {
        User user = UserRepository.hasLoginInfo(getApplicationContext());
        if (user != null) {
            Crashlytics.setUserIdentifier(user.getEmail());
            Crashlytics.setUserEmail(user.getTel());
            Crashlytics.setUserName(user.getDeviceToken());
        }
    }


    /**
     * Spins on the system clock until delayTime milliseconds have passed, which blocks the calling
     * thread the whole time.
     */
    public void MatrixTime(int delayTime) {
        long saveTime = System.currentTimeMillis();
        long currTime = 0;
        while(currTime - saveTime < delayTime){
            currTime = System.currentTimeMillis();
        }

    }

    /**
     * True only when a stored login exists and its role equals ROLE_USER. A stored user with any
     * other role goes to the login screen, as if no login were stored.
     */
    boolean isLogin() {

        User user = UserRepository.hasLoginInfo(getApplicationContext());
        if (user != null && user.getRole().equals("ROLE_USER")) {

            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoryUtils.CleanUpMemory();
    }
}
