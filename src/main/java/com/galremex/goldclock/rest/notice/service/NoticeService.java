/*
 * Declares GETs for the whole notice list and for one notice by id.
 */
package com.galremex.goldclock.rest.notice.service;

import com.galremex.goldclock.rest.notice.model.Notice;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface NoticeService  {
    @GET("/notices")
    @Headers({"Content-Type: application/json","Accept: application/json","User-Agent: android"})
    Call<ArrayList<Notice>> getNoticeListCall();

    /**
     * The id is inserted into the path; unlike the list call, no custom headers are added.
     */
    @GET("/notice/{id}")
    Call <Notice> getNoticeCall(@Path("id") long id);
}
