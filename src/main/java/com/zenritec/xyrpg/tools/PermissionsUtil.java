package com.zenritec.xyrpg.tools;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * 运行时权限: classifies a permission request's result.
 */
public class PermissionsUtil {
    private final Activity mActivity;

    public PermissionsUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * GRANTED when every permission was granted; DENIED when one was refused and may be asked again; FOBIDDEN when
     * one was refused for good ("don't ask again").
     */
    public ePermissionState onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ePermissionState state = ePermissionState.GRANTED;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                return ePermissionState.FOBIDDEN;
            }
            state = ePermissionState.DENIED;
        }
        return state;
    }

    public enum ePermissionState {
        GRANTED,
        DENIED,
        FOBIDDEN
    }

    public interface PermissionCallback {
        boolean hasPermissions();

        List<String> getPermissions();

        void clearPermissions();

        void addPermissoin(String permission);

        void onRequestPermissionsResult(ePermissionState state);
    }
}
