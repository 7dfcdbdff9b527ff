package com.obraren.gamesupport.signInDialog.event;

import com.obraren.gamesupport.data.event.TypedValue;

/**
 * Moves the sign tip animation: TYPE_DOUBLE_REWARD plays it over the day it carries, TYPE_SIGN_IN
 * hides it.
 */
public class SignTipEvent extends TypedValue<Integer> {

    public static final int TYPE_DOUBLE_REWARD = 1;

    public static final int TYPE_SIGN_IN = 2;


    public SignTipEvent(int type) {
        super(type);
    }

    public SignTipEvent(int type, Integer value) {
        super(type, value);
    }

    public Integer getDay() {
        return getValue();
    }
}
