package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.CompositionStatusBean;

public class CompositionStatusLoader {
    private StuHttpManager repository;
    private PromotionShare sessionHelper;

    /**
     * getInstance and the PromptDialogHelper run for their side effects only; neither result is
     * kept.
     */
    public CompositionStatusLoader(Context context) {
        MyApplication.getInstance();
        this.repository = new StuHttpManager(context);
        this.sessionHelper = new PromotionShare(context);
        new PromptDialogHelper(context);
    }

    public void setProgress(int questionId, int resolutionId) {
        this.sessionHelper.sharePromotion(questionId, resolutionId);
    }

    /**
     * Forwards both callbacks unchanged, so listener must be non-null.
     */
    public void fetchStatus(String type, final CompositionStatusListener listener) {
        repository.fetchCompositionStatus(type, new StuHttpManager.CompositionStatusCallback() {
            @Override
            public void onSuccess(CompositionStatusBean t) {
                listener.onStatusLoaded(t);
            }

            @Override
            public void onError(String errMsg) {
                listener.onError(errMsg);
            }
        });
    }

    public interface CompositionStatusListener {
        void onStatusLoaded(CompositionStatusBean statusInfo);

        void onError(String errMsg);
    }
}
