/*
 * Reports a permission request outcome, passing the denied permission names on refusal.
 */
package com.cylanex.mobile.callback;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
