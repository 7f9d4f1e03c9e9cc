/*
 * Request body for one ad-view record: a play time plus either an advertisement id or a Type
 * value.
 */
package com.galremex.goldclock.rest.adHistory.model;

public class AdHistory {
    private Long advertisementId;
    private int playTime;
    private Type type;
    /**
     * Leaves type null; the other constructor instead leaves advertisementId null.
     */
    public AdHistory(Long advertisementId, int playTime) {
        this.advertisementId = advertisementId;
        this.playTime = playTime;
    }
    /**
     * Leaves advertisementId null; type has no getter or setter, so this constructor is the only
     * place it is set.
     */
    public AdHistory(int playTime, Type type) {
        this.playTime = playTime;
        this.type = type;
    }
    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public Long getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(Long advertisementId) {
        this.advertisementId = advertisementId;
    }
    public enum Type {
        omoalarm, vungle
    }
}
