/*
 * Builds a centered PopupWindow with an optional title, an optional message and up to three
 * buttons, from values stored by chained setters. Setters only save fields, and build() turns them
 * into views inside R.layout.action_popup, so every setter must run before build(). show and
 * showAt use popupWindow and contentView, so they need build() first. Showing dims the host
 * activity to alpha 0.3. Any dismissal restores alpha 1 and then calls dismissListener, and each
 * button runs its own listener before closing the popup.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

public class ActionPopupBuilder {
    private Context context;
    private PopupWindow popupWindow;
    private CharSequence titleText;
    private int titleGravity = Gravity.CENTER;
    private CharSequence messageText;
    private int messageGravity = Gravity.CENTER;
    private String firstButtonText;
    /**
     * Button colors go through Color.parseColor at build time, so they must be strings it accepts
     * such as "#0fa2ff"; otherwise build() throws IllegalArgumentException.
     */
    private String firstButtonColor = "#808080";
    private String secondButtonText;
    private String secondButtonColor = "#0fa2ff";
    private String thirdButtonText;
    private String thirdButtonColor = "#808080";
    private Activity activity;
    /**
     * Fixed message height in dp, converted by dpToPx. Text longer than 100 dp of lines is not
     * given more room.
     */
    private int messageHeight = 100;
    /**
     * Line-spacing multiplier passed as setLineSpacing(0, lineSpacing); 1 keeps normal spacing.
     */
    private float lineSpacing = 1;
    private int orientation = LinearLayout.HORIZONTAL;
    /**
     * With the default HORIZONTAL orientation, width 0 and weight 1 on every button make the
     * buttons split the row equally.
     */
    private int buttonWidth = 0;
    /**
     * Padding values are in dp and are applied only to the message view.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingRight = 0;
    private View contentView;
    /**
     * Listeners are read when a button is tapped, so they can also be set after build().
     */
    public OnButtonClickListener firstButtonListener;
    public OnButtonClickListener secondButtonListener;
    public OnButtonClickListener thirdButtonListener;
    public OnPopupDismissListener dismissListener;
    private float buttonWeight = 1;
    private boolean outsideTouchable = true;


    /**
     * The context must be an Activity; any other Context throws ClassCastException here.
     */
    public ActionPopupBuilder(Context context) {
        this.context = context;
        activity = (Activity) context;
    }

//  设置窗口透明度
    public void setWindowAlpha(float popupAlpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = popupAlpha;
        if(popupAlpha==1){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(layoutParams);
    }

    public ActionPopupBuilder build() {
        // Each build() inflates new views and later creates a new PopupWindow, replacing any
        // earlier one held by this builder.
        contentView = LayoutInflater.from(context).inflate(R.layout.action_popup, null);
        LinearLayout titleLayout = contentView.findViewById(R.id.popupTitle);
        // TextUtils.isEmpty treats null and "" alike, so an unset title adds no view.
        if (!TextUtils.isEmpty(titleText)) {
            TextView view = new TextView(context);
            view.setText(titleText);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 48));
            view.setLayoutParams(layoutParams);
            view.setGravity(titleGravity);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(context.getResources().getColor(R.color.black_46));
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Index 0 puts the title ahead of any children the layout already has.
            titleLayout.addView(view, 0);
        }
        LinearLayout messageLayout = contentView.findViewById(R.id.popupMessage);
        if (!TextUtils.isEmpty(messageText)) {
            TextView view = new TextView(context);
            view.setText(messageText);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, messageHeight));
            view.setLineSpacing(0, lineSpacing);
            view.setLayoutParams(layoutParams);
            view.setGravity(messageGravity);
            view.setPadding(ScreenUtils.dpToPx(context, paddingLeft), ScreenUtils.dpToPx(context, paddingTop),
                    ScreenUtils.dpToPx(context, paddingRight), ScreenUtils.dpToPx(context, paddingBottom));
            view.setTextColor(context.getResources().getColor(R.color.black_46));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageLayout.addView(view);
        }
        LinearLayout buttonsLayout = contentView.findViewById(R.id.popupButtons);
        // Orientation decides both how the buttons stack and which way the dividers are drawn.
        buttonsLayout.setOrientation(orientation);
        if (!TextUtils.isEmpty(firstButtonText)) {
            Button button = new Button(context);
            // Each button is 48 dp tall. Its width comes from buttonWidth and buttonWeight.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth,
                ScreenUtils.dpToPx(context, 48), buttonWeight);
            button.setLayoutParams(layoutParams);
            button.setText(firstButtonText);
            button.setTextColor(Color.parseColor(firstButtonColor));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's listener runs first. dismiss() then fires the dismiss listener,
                    // so dismissListener always runs after the button callback.
                    if (null != firstButtonListener) {
                        firstButtonListener.onClick();
                    }
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            buttonsLayout.addView(button);
        }
        // A divider is drawn only when both neighbours exist. If the first and third buttons are
        // set but the second is empty, neither divider condition holds and the two buttons touch.
        if (!TextUtils.isEmpty(firstButtonText) && !TextUtils.isEmpty(secondButtonText)) {
            View view = new View(context);
            ViewGroup.LayoutParams layoutParams;
            if (orientation == LinearLayout.HORIZONTAL) {
                // Horizontal rows get a 1 px wide, full-height line; vertical stacks get a
                // full-width, 1 px tall line.
                layoutParams = new ViewGroup.LayoutParams(1,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        1);
            }
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(context.getResources().getColor(R.color.line));
            buttonsLayout.addView(view);
        }
        if (!TextUtils.isEmpty(secondButtonText)) {
            Button button = new Button(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth,
                ScreenUtils.dpToPx(context, 48), buttonWeight);
            button.setLayoutParams(layoutParams);
            button.setText(secondButtonText);
            button.setTextColor(Color.parseColor(secondButtonColor));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != secondButtonListener) {
                        secondButtonListener.onClick();
                    }
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            buttonsLayout.addView(button);
        }
        if (!TextUtils.isEmpty(secondButtonText) && !TextUtils.isEmpty(thirdButtonText)) {
            View view = new View(context);
            ViewGroup.LayoutParams layoutParams;
            if (orientation == LinearLayout.HORIZONTAL) {
                layoutParams = new ViewGroup.LayoutParams(1,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        1);
            }
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(context.getResources().getColor(R.color.line));
            buttonsLayout.addView(view);
        }
        if (!TextUtils.isEmpty(thirdButtonText)) {
            Button button = new Button(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth,
                ScreenUtils.dpToPx(context, 48), buttonWeight);
            button.setLayoutParams(layoutParams);
            button.setText(thirdButtonText);
            button.setTextColor(Color.parseColor(thirdButtonColor));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != thirdButtonListener) {
                        thirdButtonListener.onClick();
                    }
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            buttonsLayout.addView(button);
        }
        // The popup is 300 dp wide and as tall as its content. It is created focusable, so it
        // takes key input while shown.
        popupWindow = new PopupWindow(contentView, ScreenUtils.dpToPx(context, 300),
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        // Defaults to true. setOutsideTouchable(false) must be called before build() to have any
        // effect.
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f); // 恢复窗口透明度为正常
                // Every close path reaches this point: button taps, outside touches and
                // dismissIfShowing. Alpha is restored before the host is notified.
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    /**
     * Does nothing if build() was never called or the popup is already closed. Dismissing here
     * also runs the dismiss listener, so dismissListener is called.
     */
    public void dismissIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setWindowAlpha(1f);
        }
    }

    public ActionPopupBuilder setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public ActionPopupBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public ActionPopupBuilder setMessage(CharSequence messageText) {
        this.messageText = messageText;
        return this;
    }

    public ActionPopupBuilder setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
        return this;
    }

    public ActionPopupBuilder setMessageHeight(int messageHeight) {
        this.messageHeight = messageHeight;
        return this;
    }

    public ActionPopupBuilder setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }
    public ActionPopupBuilder setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }

    public ActionPopupBuilder setFirstButtonListener(OnButtonClickListener onClickListener) {
        this.firstButtonListener = onClickListener;
        return this;
    }

    public ActionPopupBuilder setFirstButtonText(String text) {
        this.firstButtonText = text;
        return this;
    }

    public ActionPopupBuilder setFirstButtonColor(String color) {
        this.firstButtonColor = color;
        return this;
    }

    public ActionPopupBuilder setSecondButtonListener(OnButtonClickListener onClickListener) {
        this.secondButtonListener = onClickListener;
        return this;
    }

    public ActionPopupBuilder setSecondButtonText(String text) {
        this.secondButtonText = text;
        return this;
    }

    public ActionPopupBuilder setSecondButtonColor(String color) {
        this.secondButtonColor = color;
        return this;
    }

    public ActionPopupBuilder setTitle(CharSequence title){
        this.titleText = title;
        return this;
    }

    public ActionPopupBuilder setTitleGravity(int titleGravity){
        this.titleGravity = titleGravity;
        return this;
    }

    /**
     * The anchor only supplies a window token. Gravity.CENTER with zero offsets centers the popup
     * on screen, and the host is dimmed after it appears.
     */
    public void showAt(View anchor) {
        //居中弹出
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.3f);
    }

    public void show() {
        // Anchors on the popup's own content view, so contentView must exist, which only build()
        // ensures.
        showAt(contentView);
    }
}
