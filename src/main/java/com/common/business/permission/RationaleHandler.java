/*
 * Rationale for AndPermission whose showRationale is empty, so no explanation is shown and the
 * executor is neither resumed nor cancelled.
 */
package com.common.business.permission;

import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class RationaleHandler implements Rationale<List<String>> {
    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // 不展示权限说明
    }
}
