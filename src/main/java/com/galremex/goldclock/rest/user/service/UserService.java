package com.galremex.goldclock.rest.user.service;

import com.galremex.goldclock.rest.user.model.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

/**
 * Saves the profile (tel, year, gender) of the user named by the Basic credentials.
 */
public interface UserService {
    @Headers({"Content-Type: application/json","Accept: application/json","User-Agent: android"})
    @PUT("/user")
    Call<User> updateUser(@Body User user);
}
