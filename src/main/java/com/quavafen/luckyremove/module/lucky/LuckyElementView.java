/*
 * View contract for the lucky screen, adding nothing to ActivityCallback.
 */
package com.quavafen.luckyremove.module.lucky;

import com.quavafen.luckyremove.business.activity.ActivityCallback;

public interface LuckyElementView extends ActivityCallback {

}
