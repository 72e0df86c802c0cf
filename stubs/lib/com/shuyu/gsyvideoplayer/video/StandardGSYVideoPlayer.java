// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (not served by
// Maven Central): the standard controls. Each changeUiTo* hook shows or hides the widgets for a
// state (subclasses adjust after super); slides on the video seek (horizontal), set the volume
// (vertical, right half) or the window brightness (vertical, left half), with their dialogs.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    private float downX;
    private float downY;
    private long seekStart;
    private long seekTimePosition;
    private int volumeStart;
    private float brightnessStart;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The library's own layout is not here: 0 unless the app has one named video_layout_standard. */
    @Override
    public int getLayoutId() {
        return getResources().getIdentifier("video_layout_standard", "layout", getContext().getPackageName());
    }

    @Override
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    // ---- state UI ----

    private void show(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
        setViewShowState(mLockScreen, GONE);
    }

    @Override
    protected void changeUiToNormal() {
        show(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
        updateStartImage();
    }

    @Override
    protected void changeUiToPreparingShow() {
        show(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPrepareingClear() {
        show(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        show(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPlayingClear() {
        show(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        show(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPauseClear() {
        show(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        show(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToCompleteClear() {
        show(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE);
        updateStartImage();
    }

    @Override
    protected void changeUiToError() {
        show(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    /** Everything but the video hidden. */
    protected void changeUiToClear() {
        hideAllWidget();
    }

    protected void hideAllWidget() {
        show(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    /** The start button shows pause while playing, play otherwise. */
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private boolean controlsShown() {
        return mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
    }

    @Override
    protected void onClickUiToggle() {
        boolean shown = controlsShown();
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (shown) {
                changeUiToPrepareingClear();
            } else {
                changeUiToPreparingShow();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (shown) {
                changeUiToPlayingClear();
            } else {
                changeUiToPlayingShow();
                mHandler.removeCallbacks(dismissControlTask);
                mHandler.postDelayed(dismissControlTask, mDismissControlTime);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (shown) {
                changeUiToPauseClear();
            } else {
                changeUiToPauseShow();
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (shown) {
                changeUiToCompleteClear();
            } else {
                changeUiToCompleteShow();
            }
        }
    }

    @Override
    protected void onDismissControl() {
        if (mCurrentState == CURRENT_STATE_PLAYING && controlsShown()) {
            changeUiToPlayingClear();
        }
    }

    // ---- slides and their dialogs ----

    @Override
    protected void onTouchWidget(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                mChangePosition = mChangeVolume = mBrightness = false;
                seekStart = GSYVideoManager.instance().getCurrentPosition();
                volumeStart = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                brightnessStart = windowBrightness();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - downX;
                float dy = y - downY;
                int slop = 40;
                if (!mChangePosition && !mChangeVolume && !mBrightness
                        && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        mChangePosition = GSYVideoManager.instance().getDuration() > 0;
                    } else if (downX < width / 2f) {
                        mBrightness = true;
                    } else {
                        mChangeVolume = true;
                    }
                }
                if (mChangePosition) {
                    long duration = GSYVideoManager.instance().getDuration();
                    seekTimePosition = Math.max(0, Math.min(duration, seekStart + (long) (dx * duration / width)));
                    showProgressDialog(dx, formatTime(seekTimePosition), (int) seekTimePosition,
                            formatTime(duration), (int) duration);
                } else if (mChangeVolume) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, volumeStart + (int) (-dy * 3 * max / height)));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showVolumeDialog(-dy, max > 0 ? volume * 100 / max : 0);
                } else if (mBrightness) {
                    float percent = Math.max(0.01f, Math.min(1f, brightnessStart - dy * 3 / height));
                    setWindowBrightness(percent);
                    showBrightnessDialog(percent);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mChangePosition) {
                    GSYVideoManager.instance().seekTo(seekTimePosition);
                }
                dismiss(mProgressDialog);
                dismiss(mVolumeDialog);
                dismiss(mBrightnessDialog);
                mChangePosition = mChangeVolume = mBrightness = false;
                break;
            default:
                break;
        }
    }

    private float windowBrightness() {
        Context c = getContext();
        if (c instanceof Activity) {
            float b = ((Activity) c).getWindow().getAttributes().screenBrightness;
            if (b >= 0) {
                return b;
            }
        }
        return 0.5f;
    }

    private void setWindowBrightness(float percent) {
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.screenBrightness = percent;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog textDialog(Dialog dialog, String text) {
        if (dialog == null) {
            dialog = new Dialog(getContext());
            TextView view = new TextView(getContext());
            view.setPadding(30, 20, 30, 20);
            dialog.setContentView(view);
        }
        View content = dialog.findViewById(android.R.id.content);
        if (content instanceof android.view.ViewGroup && ((android.view.ViewGroup) content).getChildAt(0) instanceof TextView) {
            ((TextView) ((android.view.ViewGroup) content).getChildAt(0)).setText(text);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * deltaX, seekTimePosition and totalTimeDuration are ignored in this stub, which shows only
     * the two time strings as plain text; the library's dialog also draws the seek position as a
     * progress bar.
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        mProgressDialog = textDialog(mProgressDialog, seekTime + " / " + totalTime);
    }

    protected void showVolumeDialog(float deltaY, int volumePercent) {
        mVolumeDialog = textDialog(mVolumeDialog, volumePercent + "%");
    }

    protected void showBrightnessDialog(float percent) {
        mBrightnessDialog = textDialog(mBrightnessDialog, (int) (percent * 100) + "%");
    }
}
