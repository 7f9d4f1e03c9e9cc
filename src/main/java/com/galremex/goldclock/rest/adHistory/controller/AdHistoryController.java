/*
 * Wraps the ad-history Retrofit service so a caller can build a request that posts one AdHistory
 * record, using the service passed to the constructor.
 */
package com.galremex.goldclock.rest.adHistory.controller;

import com.galremex.goldclock.rest.adHistory.model.AdHistory;
import com.galremex.goldclock.rest.adHistory.service.AdHistoryService;
import com.galremex.goldclock.suppport.RetrofitController;

import retrofit2.Call;

public class AdHistoryController extends RetrofitController {
    /**
     * Field initializers run before the constructor body, so this proxy built from RETROFIT is
     * replaced by the constructor argument.
     */
    private AdHistoryService adHistoryService = RETROFIT.create(AdHistoryService.class);
    public AdHistoryController(AdHistoryService adHistoryService) {
        this.adHistoryService = adHistoryService;
    }
    /**
     * Returns the Call without running it; nothing is sent until the caller runs execute() or
     * enqueue().
     */
    public Call<Object> postAdHistory(AdHistory adHistory) {
        return adHistoryService.postAdHistory(adHistory);
    }
}
