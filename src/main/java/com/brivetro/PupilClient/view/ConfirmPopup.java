/*
 * Builds a centered, modal confirmation popup from fluent setters. Callers set the title, message,
 * layout options, up to two button labels and their callbacks, then call build() to inflate the
 * layout and create the PopupWindow, then show() or showAt() to display it. Only text that is
 * non-empty gets a view, so an empty title, message or label leaves that part out. Showing dims
 * the host activity to 30% alpha, and the popup's dismiss listener restores full alpha and then
 * forwards to the optional DismissListener. Content setters only take effect on the next build(),
 * but the listener fields are read at click or dismiss time, so they can be set afterwards.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

public class ConfirmPopup {

    private CharSequence title;
    private CharSequence message;
    private Activity activity;
    private Context context;

    private String firstButtonText;
    private String secondButtonText;

    private View contentView;
    private PopupWindow popup;

    private int gravity = Gravity.CENTER_HORIZONTAL;
    /**
     * Fixed message height in dp. A value of 0 lets the message wrap its text; any other value is
     * converted to pixels with ScreenUtils.dpToPx in build().
     */
    private int messageHeight = 0;

    /**
     * Multiplier passed to TextView.setLineSpacing with zero extra spacing, so 1f keeps the font's
     * normal line height and 1.5f gives one and a half times it.
     */
    private float lineSpacing = 1f;

    /**
     * Message padding in dp, converted to pixels in build(). It is applied only to the message
     * view, never to the title.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingRight = 0;

    /**
     * When true, build() reveals the layout's close icon, which dismisses the popup without
     * calling either button listener.
     */
    private boolean showCloseIcon = Boolean.FALSE;

    /**
     * Read at click time rather than in build(), so they may be assigned before or after build().
     * A null listener means the button only dismisses the popup.
     */
    public ActionCallback firstListener;
    public ActionCallback secondListener;

    /**
     * Called from the popup's own dismiss listener after alpha is restored, so it fires for button
     * taps, the close icon and dismiss() alike.
     */
    public DismissListener dismissListener;


    /**
     * The context must be an Activity. The cast is needed to reach the window whose alpha is
     * changed, so any other Context throws ClassCastException here.
     */
    public ConfirmPopup(Context context) {
        this.context = context;
        this.activity = (Activity) context;
    }

    /**
     * Sets the host window's alpha and toggles FLAG_DIM_BEHIND: exactly 1 clears the flag and any
     * other value adds it. For example, showAt passes 0.3f to dim the window and dismissal passes
     * 1.0f to restore it. The attributes must be written back with setAttributes for the change to
     * apply.
     */
    public void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp= activity.getWindow().getAttributes();
        lp.alpha=alpha;
        if (alpha==1){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public ConfirmPopup setHint(String title){
        return this;
    }

    /**
     * Inflates a fresh content view and creates a new PopupWindow on each call, so calling it
     * twice replaces the popup that show() and dismiss() act on. The title and message go into
     * ll_content in that order, and the buttons go into ll_button_container.
     */
    public ConfirmPopup build() {
        contentView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);

        LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            titleView.setTextColor(context.getResources().getColor(R.color.black));

            ll_content.addView(titleView);
        }


        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            // A value of 0 keeps the height wrapping the text. For example, setMessageHeight(120)
            // fixes the height at 120dp, converted to pixels.
            if (messageHeight == 0 ){
                messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ScreenUtils.dpToPx(context, messageHeight)));
            }

            messageView.setLineSpacing(0,this.lineSpacing);
            messageView.setGravity(gravity);
            messageView.setPadding(ScreenUtils.dpToPx(context, paddingLeft), ScreenUtils.dpToPx(context, paddingTop), ScreenUtils.dpToPx(context, paddingRight),ScreenUtils.dpToPx(context, paddingBottom));
            messageView.setTextColor(context.getResources().getColor(R.color.black));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            ll_content.addView(messageView);
        }


        LinearLayout ll_button_container = (LinearLayout) contentView.findViewById(R.id.ll_button_container);

        // Each button gets width 0 with weight 1. With both labels set, the two buttons split the
        // container equally; with only one label, that button takes the whole space.
        if (!TextUtils.isEmpty(firstButtonText)) {
            Button okButton = new Button(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);

            // These margins are raw pixels, not dp, unlike the message padding.
            layoutParams.setMargins(10,0,10,0);
            okButton.setLayoutParams(layoutParams);

            okButton.setGravity(Gravity.CENTER);

            okButton.setText(firstButtonText);
            TextPaint tp = okButton.getPaint();
            tp.setFakeBoldText(true);

            okButton.setTextColor(context.getResources().getColorStateList(R.color.white_50_5_selector));
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            okButton.setBackground(context.getResources().getDrawable(R.drawable.btn_poptip_confirm_selector));

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is dismissed before the caller's callback runs, and the isShowing
                    // check skips the dismiss when the popup is not on screen.
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                    if(firstListener != null){
                        firstListener.onTrigger();
                    }
                }
            });
            ll_button_container.addView(okButton);
        }

        // Built like the first button except for wider margins and the cancel background. It is
        // added after the first button.
        if (!TextUtils.isEmpty(secondButtonText)) {
            Button cancelButton = new Button(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
            layoutParams.setMargins(20,0,20,0);
            cancelButton.setLayoutParams(layoutParams);

            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setText(secondButtonText);
            TextPaint tp = cancelButton.getPaint();
            tp.setFakeBoldText(true);

            cancelButton.setTextColor(context.getResources().getColorStateList(R.color.white_50_5_selector));
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.btn_poptip_cancel_selector));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                    if( secondListener != null) {
                        secondListener.onTrigger();
                    }
                }
            });
            ll_button_container.addView(cancelButton);
        }

        if(showCloseIcon){
            ImageView close = (ImageView) contentView.findViewById(R.id.ic_close);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            });
        }


        // Sized to wrap its content and created focusable, so the popup takes input focus while it
        // is shown.
        popup  = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popup.setFocusable(true);
        // Registered again on every build(), so a rebuilt popup keeps the same restore-then-notify
        // behaviour.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                setWindowAlpha(1.0f);
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
            }
        });


        return this;
    }

    /**
     * Does nothing if build() has not run or the popup is already hidden. The alpha reset here
     * repeats what the dismiss listener does, so the window ends at full alpha either way.
     */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();

            setWindowAlpha(1.0f);
        }
    }

    public String getFirstButtonText() {
        return firstButtonText;
    }

    /**
     * Converts the stored CharSequence to a String, so any styling spans are dropped. Returns null
     * when no message was set.
     */
    public String getMessage() {
        return message == null ? null : message.toString();
    }

    public String getSecondButtonText() {
        return secondButtonText;
    }

    /**
     * Requires build() to have run, because popup is only created there.
     */
    public boolean isShowing() {
        return popup.isShowing();
    }

    public ConfirmPopup setMessage(CharSequence message) {
        this.message = message;

        return this;
    }

    public ConfirmPopup setGravity(int gravity) {
        this.gravity = gravity;

        return this;
    }

    public ConfirmPopup setMessageHeight(int height) {
        this.messageHeight = height;

        return this;
    }

    public ConfirmPopup setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;

        return this;
    }


    public ConfirmPopup setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;

        return this;
    }

    public ConfirmPopup setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;

        return this;
    }

    public ConfirmPopup setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;

        return this;
    }

    public ConfirmPopup setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;

        return this;
    }

    public ConfirmPopup setFirstListener(ActionCallback listener) {
        this.firstListener = listener;
        return this;
    }

    public ConfirmPopup setFirstButtonText(String firstButtonText) {
        this.firstButtonText = firstButtonText;
        return this;
    }

    public ConfirmPopup setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public ConfirmPopup setSecondListener(ActionCallback listener) {
        this.secondListener = listener;
        return this;
    }

    public ConfirmPopup setSecondButtonText(String secondButtonText) {
        this.secondButtonText = secondButtonText;
        return this;
    }

    public ConfirmPopup setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * The parent view is only used to place the popup centered in its window. After showing, the
     * host activity window is dimmed to 30% alpha.
     */
    public void showAt(View parent){
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.3f);
    }

    /**
     * build() must have run first, because both contentView and popup are created there.
     */
    public void show(){
        showAt(contentView);
    }

}
