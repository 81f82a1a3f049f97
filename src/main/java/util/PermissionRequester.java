package util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runs an action once a set of runtime permissions is granted, asking the system for them first
 * when needed.
 */
public class PermissionRequester {
    private final String[] permissions;
    private final Runnable onGranted;
    private final int requestCode;

    public PermissionRequester(String[] permissions, Runnable onGranted, int requestCode) {
        this.permissions = permissions;
        this.onGranted = onGranted;
        this.requestCode = requestCode;
    }

    /**
     * Runs the action at once when every permission is granted, else asks the system with the
     * request code; the activity's result handler then calls onGranted or onDenied.
     */
    public void request(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        onGranted(activity);
    }

    public void onGranted(Activity activity) {
        onGranted.run();
    }

    public void onDenied(Activity activity) {
        Toast.makeText(activity, "Permission is needed to go on. Please allow it.", Toast.LENGTH_LONG).show();
    }
}
