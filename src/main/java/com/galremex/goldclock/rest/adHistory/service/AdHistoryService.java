/*
 * Declares the POST that sends one AdHistory as the JSON request body.
 */
package com.galremex.goldclock.rest.adHistory.service;

import com.galremex.goldclock.rest.adHistory.model.AdHistory;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AdHistoryService {
    /**
     * The leading slash resolves the path against the host root, and the reply is read as a plain
     * Object.
     */
    @Headers({"Content-Type: application/json","Accept: application/json","User-Agent: android"})
    @POST("/ad/history")
    Call <Object> postAdHistory(@Body AdHistory adHistory);
}
