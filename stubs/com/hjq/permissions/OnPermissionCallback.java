// Stand-in for XXPermissions' OnPermissionCallback (com.github.getActivity:XXPermissions), not served by the registry.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);
}
