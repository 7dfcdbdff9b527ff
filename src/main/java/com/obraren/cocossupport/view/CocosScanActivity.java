/*
 * Hosts a barcode scan screen in which a CaptureManager drives the layout's DecoratedBarcodeView,
 * reads its scan options from the launching intent and hands the decoded result back to the
 * caller. Each lifecycle callback is forwarded to the manager, so scanning stops and restarts
 * along with the screen.
 */
package com.obraren.cocossupport.view;

import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obraren.cocossupport.R;
import com.obraren.sceneadsdk.base.BaseActivity;

/**
 * 定制扫描页
 */
public class CocosScanActivity  extends BaseActivity {
    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcocos_custom_scan);

        barcodeView = findViewById(R.id.dbv_custom);
        captureManager = new CaptureManager(this, barcodeView);
        // Reads options such as orientation lock from the intent, and restores state saved by
        // onSaveInstanceState, before decoding starts on the next line.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the barcode view handles are consumed there; any other key falls back to the
        // default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
