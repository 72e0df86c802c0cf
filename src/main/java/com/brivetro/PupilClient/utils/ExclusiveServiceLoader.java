/*
 * Asks a JsonUtils instance, built from the given context, for the user's dedicated service group.
 * On success it opens ExclusiveGroupActivity with that group. A null result, a null group or an
 * error each end in a short toast instead. A progress dialog is shown before the request and
 * hidden when either callback runs, but only if the dialog field holds one.
 */
package com.brivetro.PupilClient.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.PupilClient.activity.ExclusiveGroupActivity;
import com.brivetro.PupilClient.entity.ExclusiveGroupBean;

/**
 * 专属客服加载器
 *
 * <p>功能说明：
 * <ul>
 *   <li>封装“获取专属客服信息”的接口调用流程。</li>
 *   <li>通过 {@link JsonUtils#fetchUserClassAndKefuQrcode(JsonUtils.ExclusiveGroupCallback)} 发起请求，并在回调中处理成功/失败逻辑。</li>
 *   <li>维护页面级 {@link ProgressDialog}，按需展示或隐藏加载提示。</li>
 * </ul>
 */
public class ExclusiveServiceLoader {

    private final Context context;
    private final JsonUtils repository;
    /**
     * May be null; both helpers check for null before use, so loading goes ahead without any
     * indicator while no dialog is set.
     */
    private ProgressDialog progressDialog;

    public ExclusiveServiceLoader(Context context) {
        this.context = context;
        this.repository = new JsonUtils(context);
    }

    /**
     * 调用接口加载专属客服信息，并在成功后拉起对应界面。
     */
    public void loadExclusiveService() {
        showProgress();
        // The callback uses the constructor's context for its toasts and for starting the
        // activity, so that context must still be usable when the response arrives.
        repository.fetchUserClassAndKefuQrcode(new JsonUtils.ExclusiveGroupCallback() {
            @Override
            public void onSuccess(ExclusiveGroupBean bean) {
                hideProgress();
                // The dialog is hidden before the result is checked, so it is closed whether the
                // group opens or the empty-result toast appears.
                if (bean == null || bean.getGroup() == null) {
                    Toast.makeText(context, "获取专属客服异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                ExclusiveGroupActivity.start(context, bean.getGroup());
            }

            @Override
            public void onError(String message) {
                hideProgress();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示加载提示。
     */
    private void showProgress() {
        // No dialog is created here; if none has been assigned, the call does nothing.
        if (progressDialog == null) {
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏加载提示。
     */
    private void hideProgress() {
        // The isShowing check makes repeated or early hides harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
