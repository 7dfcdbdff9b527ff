package com.quavafen.luckyremove.module.main.view;

/**
 * Told when the launch view (the launch ad) is done.
 */
public interface LaunchFinishListener {
    void onLaunchFinished();
}
