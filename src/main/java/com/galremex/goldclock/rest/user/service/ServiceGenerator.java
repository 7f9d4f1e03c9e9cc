/*
 * Creates Retrofit service proxies against the base URL from RetrofitController. Each call builds
 * a new OkHttpClient and Retrofit, so the base URL is read again every time and a changed setting
 * applies to services created afterwards. The credentialed variant adds an interceptor that puts
 * the Authorization header on every request.
 */
package com.galremex.goldclock.rest.user.service;

import com.galremex.goldclock.suppport.RetrofitController;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

/**
 * Builds service proxies on the shared base URL. With an email and password every request carries
 * them as HTTP Basic credentials.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null, null);
    }

    /**
     * Credentials are used only when both email and password are non-null; if either is null the
     * requests go out without Authorization.
     */
    public static <S> S createService(Class<S> serviceClass, String email, String password) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        if (email != null && password != null) {
            // Encoded once per service as "Basic " followed by the Base64 of "email:password",
            // then reused on every request.
            final String basic = Credentials.basic(email, password);
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    // header replaces any value of the same name, so these two headers win over
                    // those set by the service annotations.
                    Request request = chain.request().newBuilder()
                            .header("Authorization", basic)
                            .header("Accept", "application/json")
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * Issue-number requests are tied to the user, so they always carry the credentials.
     */
    public static <S> S createIssueService(Class<S> serviceClass, String email, String password) {
        return createService(serviceClass, email, password);
    }
}
