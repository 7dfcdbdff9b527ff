package com.obraren.gamesupport.signInDialog.event;

import com.obraren.gamesupport.data.event.TypedValue;

/**
 * Result of claiming the doubled sign-in reward: TYPE_SUCCESS (the dialogs reload) or TYPE_FAIL.
 */
public class DoubleRewardEvent extends TypedValue<Object> {

    public static final int TYPE_SUCCESS = 1;

    public static final int TYPE_FAIL = 2;

    public DoubleRewardEvent(int type) {
        super(type);
    }
}
