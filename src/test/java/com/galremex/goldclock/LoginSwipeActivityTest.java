/*
 * Tests the profile screen's save button. save types a phone number and clicks saveBtn, and each
 * test checks the stored LoginInfo row, the latest toast and whether the activity moved on. The
 * first test signs up through the stub server before opening the screen. The second reuses one
 * activity for the refusals in order: no user yet, a blank number, and a save the server rejects.
 */
package com.galremex.goldclock;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.repository.support.MySQLiteOpenHelper;
import com.galremex.goldclock.rest.user.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginSwipeActivityTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void save(LoginSwipeActivity activity, String tel) {
        ((EditText) activity.findViewById(R.id.telEditText)).setText(tel);
        activity.findViewById(R.id.saveBtn).performClick();
    }

    @Test
    public void savedProfileMakesRoleUserAndOpensMainScreen() throws Exception {
        signUp(null);
        User before = UserRepository.hasLoginInfo(context);
        // The prize flag is set to 0 before saving, so the check after the save can tell a kept
        // local value apart from one copied back from the server.
        before.setIsAlarmPrize(0);
        UserRepository.updateUserByDB(context, before);
        LoginSwipeActivity activity = Robolectric.buildActivity(LoginSwipeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.yearEditText)).setText("1990");
        ((RadioGroup) activity.findViewById(R.id.genderGroup)).check(R.id.genderFemale);
        save(activity, "010-1111-2222");

        // The save runs against the server, so the test waits until the stored role changes.
        waitFor(() -> "ROLE_USER".equals(UserRepository.hasLoginInfo(context).getRole()));
        User user = UserRepository.hasLoginInfo(context);
        assertEquals("010-1111-2222", user.getTel());
        assertEquals(1990, user.getYear());
        assertEquals("F", user.getGender());
        assertEquals(0, user.getIsAlarmPrize()); // this device's choice, not the server's
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void staysWithoutUserOrPhoneNumberAndOnRefusedSave() throws Exception {
        LoginSwipeActivity activity = Robolectric.buildActivity(LoginSwipeActivity.class).setup().get();
        // There is no LoginInfo row yet, so the save stops at the "still signing up" toast.
        save(activity, "010-1111-2222");
        assertEquals("가입 처리 중입니다. 잠시 후 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());

        signUp(null);
        // A number of only spaces counts as empty.
        save(activity, "  ");
        assertEquals("전화번호를 입력해주세요.", ShadowToast.getTextOfLatestToast());

        // Overwrites the stored password in goldclockDB, so the request made with it fails and the
        // screen takes its failure path.
        MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, 3)
                .execSQL("UPDATE LoginInfo SET password = 'wrong'");
        save(activity, "010-1111-2222");
        waitFor(() -> "정보 저장에 실패했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the role is not upgraded, nothing new is started and the screen stays
        // open.
        assertFalse("ROLE_USER".equals(UserRepository.hasLoginInfo(context).getRole()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
