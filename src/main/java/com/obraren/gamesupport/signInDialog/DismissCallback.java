/*
 * Callback that the sign-in dialogs run after their window is dismissed.
 */
package com.obraren.gamesupport.signInDialog;

public interface DismissCallback {
    void onDismiss();
}
