// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions): the outcome of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions that are granted; {@code all} is true when every asked one is. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions that are refused; {@code never} is true when the system will not ask again, so only the settings page can grant them. */
    void onDenied(List<String> permissions, boolean never);
}
