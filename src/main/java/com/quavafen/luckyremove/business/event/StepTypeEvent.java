package com.quavafen.luckyremove.business.event;

/**
 * Posted on EventBus when the sign page picks a step type.
 */
public class StepTypeEvent {

    private final int type;

    public StepTypeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
