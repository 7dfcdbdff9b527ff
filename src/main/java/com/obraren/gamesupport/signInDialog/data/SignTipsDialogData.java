package com.obraren.gamesupport.signInDialog.data;

import java.util.List;

/**
 * The sign-in state the dialogs show: the configured days, the days signed in a row (incl. today)
 * and the double reward status (0 today not signed, 1 double reward on offer, 2 claimed).
 */
public class SignTipsDialogData {

    private final List<SignDay> signConfig;

    private final int signDay;

    private final int signStatus;

    public SignTipsDialogData(List<SignDay> signConfig, int signDay, int signStatus) {
        this.signConfig = signConfig;
        this.signDay = signDay;
        this.signStatus = signStatus;
    }

    public List<SignDay> getSignConfig() {
        return signConfig;
    }

    public int getSignDay() {
        return signDay;
    }

    public int getSignStatus() {
        return signStatus;
    }
}
