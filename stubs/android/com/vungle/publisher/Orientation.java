// Stand-in for the Vungle SDK's Orientation (the ad network can't be had here).
package com.vungle.publisher;

public enum Orientation {
    matchVideo, autoRotate
}
