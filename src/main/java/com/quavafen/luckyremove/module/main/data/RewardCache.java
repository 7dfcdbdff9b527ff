package com.quavafen.luckyremove.module.main.data;

import android.content.Context;

/**
 * Reward cache of the game page; the page only constructs it and keeps nothing in it yet.
 */
public class RewardCache {
    public RewardCache(Context context) {
    }
}
