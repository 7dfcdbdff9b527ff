package com.quavafen.luckyremove.module.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavafen.luckyremove.business.stat.ChannelHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's runtime permissions (check, request, result) and its page-view tracking.
 */
public class PageTracker {
    public static final int REQUEST_CODE = 1001;

    /**
     * The runtime permissions the app asks for.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Receives each permission of a request's result with whether it was granted.
     */
    public interface PermissionResultCallback {
        void onResult(String permission, boolean isGranted);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for those of the app's runtime permissions not granted yet; asks nothing when all are.
     */
    public static void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Hands each permission of a result of {@link #requestPermissions} to the callback; results of
     * other requests are left alone.
     */
    public static void handlePermissionsResult(Activity activity, int requestCode, String[] permissions,
                                               int[] grantResults, PermissionResultCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            callback.onResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Tracks a page_view event named after the activity's class.
     */
    public static void track(Activity activity) {
        JSONObject object = new JSONObject();
        try {
            object.put("page_name", activity.getClass().getSimpleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelHelper.trackEvent("page_view", object);
    }
}
