/*
 * Declares two forms of the GET that fetches an IssueNumber for a given type.
 */
package com.galremex.goldclock.rest.issueNumber.service;

import com.galremex.goldclock.rest.issueNumber.model.IssueNumber;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface IssueNumberService {
    /**
     * Retrofit drops a query parameter whose value is null, so a null adId sends only type.
     */
    @GET("/issueNumber")
    @Headers({"Content-Type: application/json","Accept: application/json","User-Agent: android"})
    Call <IssueNumber> getIssueNumberCall(@Query("type") String type, @Query("adId") Long adId);

    @GET("/issueNumber")
    Call <IssueNumber> getIssueNumberCall(@Query("type") String type);
}
