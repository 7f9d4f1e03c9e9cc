/*
 * Collects the phone number, birth year and gender on a form and sends them with PUT /user under
 * the Basic credentials of the locally stored user. On a successful answer the server's user
 * replaces the stored one and MainActivity takes this screen's place. On a refused answer or a
 * network failure only a toast appears and the form stays as typed. The stored user is read at the
 * moment of saving, so the same tap can fail now and succeed later without reopening the screen.
 */
package com.galremex.goldclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;
import com.galremex.goldclock.rest.user.service.UserService;
import com.galremex.goldclock.utils.MemoryUtils;
import com.galremex.goldclock.utils.ObjectUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile screen for every user who is not ROLE_USER yet: the phone number, birth year and gender
 * are saved on the server, which makes the user ROLE_USER, and then in the local store.
 */
public class LoginSwipeActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; saveProfile reads all three, so it must not run before onCreate has set
     * them.
     */
    EditText telEditText;
    EditText yearEditText;
    RadioGroup genderGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_swipe);

        telEditText = (EditText) findViewById(R.id.telEditText);
        yearEditText = (EditText) findViewById(R.id.yearEditText);
        genderGroup = (RadioGroup) findViewById(R.id.genderGroup);

        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    /**
     * Checks run in a fixed order: a stored user first, then a non-blank phone number. Year and
     * gender never stop the save.
     */
    public void saveProfile() {
        // The sign-up runs in RegistrationIntentService; until it is stored there are no
        // credentials to send.
        final User user = UserRepository.hasLoginInfo(getApplicationContext());
        if (user == null) {
            Toast.makeText(getApplicationContext(), "가입 처리 중입니다. 잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        String tel = telEditText.getText().toString().trim();
        if (ObjectUtils.isEmpty(tel)) {
            Toast.makeText(getApplicationContext(), "전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        User profile = new User();
        profile.setTel(tel);
        // A blank year is not set, so the request carries the int default 0 for year.
        String year = yearEditText.getText().toString().trim();
        if (!ObjectUtils.isEmpty(year)) {
            profile.setYear(Integer.parseInt(year));
        }
        // Every state except the female button checked, including no button checked at all, sends
        // "M".
        profile.setGender(genderGroup.getCheckedRadioButtonId() == R.id.genderFemale ? "F" : "M");

        // The credentials come from the stored user and not from the form. The body carries only
        // tel, year and gender.
        Call<User> call = ServiceGenerator.createService(UserService.class, user.getEmail(), user.getPassword()).updateUser(profile);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Response<User> response) {
                if (response.isSuccess()) {
                    User userResult = response.body();
                    // 알림 설정은 이 기기의 값을 유지한다.
                    userResult.setIsAlarmPrize(user.getIsAlarmPrize());
                    UserRepository.updateUserByDB(getApplicationContext(), userResult);
                    // finish after starting MainActivity takes this screen off the back stack, so
                    // Back from the main screen does not return to the form.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "정보 저장에 실패했습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("saveProfile", "Fail");
                Toast.makeText(getApplicationContext(), "네트워크 연결 오류로 저장에 실패했습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoryUtils.CleanUpMemory();
    }
}
