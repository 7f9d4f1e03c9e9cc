/*
 * One test drives the Retrofit services directly against the test server, each call executed
 * synchronously. The anonymous user created first supplies the email for the Basic-auth calls with
 * password 4321. A wrong password then gets an unsuccessful 401 response. A notice is fetched
 * without credentials, and posting ad history through AdHistoryController must raise the week's
 * prize total.
 */
package com.galremex.goldclock;

import com.galremex.goldclock.rest.adHistory.controller.AdHistoryController;
import com.galremex.goldclock.rest.adHistory.model.AdHistory;
import com.galremex.goldclock.rest.notice.model.Notice;
import com.galremex.goldclock.rest.notice.service.NoticeService;
import com.galremex.goldclock.rest.prize.service.PrizeService;
import com.galremex.goldclock.rest.repo;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.rest.user.service.LoginService;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest extends AppTestSupport {

    @Test
    public void servicesReachTheServerAndParseItsAnswers() throws Exception {
        User sent = new User("token-r");
        sent.setPassword("4321");
        // execute() blocks until the answer arrives, and body() is the parsed User.
        User user = new repo().getAnonyService().firstAnonyCall(sent).execute().body();
        assertEquals("ROLE_ANONYMOUS", user.getRole());
        // The server gives each new user a recommender code starting with "GC".
        assertTrue(user.getRecommender().getMyCode().startsWith("GC"));

        // with credentials (HTTP Basic); a wrong password gets 401
        User login = ServiceGenerator.createService(LoginService.class, user.getEmail(), "4321")
                .basicLogin(new User("token-s")).execute().body();
        // The login echoes the device token sent with it.
        assertEquals("token-s", login.getDeviceToken());
        // The refused response is checked only by isSuccess and code; its body is never read.
        Response<User> refused = ServiceGenerator.createService(LoginService.class, user.getEmail(), "wrong")
                .basicLogin(new User("token-t")).execute();
        assertFalse(refused.isSuccess());
        assertEquals(401, refused.code());

        // without credentials
        Notice notice = ServiceGenerator.createService(NoticeService.class).getNoticeCall(3).execute().body();
        assertEquals("광고 응모권 지급 기준", notice.getTitle());
        assertEquals("<ul><li>광고 시청 시 응모권 1장</li><li>하루 최대 5장</li></ul>", notice.getContent());

        // AdHistoryController over repo's service, executed: 7 s at 10 won a second join this week's prize
        PrizeService prizes = new repo().getPrizeService();
        // Reads the total before posting, because the server's figure includes earlier posts.
        int before = prizes.getPrizeCall().execute().body().getTotalAmount();
        assertTrue(new AdHistoryController(new repo().getAdHistoryService()).postAdHistory(new AdHistory(7, AdHistory.Type.vungle))
                .execute().isSuccess());
        // Only the difference is compared: 7 seconds at 10 won a second is 70.
        assertEquals(70, prizes.getPrizeCall().execute().body().getTotalAmount() - before);
    }
}
