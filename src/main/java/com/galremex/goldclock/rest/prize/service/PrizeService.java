/*
 * Retrofit declarations for the current prize and for the list of closed weeks. Both are plain GET
 * calls that send JSON headers and the android User-Agent.
 */
package com.galremex.goldclock.rest.prize.service;

import com.galremex.goldclock.rest.prize.model.Prize;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface PrizeService {
    @GET("/prize")
    @Headers({"Content-Type: application/json","Accept: application/json","User-Agent: android"})
    Call<Prize> getPrizeCall();

    /**
     * The closed weeks, newest first.
     */
    @GET("/prize/history")
    @Headers({"Content-Type: application/json","Accept: application/json","User-Agent: android"})
    Call<List<Prize>> getPrizeHistoryCall();
}
