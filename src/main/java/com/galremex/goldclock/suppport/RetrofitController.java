package com.galremex.goldclock.suppport;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

/**
 * Holds the REST server's base URL, the one setting that every Retrofit of the app reads, and a
 * shared Retrofit for the controllers. The system property goldclock.baseUrl points the app at
 * another server, such as a local one; without it the app talks to https://rest.api.example.
 */
public class RetrofitController {

    public static final String BASE_URL_PROPERTY = "goldclock.baseUrl";

    protected static final Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "https://rest.api.example");
    }
}
