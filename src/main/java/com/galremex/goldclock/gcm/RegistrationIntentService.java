/*
 * Obtains a GCM registration token on an IntentService worker thread, registers it with the
 * server, and announces progress through local broadcasts. A device with a stored login logs in
 * again with the saved email and password and sends the new token. A device without one signs up
 * anonymously with a random password and stores the returned user. Both server calls are queued
 * asynchronously, so registrationComplete is broadcast before their responses arrive, and the
 * database is updated later from the callbacks.
 */
package com.galremex.goldclock.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.galremex.goldclock.R;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.repo;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.rest.user.service.AnonyService;
import com.galremex.goldclock.rest.user.service.LoginService;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;

import java.io.IOException;
import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";
    /**
     * Static, so the last fetched token stays readable anywhere in the process. It keeps its
     * previous value, or null, when getToken throws.
     */
    public static String token = null;

    /**
     * Defaults to 1. It is overwritten with the stored user's setting before the login call and
     * copied into the server's reply, so the local alarm flag survives the database update.
     */
    private int isAlarmPrize = 1;

    public RegistrationIntentService() {
        super(TAG);

    }
    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {

        LocalBroadcastManager registrationBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Sent before the token request so listeners know registration has started.
        registrationBroadcastManager.sendBroadcast(new Intent("registrationGenerating"));

        InstanceID instanceID = InstanceID.getInstance(this);

        try {

            // Locking on the TAG constant makes concurrent runs in this process perform the
            // token-and-register step one at a time.
            synchronized (TAG) {
                String default_senderId = getString(R.string.gcm_defaultSenderId);
                String scope = "GCM";
                 token = instanceID.getToken(default_senderId, scope, null);


                 /*1. sqlite에 로그인 정보가 없으면 토큰을 담아 새 사용자로 가입 요청을 보낸다.
                   2. sqlite에 로그인 정보가 있다면 sqlite로그인 정보에 존재하는 email, password와 현재 받은 토큰을 보낸다.*/
                 User hasUserInfo = UserRepository.hasLoginInfo(getApplicationContext());

                if(hasUserInfo != null) {
                    isAlarmPrize = hasUserInfo.getIsAlarmPrize(); //로그인 정보가있다면 로그인전 알람상태를 변수에 담아 응답에 다시 넣는다.
                    Log.e("LogIn", "sqlite에 로그인정보가 들어있음");
                    Call<User> call = ServiceGenerator.createService(LoginService.class, hasUserInfo.getEmail(), hasUserInfo.getPassword()).basicLogin(new User(token));
                    call.enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Response<User> response) {


                            if(response.isSuccess()){
                                Log.e("acquired Email","Login Success");
                                Log.e("recommender",response.body().getRecommender().getMyCode());
                                User userResult = response.body();
                                userResult.setIsAlarmPrize(isAlarmPrize);
                                UserRepository.updateUserByDB(getApplicationContext(),userResult);
                            }

                        }//onResponse

                        @Override
                        public void onFailure(Throwable t) {
                            Log.e("@@@ login Response @@@","Fail");
                        }


                    });//call end
                }else {
                    // Masking with Long.MAX_VALUE clears the sign bit, so the decimal password is
                    // never negative; e.g. -5 becomes 9223372036854775803. The password goes to
                    // the server with the token, and the server's reply is what gets stored.
                    String tmpPassword = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);

                    AnonyService anonyService = new repo().getAnonyService();
                    User newUser = new User();
                    newUser.setPassword(tmpPassword);
                    newUser.setDeviceToken(token);
                    Call<User> call = anonyService.firstAnonyCall(newUser);
                    call.enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Response<User> response) {

                            Log.e("@@@ user Response @@@","Success");
                            if(response.isSuccess()){
                                Log.e("acquired Email",response.body().getEmail());
                                User userResult = response.body();
                                // Only a successful reply is stored. After a failed sign-up there
                                // is still no login in sqlite, so the next run takes this branch
                                // again.
                                UserRepository.insertUserByDB(getApplicationContext(),userResult);
                            }

                        }//onResponse
                        @Override
                        public void onFailure(Throwable t) {
                            Log.e("@@@ user Response @@@","Fail");
                        }//onFailure
                    });
                }
                    Log.i("Token", token);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sent even when getToken threw; the extra then carries whatever token held before.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
