package com.quavafen.luckyremove.business.resource.recycler;

import com.quavafen.luckyremove.module.step.StepController;

/**
 * Releases what the fuli page's step sync holds when the page goes away.
 */
public class ResourceRecycler {

    public static void recycle() {
        StepController.release();
    }
}
