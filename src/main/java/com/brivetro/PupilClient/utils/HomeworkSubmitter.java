/*
 * Adds a homework submission request to the JsonUtils requests this class inherits, and reports
 * the outcome through a two-method callback. The request goes through the shared Retrofit service
 * with the app's schedulers. BaseObserver's success and failure results are passed straight
 * through.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.RequestHelper;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;

import io.reactivex.disposables.Disposable;

/**
 * 作业记录上传与提交
 *
 * 上传练习记录和作业剩余时间沿用 JsonUtils 的请求（uploadPracticeRecordWithType、fetchTestWorkTime），
 * 提交作业走 new_submitHomework。
 */
public class HomeworkSubmitter extends JsonUtils {

    public HomeworkSubmitter(Context context) {
        super(context);
    }

    /**
     * These interfaces are aliases of the inherited callback types, so callers can name them
     * through this class.
     */
    public interface UploadCallback extends UploadRecordCallback {
    }

    public interface TimeCallback extends TestWorkTimeCallback {
    }

    /**
     * 提交结果：成功时为服务器返回的提示文字（如未达到提交分数线），失败时为错误信息
     */
    public interface SubmitCallback {
        void onSuccess(String msg);

        void onError(String msg);
    }

    /**
     * 提交作业
     *
     * @param workId           作业id
     * @param practiceRecordId 已上传的练习记录id
     * @param setting          为 true 时附带 setting 参数
     */
    public void submitHomework(String workId, String practiceRecordId, boolean setting, final SubmitCallback callback) {
        // With no network, the callback gets ERROR_0x0101 at once and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(RequestHelper.ERROR_0x0101);
            return;
        }
        // PracticeRequestParams builds the request body from workId, practiceRecordId and the
        // setting flag.
        RetrofitClient.getApiService()
                .submitHomework(new PracticeRequestParams().buildHidParams(workId, practiceRecordId, setting))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable disposable) {
                    }

                    @Override
                    protected void onSuccess(String msg) {
                        callback.onSuccess(msg);
                    }

                    @Override
                    protected void onFailure(String reason) {
                        callback.onError(reason);
                    }
                });
    }
}
