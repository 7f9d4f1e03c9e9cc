// Stand-in for the Vungle SDK's AdConfig (the ad network can't be had here): the play options.
package com.vungle.publisher;

public class AdConfig {
    private boolean soundEnabled;
    private Orientation orientation;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
