package com.galremex.goldclock.rest.recommender.model;

/**
 * A user's recommender entry; myCode is the code the user hands to friends.
 */
public class Recommender {
    private String myCode;

    public String getMyCode() {
        return myCode;
    }
}
