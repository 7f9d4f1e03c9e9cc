/*
 * Plain data holder that Gson fills from and writes to JSON by field name, used as request body
 * and answer of the user calls.
 */
package com.galremex.goldclock.rest.user.model;

import com.galremex.goldclock.rest.recommender.model.Recommender;

/**
 * Body and answer of the user calls. Gson maps JSON keys to these field names.
 */
public class User {
    /**
     * Unset int fields stay 0 and are still written to JSON, so a request without a year sends
     * year 0.
     */
    private int id;
    private String email;
    /**
     * Together with email it becomes the HTTP Basic credentials that ServiceGenerator attaches to
     * authenticated calls.
     */
    private String password;
    private String role;
    private int year;
    private String gender;
    private String tel;
    private String region;
    private String precinct;
    private String deviceToken;
    private String recommenderId;
    /**
     * A value of 1 makes MainActivity register the daily prize alarm. LoginSwipeActivity keeps the
     * device's value over the server's.
     */
    private int isAlarmPrize;
    private Recommender recommender;

    public User() {
    }

    /**
     * Builds a user that carries only a device token.
     */
    public User(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPrecinct() {
        return precinct;
    }

    public void setPrecinct(String precinct) {
        this.precinct = precinct;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Has a setter but no getter, so in this class the value only flows out into request bodies.
     */
    public void setRecommenderId(String recommenderId) {
        this.recommenderId = recommenderId;
    }

    public int getIsAlarmPrize() {
        return isAlarmPrize;
    }

    public void setIsAlarmPrize(int isAlarmPrize) {
        this.isAlarmPrize = isAlarmPrize;
    }

    public Recommender getRecommender() {
        return recommender;
    }
}
