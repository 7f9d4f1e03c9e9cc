package com.galremex.goldclock.rest.issueNumber.model;

/**
 * A prize-draw ticket: its number and the draw week (numberOfTimes) it belongs to.
 */
public class IssueNumber {
    private int id;
    private String number;
    private String numberOfTimes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumberOfTimes() {
        return numberOfTimes;
    }

    public void setNumberOfTimes(String numberOfTimes) {
        this.numberOfTimes = numberOfTimes;
    }

    /**
     * Sent by name as the type query value.
     */
    public enum Type {
        recommender, ad
    }
}
