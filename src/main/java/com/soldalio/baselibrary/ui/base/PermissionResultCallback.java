package com.soldalio.baselibrary.ui.base;

import java.util.List;

/**
 * Results of BaseActivity.requestPermissions. Declared in Java so that an activity may override
 * each callback with either a List or a MutableList parameter.
 */
public interface PermissionResultCallback {

    /**
     * 4.权限请求成功
     */
    default void onPermissionGranted(List<String> permissions, boolean allGranted, int requestCode) {
    }

    /**
     * 5.权限请求失败
     */
    default void onPermissionDenied(List<String> permissions, boolean doNotAskAgain, int requestCode) {
    }
}
