package com.galremex.goldclock.rest.user.service;

import com.galremex.goldclock.rest.user.model.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Signs up an anonymous user from a password and device token; the stored user comes back.
 */
public interface AnonyService {
    @Headers({"Content-Type: application/json","Accept: application/json","User-Agent: android"})
    @POST("/user/anony")
    Call<User> firstAnonyCall(@Body User user);
}
