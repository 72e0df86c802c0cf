/*
 * Shows a draggable floating icon on a parent RelativeLayout, with its image and a type code
 * fetched through CompetitionApi. loadFloatContent stores the type, loads the picture with Glide
 * into the image view, and calls updateVisibility. updateVisibility hops to the UI thread and then
 * posts onto parentView, where FloatVisibilityUpdater adds floatView at the right edge, vertically
 * centred, or removes it, tracking the state in isAttached. Touch handling drags the view, clamped
 * to the screen, and reports a short tap to the OnFloatClickListener together with the stored
 * type. setParentView must be called before anything can be shown.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.CompetitionApi;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

public class CompetitionFloatView extends RelativeLayout {

    /**
     * Inflating with this as the root attaches the layout to this view and returns this view, so
     * floatView is the view itself; it is what gets added to and removed from parentView.
     */
    View floatView;
    private ImageView imageView;
    RelativeLayout parentView;
    /**
     * Whether floatView is currently a child of parentView; FloatVisibilityUpdater reads and
     * writes it, so repeated show or hide requests change nothing.
     */
    boolean isAttached = false;
    private int downX, downY;
    private int left, top, right, bottom;
    /**
     * Display size in pixels, read once in init and used as the bounds for dragging.
     */
    private int screenWidth, screenHeight;
    private OnFloatClickListener clickListener;
    /**
     * Last operateType received from the server, passed unchanged to the click listener; null
     * until loadFloatContent succeeds.
     */
    private String floatType;
    private Context context;

    /**
     * The context must be an Activity, since it is cast to one to reach runOnUiThread; with a null
     * context the call does nothing.
     */
    private void updateVisibility(boolean visible) {
        if (context == null) return;
        Activity activity = (Activity) context;
        activity.runOnUiThread(new FloatVisibilityTask(this, visible));
    }


    public interface OnFloatClickListener {
        void onFloatClick(String floatType);
    }

    public void setMyOnClickListener(OnFloatClickListener listener) {
        this.clickListener = listener;
    }
    private long touchDownTime;
    private long touchUpTime;
    private boolean isClick;

    public CompetitionFloatView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        floatView = LayoutInflater.from(context).inflate(R.layout.vh_competition_float_view, this);
        imageView = (ImageView) floatView.findViewById(R.id.img_float);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;

        screenHeight = dm.heightPixels;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isClick = false; // 每次事件重置为 false

        // Down records the time and anchor, move drags once the pointer has passed the threshold,
        // and up decides tap versus press from the elapsed time.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis(); // 记录按下的时间
                lastRawX = (int) event.getRawX(); // 记录初始按下的位置
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) event.getRawX();
                int deltaY = (int) event.getRawY();
                // 只有移动距离较大时才认为是拖动
                if (Math.abs(lastRawX - deltaX) > 3 || Math.abs(lastRawY - deltaY) > 3) {

                    // A move counts once X or Y changed by more than 3 px since the last anchor.
                    moveFloatView(floatView, deltaX - lastRawX, deltaY - lastRawY);
                    // Re-anchoring to the current point makes the next move apply only the new
                    // increment: 100 to 108 moves 8 px, then 108 to 112 moves 4 px.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis(); // 记录松手的时间

                // 要判断如果按下和松手的时间差距小于 100 毫秒则视为点击
                if (touchUpTime - touchDownTime > 100) {
                    isClick = false; // 长按不触发点击事件
                } else {
                    isClick = true; // 短按触发点击事件
                }
                break;

        }

        // 触发点击事件
        if (isClick && clickListener != null) {
            clickListener.onFloatClick(floatType);
        }

        return true;
    }


    /**
     * Raw screen position of the last applied drag step; -1 until the first ACTION_DOWN.
     */
    private int lastRawX = -1, lastRawY = -1;

    /**
     * Shifts v by the delta through layout(), so the new bounds hold only until the parent lays it
     * out again. Clamping keeps the size: a 66 px wide view pushed to left -5 ends at 0 to 66.
     */
    private void moveFloatView(View v, int deltaX, int deltaY) {

        left = v.getLeft() + deltaX;
        top = v.getTop() + deltaY;
        right = v.getRight() + deltaX;
        bottom = v.getBottom() + deltaY;

        // 若超出手机屏幕边缘，则贴边
        if (left < 0) {
            left = 0;
            right = left + v.getWidth();
        }
        if (right > screenWidth) {
            right = screenWidth;
            left = right - v.getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + v.getHeight();
        }
        if (bottom > screenHeight) {
            bottom = screenHeight;
            top = bottom - v.getHeight();
        }

        v.layout(left, top, right, bottom);
    }
    /**
     * Container the float view is attached to; without it, visibility requests do nothing.
     */
    public void setParentView(RelativeLayout parentView) {
        this.parentView = parentView;
    }

    private String TAG = "FloatView";

    /**
     * Results arrive asynchronously through the listener. Type 1 or 2 shows the float, even with a
     * null picture path, in which case no image is loaded; any other type hides it.
     */
    public void loadFloatContent() {
        CompetitionApi api = new CompetitionApi(context);
        api.getJumpIcon(new CompetitionApi.JumpIconListener() {
            @Override
            public void onSuccess(String picturePath, String operateType) {
                floatType = operateType;
                boolean shouldShow = "1".equals(operateType) || "2".equals(operateType);
                if (shouldShow) {
                    if (picturePath != null) {
                        // 加载图片到悬浮窗
                        com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                        requestBuilder.load(picturePath);
                        requestBuilder = requestBuilder.dontAnimate();
                        // The Glide request is scaled to 66 dp square.
                        int w = ScreenUtils.dpToPx(context,66);
                        int h = ScreenUtils.dpToPx(context,66);
                        requestBuilder.override(w, h).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // On failure only the image is hidden; the attach state set by
                                // updateVisibility stays.
                                imageView.setVisibility(GONE);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                // Bitmaps wider than a quarter of the screen are shown at 66 dp
                                // square, and others keep their pixel size; on a 1080 px screen
                                // the limit is 270, so a 300 px wide bitmap becomes 66 dp.
                                if (width > ScreenUtils.getScreenWidth(context) / 4){
                                    width = ScreenUtils.dpToPx(context,66);
                                    height = ScreenUtils.dpToPx(context,66);
                                }
                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                layoutParams.height = height;
                                layoutParams.width = width;
                                imageView.setLayoutParams(layoutParams);
                                imageView.setImageBitmap(resource);
                            }
                        });
                    }
                    updateVisibility(true);
                } else {
                    updateVisibility(false);
                }
                Log.i(TAG, "onSuccess:悬浮窗显示类型 " + operateType);
            }


            @Override
            public void onError(String error) {
                // Errors show the message as a toast and leave the current visibility unchanged.
                if (context!= null) {
                    Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
