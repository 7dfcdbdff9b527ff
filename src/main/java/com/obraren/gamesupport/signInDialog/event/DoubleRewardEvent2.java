package com.obraren.gamesupport.signInDialog.event;

import com.obraren.gamesupport.data.event.TypedValue;

/**
 * Event carrying a type code and an optional Integer payload; TYPE_DOUBLE_REWARD posts carry the
 * day number.
 */
public class DoubleRewardEvent2 extends TypedValue<Integer> {

    public static final int TYPE_DOUBLE_REWARD = 1;

    public static final int TYPE_SIGN_IN = 2;


    public DoubleRewardEvent2(int type) {
        super(type);
    }

    public DoubleRewardEvent2(int type, Integer value) {
        super(type, value);
    }

    public Integer getDay() {
        return getValue();
    }
}
