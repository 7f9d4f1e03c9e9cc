/*
 * Declares the GET that fetches one Advertisement from the server as JSON.
 */
package com.galremex.goldclock.rest.advertisement.service;

import com.galremex.goldclock.rest.advertisement.model.Advertisement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface AdvertisementService {
    /**
     * The leading slash makes the path absolute on the base URL's host.
     */
    @GET("/ad")
    @Headers({"Content-Type: application/json","Accept: application/json","User-Agent: android"})
    Call <Advertisement> getAdvertisementCall();
}
