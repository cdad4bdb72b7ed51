/*
 * Wraps PermissionX so screens can ask for runtime permissions and check them. with() binds an
 * activity, and permission() returns PermissionX's builder for the caller to finish with its
 * request call. The two static checks do not need an activity.
 */
package permission;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;

/**
 * Runtime-permission helper on PermissionX: {@code with(activity).permission(p...).request(callback)}
 * asks for permissions, {@code hasPermission}/{@code isGranted} check one.
 */
public class PermissionUtils {

    private final FragmentActivity activity;

    private PermissionUtils(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionUtils with(FragmentActivity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * Each call starts a new PermissionX request for the bound activity; nothing is asked until
     * the caller calls request on the returned builder.
     */
    public PermissionBuilder permission(String... permissions) {
        return PermissionX.init(activity).permissions(permissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionX.isGranted(context, permission);
    }

    /**
     * Gives the same answer as hasPermission, so either name can be used.
     */
    public static boolean isGranted(Context context, String permission) {
        return PermissionX.isGranted(context, permission);
    }
}
