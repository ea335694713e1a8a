/*
 * Receives request code, requested permissions and their matching grant results.
 */
package au.com.belnebex.ui.listener;

public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
