package com.obraren.gamesupport.signInDialog.data;

/**
 * One configured sign-in day and the coins it gives.
 */
public class SignDay {

    private final int day;

    private final int drawValue;

    public SignDay(int day, int drawValue) {
        this.day = day;
        this.drawValue = drawValue;
    }

    public int getDay() {
        return day;
    }

    public int getDrawValue() {
        return drawValue;
    }
}
