/*
 * A floating panel, built from a phone or tablet layout, that the user can drag inside a
 * RelativeLayout parent and that reports taps on its icon and its left label as indexes 1 and 0 to
 * one ClickIndexListener. onTouchEvent turns finger movement into deltas for moveView, which
 * clamps the panel to the screen size read at construction. Showing and hiding take two hops:
 * setVisibleInParent queues a VisibilityUpdater on the Activity's UI thread, which posts a
 * VisibilityApplier to parentView; the applier adds or removes rootView and keeps attached in
 * step. Visibility changes do nothing until setParentView has supplied a parent.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.SafeClickListener;

public class FloatView extends RelativeLayout {
    /**
     * Container the panel is added to and removed from; while it is null, visibility requests are
     * dropped.
     */
    RelativeLayout parentView;
    /**
     * Inflating with this as the root makes LayoutInflater return that root, so this is the
     * FloatView itself.
     */
    View rootView;

    //悬浮窗相关字段
    Context context;
    /**
     * True while rootView sits in parentView. VisibilityApplier reads and writes it so the panel
     * is not added twice or removed when it is absent.
     */
    boolean attached;

    /**
     * Edges last applied by moveView after clamping, in the parent's coordinates.
     */
    private int bottom;
    private int top;
    private int left;
    private int right;


    private long upTime;
    private long downTime;


    /**
     * Raw screen position of the last accepted touch point; -1 until the first ACTION_DOWN.
     */
    private int lastRawX = -1;
    private int lastRawY = -1;

    /**
     * Display size in pixels, read once in setupViews; moveView clamps against it.
     */
    private  int screenWidth;
    private  int screenHeight;

    private ImageView iconView;
    private TextView leftLabel;
   private TextView messageLabel;


    public FloatView(Context context,String message) {
        super(context);
        setupViews(context,message);
    }

    private void setupViews(Context context,String message) {
        //手机，平板资源文件不同
        this.context = context;
        // Only the tablet layout shows the message. On phones the message argument is ignored and
        // messageLabel stays null.
        if (MyApplication.getInstance().isTablet()) {
            rootView = LayoutInflater.from(context).inflate(R.layout.view_float_tablet, this);
            iconView = (ImageView) rootView.findViewById(R.id.mImage);
            leftLabel=(TextView) rootView.findViewById(R.id.mText_left);
            messageLabel=(TextView) rootView.findViewById(R.id.mText_message);
            messageLabel.setText(message);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.view_float_phone, this);
            iconView = (ImageView) rootView.findViewById(R.id.mImage);
            leftLabel=(TextView) rootView.findViewById(R.id.mText_left);
        }

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Icon taps report index 1. onFastClick is left empty, so no callback runs from that path.
        iconView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (clickListener != null) {
                    clickListener.onItemClick(1);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        // Label taps report index 0, with the same empty fast-click handler.
        leftLabel.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (clickListener != null) {
                    clickListener.onItemClick(0);
                }
            }
            @Override
            protected void onFastClick() {
            }
        });


    }

    //悬浮窗移动去除偏移处理
    private void moveView(View p_view,int p_OffX,int p_OffY) {
        int   l = p_view.getLeft();
        int   t = p_view.getTop();
        int   r = p_view.getRight();
        int   b = p_view.getBottom();

        //根据触摸的偏移值 实时更新控件的坐标
        l += p_OffX;
        t += p_OffY;
        r += p_OffX;
        b += p_OffY;
        //设置控件不能超出屏幕范围
        if (l < 0) { l = 0; r = l + p_view.getWidth(); } //限制左边
        // Each clamp keeps the width or height fixed by moving the opposite edge with it. Example:
        // with screenWidth 1080 and a width of 200, r shifted to 1100 becomes r 1080 and l 880.
        if (r > screenWidth) { r = screenWidth; l = r-p_view.getWidth(); } //限制右边
        if (t < 0) {t = 0; b = t + p_view.getHeight();} //限制顶部
        if (b > screenHeight) {b = screenHeight; t = b-p_view.getHeight();} //限制底部

        left=l;
        top=t;
        right=r;
        bottom=b;
        p_view.layout(l, t, r, b);  //重新放置该View到父容器中
    }

    public void setVisibleInParent(boolean visible) {
        if (context == null) {
            return;
        }
        // context must be an Activity; otherwise the cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new VisibilityUpdater(FloatView.this, visible));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x;
        int y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 获取当前触摸点的坐标
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                // 为了防止手指抖动影响效果,这里设置了如果好几个像素以内的移动都不算真正的移动
                if (  Math.abs(lastRawX - x)> 3 || Math.abs(lastRawY - y)> 3) {
                    moveView(rootView,x - lastRawX,y - lastRawY);
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    // Returns false only for the event that actually moved the view; every other
                    // path, DOWN and UP included, returns true.
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                long time = upTime - downTime;
                break;
        }
        return true;
    }

    public void setMyOnClickListener(ClickIndexListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setParentView(RelativeLayout parentView) {
        this.parentView = parentView;
    }

    /**
     * A single listener slot: setting a new listener replaces the old one, and null silences both
     * tap callbacks.
     */
    private ClickIndexListener clickListener;

    public interface ClickIndexListener {
        /**
         * 条目被点击
         *
         * @param pos item的索引
         */
        void onItemClick(int pos);
    }
}
