package com.galremex.goldclock.rest.notice.model;

/**
 * A notice. The list call and the local store carry only id, title and isRead; content comes from
 * the single-notice call.
 */
public class Notice {
    private long id;
    private String title;
    private String content;
    private int isRead;

    public Notice(long id, String title, int isRead) {
        this.id = id;
        this.title = title;
        this.isRead = isRead;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIsRead() {
        return isRead;
    }
}
