/*
 * Hands out Retrofit service proxies for nine of the app's REST service interfaces. A caller gets
 * a proxy from one getter, calls an interface method to get a Call, then executes or enqueues it.
 * The request goes to the host given by RetrofitController, and bodies are mapped to and from JSON
 * by Gson. The class holds no fields, so instances share no state.
 */
package com.galremex.goldclock.rest;

import com.galremex.goldclock.rest.adHistory.service.AdHistoryService;
import com.galremex.goldclock.rest.advertisement.service.AdvertisementService;
import com.galremex.goldclock.rest.issueNumber.service.IssueNumberService;
import com.galremex.goldclock.rest.prize.service.PrizeService;
import com.galremex.goldclock.rest.prizeMoney.service.PrizeMoneyService;
import com.galremex.goldclock.rest.recommender.service.RecommenderService;
import com.galremex.goldclock.rest.user.service.AnonyService;
import com.galremex.goldclock.rest.user.service.LoginService;
import com.galremex.goldclock.rest.user.service.UserService;
import com.galremex.goldclock.suppport.RetrofitController;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

/**
 * Every getter builds its own Retrofit with the same base URL and Gson converter. Nothing is
 * cached, so each call returns a new instance and proxy. The host is the base-URL setting of
 * RetrofitController.
 */
public class repo {

    public AnonyService getAnonyService() {
    
        // getBaseUrl is read on each call, so a changed base URL applies only to proxies obtained
        // after the change; earlier proxies keep the old one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // create returns a dynamic proxy; each interface method is parsed on its first call, so a
        // bad annotation surfaces there, not here.
        return retrofit.create(AnonyService.class);
    }

    /**
     * Built the same way as getAnonyService; no HTTP client is supplied, so each build also makes
     * its own default client.
     */
    public LoginService getLoginService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(LoginService.class);
    }

    public UserService getUserService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(UserService.class);
    }
    public IssueNumberService getIssueNumberService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(IssueNumberService.class);
    }

    public PrizeMoneyService getPrizeMoneyService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(PrizeMoneyService.class);
    }
    /**
     * A caller that reuses the returned proxy avoids rebuilding the Retrofit instance each time.
     */
    public AdvertisementService getAdvertisementService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(AdvertisementService.class);
    }

    public PrizeService getPrizeService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(PrizeService.class);
    }

    public RecommenderService getRecommenderService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(RecommenderService.class);
    }
    /**
     * Builds an AdHistoryService independent of the RETROFIT instance used in AdHistoryController.
     */
    public AdHistoryService getAdHistoryService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RetrofitController.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(AdHistoryService.class);
    }

}
