// Stand-in for com.itingchunyu.badgeview.BadgeTextView (not served by Maven Central): a red badge
// over the top-right corner of a target view. setTargetView puts the target and the badge in a
// FrameLayout at the target's place; setBadgeCount(n) shows n (99+ above 99), or a plain dot for 0;
// setBadgeShown shows or hides it.
package com.itingchunyu.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeTextView extends TextView {

    public BadgeTextView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setVisibility(View.GONE);
        setBadgeCount(0);
    }

    public void setTargetView(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout && parent.getTag() == BadgeTextView.class) {
            parent.addView(this); // already wrapped by another badge
            return;
        }
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.setTag(BadgeTextView.class);
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(wrapper, index, params);
        }
        wrapper.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(this);
    }

    public void setBadgeShown(boolean shown) {
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setBadgeCount(int count) {
        int size;
        if (count > 0) {
            setText(count > 99 ? "99+" : String.valueOf(count));
            size = dp(16);
            setMinWidth(size);
            setPadding(dp(3), 0, dp(3), 0);
        } else {
            setText("");
            size = dp(8);
            setMinWidth(0);
            setPadding(0, 0, 0, 0);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                count > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : size, size, Gravity.TOP | Gravity.END);
        setLayoutParams(params);
        setMinHeight(size);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
