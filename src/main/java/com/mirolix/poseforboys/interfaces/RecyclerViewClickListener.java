/*
 * Callback for a tap on a list row, given the row's adapter position.
 */
package com.mirolix.poseforboys.interfaces;

public interface RecyclerViewClickListener {
    void onClick(int position);
}
