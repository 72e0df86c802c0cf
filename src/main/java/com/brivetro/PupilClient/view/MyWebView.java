/*
 * A WebView that routes touches by height: touches above a set Y boundary let the parent intercept
 * them, and touches at or below it keep the gesture inside the page.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {

    private float touchBoundaryY;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getY is relative to this view, so with the default boundary of 0 every touch inside the
        // view blocks the parent.
        if(ev.getY() < touchBoundaryY){

            getParent().requestDisallowInterceptTouchEvent(false);

        }else {
            getParent().requestDisallowInterceptTouchEvent(true);

        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Sets only the touch boundary; the view's size is unchanged.
     */
    public void setHeight(float height){
        this.touchBoundaryY = height;
    }
}
