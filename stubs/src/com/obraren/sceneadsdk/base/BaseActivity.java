// Stand-in for the ad/scene SDK (not served): the SDK's base activity, a plain AppCompatActivity.
package com.obraren.sceneadsdk.base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
