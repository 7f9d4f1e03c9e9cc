// Stand-in for the Vungle SDK's VunglePub (the ad network can't be had here): an ad is always
// playable, and playAd reports onAdStart, then a full view (onAdEnd(true, false)), to the
// listeners on the main looper, after the caller has set them.
package com.vungle.publisher;

import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private final AdConfig globalAdConfig = new AdConfig();
    private EventListener[] eventListeners = new EventListener[0];

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public boolean isAdPlayable() {
        return true;
    }

    public void setEventListeners(EventListener... eventListeners) {
        this.eventListeners = eventListeners;
    }

    public void playAd(AdConfig adConfig) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : eventListeners) {
                    listener.onAdStart();
                }
                for (EventListener listener : eventListeners) {
                    listener.onAdEnd(true, false);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
