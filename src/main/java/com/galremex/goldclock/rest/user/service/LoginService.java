package com.galremex.goldclock.rest.user.service;

import com.galremex.goldclock.rest.user.model.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Logs in with the Basic credentials of ServiceGenerator and sends the new device token.
 */
public interface LoginService {
    @Headers({"Content-Type: application/json","Accept: application/json","User-Agent: android"})
    @POST("/user/login")
    Call<User> basicLogin(@Body User user);
}
