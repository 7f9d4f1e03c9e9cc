/*
 * Carries prize data from the server: totals, an amount, the receiver count and list, and
 * remaining amounts, exposed through getters and setters.
 */
package com.galremex.goldclock.rest.prize.model;

import java.util.List;

public class Prize {


    /**
     * Numeric fields are boxed Integers, so a field never set stays null, and unboxing it into an
     * int throws NullPointerException.
     */
    private Integer totalAmount;
    private String omoTimes;

    private Integer amount;
    private Integer receiverCount;
    /**
     * Null when never set, so check before iterating.
     */
    private List<PrizeReciver> receivers;
    private Integer remainingAmount;
    private Integer lastRemainingAmount;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getReceiverCount() {
        return receiverCount;
    }

    public void setReceiverCount(Integer receiverCount) {
        this.receiverCount = receiverCount;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getOmoTimes() {
        return omoTimes;
    }

    public void setOmoTimes(String omoTimes) {
        this.omoTimes = omoTimes;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this Prize.
     */
    public List<PrizeReciver> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<PrizeReciver> receivers) {
        this.receivers = receivers;
    }

    public Integer getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(Integer remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public Integer getLastRemainingAmount() {
        return lastRemainingAmount;
    }

    public void setLastRemainingAmount(Integer lastRemainingAmount) {
        this.lastRemainingAmount = lastRemainingAmount;
    }
}
