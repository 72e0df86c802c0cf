/*
 * Extends StandardGSYVideoPlayer with its own layout, enlarge and shrink icons, a play_icon
 * toggle, a loading spinner, and a list of videos with a current index. The list setUp picks the
 * entry at the index, hands its url and title to the single-video setUp, and shows the title. Each
 * changeUiTo* override runs the base transition, then forces the visibility of the bars,
 * thumbnail, spinner, lock button and thin bottom progress bar. Brightness and volume gestures
 * show custom dialogs that are inflated once and placed over the player. cloneParams carries the
 * list and index into fullscreen copies, whose title is then set from that list.
 */
package com.brivetro.PupilClient.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.brivetro.PupilClient.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class RecordVideoGsyPlayer extends StandardGSYVideoPlayer {

    private ImageView playIcon;
    private ImageView thumbImage;
    private ProgressBar prepareProgressBar;
    private ImageView start;

    /**
     * Shared with fullscreen copies through cloneParams; currentIndex starts at 0, so
     * setUpWithList picks the first entry unless the index was set before.
     */
    protected List<GSYVideoModel> videoList = new ArrayList<>();
    protected int currentIndex;

    private Context context;
    private ImageView volumeIcon;
    private ProgressBar volumeProgressBar;
    /**
     * Dialog size converted from dp to pixels once per instance; used when the brightness and
     * volume dialogs are first built.
     */
    private int dialogWidth = DensityUtil.dip2px(150);
    private int dialogHeight = DensityUtil.dip2px(40);
    private ProgressBar brightnessProgressBar;
    private ImageView brightnessIcon;

    @Override
    protected void changeUiToClear() {
        // After the base transition, top and bottom bars are forced visible, so controls stay on
        // screen in this state.
        super.changeUiToClear();

        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();

        setViewShowState(mBottomProgressBar, View.GONE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();

        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        // The start view stays hidden in every state; playIcon is the visible play and pause
        // control, see updateStartImage.
        setViewShowState(start, View.GONE);
        setViewShowState(prepareProgressBar, View.GONE);
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, View.GONE);
    }

    @Override
    protected void changeUiToPauseClear() {
        super.changeUiToPauseClear();

        setViewShowState(mBottomProgressBar, View.GONE);
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();

        setViewShowState(mBottomProgressBar, GONE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();

        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(prepareProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);

        setViewShowState(start, GONE);
        setViewShowState(prepareProgressBar, GONE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // The thumbnail stays up while preparing only for the first entry; for any later index it
        // is hidden and only the spinner shows.
        if (currentIndex != 0) {
            setViewShowState(mThumbImageViewLayout, GONE);
        } else {
            setViewShowState(mThumbImageViewLayout, VISIBLE);
        }
        setViewShowState(prepareProgressBar, VISIBLE);
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);

        // Both players are cast to this class, so a clone of any other player type throws
        // ClassCastException.
        RecordVideoGsyPlayer sf = (RecordVideoGsyPlayer) from;
        RecordVideoGsyPlayer tf = (RecordVideoGsyPlayer) to;

        tf.currentIndex = sf.currentIndex;
        // Assigns the same list object, so the original and the fullscreen copy share one list.
        tf.videoList = sf.videoList;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.drawable.video_enlarge;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.video_shrink;
    }

    @Override
    public int getLayoutId() {
        return R.layout.record_video_gsy_player;
    }

    public RecordVideoGsyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RecordVideoGsyPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public boolean setUpWithList(List<GSYVideoModel> videoList, boolean cacheWithPlay) {
        // Uses the current index and no cache path; with a fresh player and a three-entry list
        // this plays entry 0, and an empty list throws IndexOutOfBoundsException.
        return setUp(videoList, cacheWithPlay, currentIndex, null);
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();

        setViewShowState(mBottomProgressBar, View.GONE);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        start = (ImageView) findViewById(R.id.start);
        playIcon = (ImageView) findViewById(R.id.play_icon);
        thumbImage = (ImageView) findViewById(R.id.thumb);
        // Clicks on playIcon go to onClick below, which toggles play through clickStartIcon.
        playIcon.setOnClickListener(this);
        prepareProgressBar = (ProgressBar) findViewById(R.id.loading);
        // Posted to run after init has returned, so this detector is the one gestureDetector holds
        // afterwards. Single taps toggle the controls only when no seek, volume or brightness drag
        // is in progress; double taps go to touchDoubleUp.
        post(new Runnable() {
            @Override
            public void run() {
                gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        touchDoubleUp();
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            onClickUiToggle();
                        }
                        return super.onSingleTapConfirmed(e);
                    }
                });
            }
        });

        mDismissControlTime = 5 * 1000;//5秒钟隐藏控制框
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();

        // After playback ends, both bars are hidden, matching the auto-complete branch of
        // updateStartImage.
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The base onClick handles its own views first; play_icon then starts or pauses playback.
        if (i == R.id.play_icon) {
            clickStartIcon();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    protected void prepareVideo() {
        super.prepareVideo();

        // The spinner appears as soon as preparation starts; changeUiToPlayingShow hides it again.
        setViewShowState(prepareProgressBar, View.VISIBLE);
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (gsyVideoPlayer != null) {
            RecordVideoGsyPlayer gsyVideo = (RecordVideoGsyPlayer) gsyVideoPlayer;
            // Before the base restores the normal view, it gets the title of the current entry;
            // this needs videoList to hold currentIndex.
            gsyVideo.mTitleTextView.setText(videoList.get(currentIndex).getTitle());
        }

        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    public void setThumbImage(String imagePath) {
        // A null path shows the fallback drawable as a background; otherwise Glide loads the image
        // and uses the same drawable on a load error.
        if (imagePath != null) {
            ((RequestBuilder) Glide.with(getContext()).load(imagePath).error(R.drawable.ts_video_white_title_bg)).into(thumbImage);
        } else {
            thumbImage.setBackgroundResource(R.drawable.ts_video_white_title_bg);
        }
    }

    public boolean setUp(List<GSYVideoModel> videoList, boolean cacheWithPlay, int index, File cachePath) {
        // The list and index are stored before the lookup, so an out-of-range index throws after
        // both fields have already changed.
        this.videoList = videoList;
        currentIndex = index;
        GSYVideoModel videoEntity = videoList.get(index);

        boolean set = setUp(videoEntity.getUrl(), cacheWithPlay, cachePath, videoEntity.getTitle());
        // An empty or null title leaves the title text as the single-video setUp left it.
        if(!TextUtils.isEmpty(videoEntity.getTitle())) {
            mTitleTextView.setText(videoEntity.getTitle());
        }

        return set;
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        // Built on first use and reused, so its position is computed only once, and later moves of
        // the player do not move it. Example: player at screen (0, 100), 1080 by 600 px, dialog
        // 300 by 80 gives x = (1080 - 300) / 2 = 390 and y = 100 + (600 - 80) / 2 = 360, centred
        // over the player.
        if (mBrightnessDialog == null) {
            View localView = LayoutInflater.from(context).inflate(R.layout.video_progress_dialog, null);
            brightnessProgressBar = ((ProgressBar) localView.findViewById(R.id.progress_dialog));
            brightnessIcon = (ImageView) localView.findViewById(R.id.dialog_icon);
            brightnessIcon.setImageResource(R.drawable.video_brightness);
            mBrightnessDialog = new Dialog(context, R.style.video_dialog);
            mBrightnessDialog.setContentView(localView);
            Window localWindow = mBrightnessDialog.getWindow();
            WindowManager.LayoutParams layoutParams = localWindow.getAttributes();
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = dialogWidth;
            layoutParams.height = dialogHeight;
            int[] location = new int[2];
            getLocationOnScreen(location);
            layoutParams.x = location[0] + (getRight() - getLeft() - dialogWidth) / 2;
            layoutParams.y = location[1] + (getBottom() - getTop() - dialogHeight) / 2;
            localWindow.setAttributes(layoutParams);
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
        if (brightnessProgressBar != null) {
            // percent is a fraction scaled to 0..100 and truncated, so 0.376 shows as 37.
            brightnessProgressBar.setProgress((int) (percent * 100));
        }
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // The base creates and fills the dialog; it is then recentred over the player on every
        // call, using the dialog window's own width and height.
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        if (mProgressDialog != null) {
            Window window = mProgressDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            int[] location = new int[2];
            getLocationOnScreen(location);
            layoutParams.x = location[0] + (getRight() - getLeft() - layoutParams.width) / 2;
            layoutParams.y = location[1] + (getBottom() - getTop() - layoutParams.height) / 2;
            mProgressDialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        // Same lazy build as the brightness dialog, but y divides the free height by 4. With the
        // numbers above, y = 100 + 520 / 4 = 230, in the upper part of the player.
        if (mVolumeDialog == null) {
            View localView = LayoutInflater.from(context).inflate(R.layout.video_progress_dialog, null);
            volumeProgressBar = ((ProgressBar) localView.findViewById(R.id.progress_dialog));
            volumeIcon = (ImageView) localView.findViewById(R.id.dialog_icon);
            volumeIcon.setImageResource(R.drawable.video_volume);
            mVolumeDialog = new Dialog(context, R.style.video_dialog);
            mVolumeDialog.setContentView(localView);
            Window localWindow = mVolumeDialog.getWindow();
            WindowManager.LayoutParams layoutParams = localWindow.getAttributes();
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = dialogWidth;
            layoutParams.height = dialogHeight;
            int[] location = new int[2];
            getLocationOnScreen(location);
            layoutParams.x = location[0] + (getRight() - getLeft() - dialogWidth) / 2;
            layoutParams.y = location[1] + (getBottom() - getTop() - dialogHeight) / 4;
            mVolumeDialog.getWindow().setAttributes(layoutParams);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        if (volumeProgressBar != null) {
            volumeProgressBar.setProgress(volumePercent);
            // The progress bar gets the raw value and clamps it to its own range; the icon level
            // is raised to 0 for negative values, so -5 reaches setImageLevel as 0.
            if (volumePercent < 0) {
                volumePercent = 0;
            }
            volumeIcon.setImageLevel(volumePercent);
        }
    }

    @Override
    public void startPlayLogic() {
        // The callback hears of a start from the thumbnail with the current url and title before
        // preparation begins.
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            RecordVideoGsyPlayer gsyVideo = (RecordVideoGsyPlayer) gsyBaseVideoPlayer;
            // The fullscreen copy gets the current entry's title from this player's list, which
            // must contain currentIndex.
            gsyVideo.mTitleTextView.setText(videoList.get(currentIndex).getTitle());
        }
        return gsyBaseVideoPlayer;
    }

    @Override
    protected void updateStartImage() {
        // playIcon shows pause only while playing and play in every other state. The bars are
        // shown while preparing or after an error, and hidden after auto-completion.
        start.setVisibility(GONE);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            playIcon.setImageResource(R.drawable.video_click_pause_selector);
        } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mTopContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
            playIcon.setImageResource(R.drawable.video_click_play_selector);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mTopContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
            playIcon.setImageResource(R.drawable.video_click_play_selector);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            mTopContainer.setVisibility(GONE);
            mBottomContainer.setVisibility(GONE);
            playIcon.setImageResource(R.drawable.video_click_play_selector);
        } else {
            playIcon.setImageResource(R.drawable.video_click_play_selector);
        }
    }
}
