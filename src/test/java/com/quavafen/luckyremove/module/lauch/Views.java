/*
 * Test helpers that search a view tree depth-first in pre-order for the first TextView whose text
 * equals a string, and click it.
 */
package com.quavafen.luckyremove.module.lauch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Views {

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A view that is not a ViewGroup fails the loop condition at once, ending that branch; no
        // match anywhere returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        find(root, text).performClick();
    }
}
