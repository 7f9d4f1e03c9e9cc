package com.galremex.goldclock;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galremex.goldclock.gcm.RegistrationIntentService;
import com.galremex.goldclock.repository.UserRepository;

import com.galremex.goldclock.repository.support.MySQLiteOpenHelper;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.suppport.RetrofitController;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubserver.RestStubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests: one stub REST server for the whole run, the app pointed at it,
 * and a fresh goldclockDB singleton for each test's fresh data directory.
 */
public abstract class AppTestSupport {

    static synchronized String baseUrl() throws Exception {
        if (System.getProperty(RetrofitController.BASE_URL_PROPERTY) == null) {
            RestStubServer server = RestStubServer.start(0, Paths.get("stubs/server/data.json"));
            System.setProperty(RetrofitController.BASE_URL_PROPERTY, server.getBaseUrl());
        }
        return System.getProperty(RetrofitController.BASE_URL_PROPERTY);
    }

    @Before
    public void resetStore() throws Exception {
        baseUrl();
        Field instance = MySQLiteOpenHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Registration signs the device up; a tel makes it a stored ROLE_USER. */
    static User signUp(String tel) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        waitFor(() -> UserRepository.hasLoginInfo(context) != null);
        User user = UserRepository.hasLoginInfo(context);
        if (tel != null) {
            user.setTel(tel);
            user.setRole("ROLE_USER");
            UserRepository.updateUserByDB(context, user);
        }
        return user;
    }

    private static String errorServerUrl;

    /** A local server that answers every request with 500. */
    static synchronized String errorServerUrl() throws Exception {
        if (errorServerUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
            server.start();
            errorServerUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return errorServerUrl;
    }

    /** Builds what step builds with the app pointed at url, then points it back at the stub server. */
    static <T> T withBaseUrl(String url, Callable<T> step) throws Exception {
        String base = baseUrl();
        System.setProperty(RetrofitController.BASE_URL_PROPERTY, url);
        try {
            return step.call();
        } finally {
            System.setProperty(RetrofitController.BASE_URL_PROPERTY, base);
        }
    }

    /** Runs the main looper for a second, time enough for the local server's answers. */
    static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, a few seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
