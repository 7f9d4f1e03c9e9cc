package com.galremex.goldclock.rest.advertisement.model;

/**
 * An ad of the app's own server: the video to play and the link shown after 15 seconds.
 */
public class Advertisement {
    private Long id;
    private String videoUrl;
    private String adUrl;

    public Long getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
