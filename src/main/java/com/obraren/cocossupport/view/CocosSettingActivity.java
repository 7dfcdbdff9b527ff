/*
 * Shows the local settings screen by placing a CocosWebSettingFragment in the layout's root
 * container. If write access to external storage is not yet granted, it asks for read and write
 * access. The outcome is only logged, so the screen works the same whether or not access is
 * granted.
 */
package com.obraren.cocossupport.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obraren.cocossupport.R;
import com.obraren.sceneadsdk.base.BaseActivity;
import com.obraren.sceneadsdk.n.e.d;

/**
 * 本地设定页
 */
public class CocosSettingActivity extends BaseActivity {
    private static final String TAG = "CocosSettingActivity";
    private static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Matched in onRequestPermissionsResult to pick out this screen's own request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d.a(this);
        setContentView(R.layout.activity_xcocos_setting_layout);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.root, new CocosWebSettingFragment())
                .commit();

        // Only the write permission is checked, but both permissions are requested together under
        // PERMISSION_REQUEST_CODE.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_CODE){
            for (int i=0; i<permissions.length; i++){
                // Each result is logged next to its permission, as 0 for granted or -1 for denied.
                Log.i(TAG, "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
        }
    }
}
