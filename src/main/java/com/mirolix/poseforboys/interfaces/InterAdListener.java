package com.mirolix.poseforboys.interfaces;

/**
 * Called once the interstitial step is over, with the tapped position and the action's type.
 */
public interface InterAdListener {
    void onClick(int position, String type);
}
