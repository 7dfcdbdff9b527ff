// Stand-in for the Cocos engine's game activity (not served): an activity whose root is the game's layout.
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class AppActivity extends AppCompatActivity {
    /**
     * The game's root layout; subclasses add their views over the game.
     */
    protected RelativeLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new RelativeLayout(this);
        setContentView(mFrameLayout);
    }

    public Context getContext() {
        return this;
    }
}
