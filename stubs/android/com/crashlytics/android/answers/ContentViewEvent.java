// Stand-in for Crashlytics Answers' ContentViewEvent: the name, type and id of a viewed screen.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String contentName, contentType, contentId;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ContentViewEvent putContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    @Override
    public String toString() {
        return contentName + " (" + contentType + " " + contentId + ")";
    }
}
