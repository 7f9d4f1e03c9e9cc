/*
 * Describes one prize receiver: contact and profile details, device type and token, an issue
 * number and a hasPrize flag.
 */
package com.galremex.goldclock.rest.prize.model;

public class PrizeReciver {
    private String email;
    private String gender;
    private String deviceType;

    /**
     * year is a primitive int and reads 0 when never set, while the String fields read null.
     */
    private int year;
    /**
     * Stored as given, with no format check.
     */
    private String deviceToken;
    private String tel;
    private String issueNumber;
    /**
     * Defaults to false when never set.
     */
    private boolean hasPrize;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }

    public boolean getHasPrize() {
        return hasPrize;
    }

    public void setHasPrize(boolean hasPrize) {
        this.hasPrize = hasPrize;
    }
}
