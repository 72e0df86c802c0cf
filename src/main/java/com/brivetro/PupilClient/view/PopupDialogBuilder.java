/*
 * Builds and shows a centered popup dialog with an optional title, an optional message and up to
 * three text buttons, dimming the host activity while it is open. Setters only record values.
 * build() reads them once to inflate a fresh layout, add the views and create the PopupWindow, so
 * setters called after build() have no effect until build() runs again. show() or showAt() must
 * follow build(), because popupWindow is null before it. Every button runs its callback and then
 * dismisses the popup, and the dismiss listener restores full window alpha and notifies
 * dismissListener.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class PopupDialogBuilder {
    private View contentView;
    private Context context;
    private Activity activity;
    private CharSequence title;
    private int titleGravity = Gravity.CENTER;
    private CharSequence message;
    private int messageGravity = Gravity.CENTER;
    /**
     * Message height in dp; the message view keeps this fixed height whatever the text length.
     */
    private int messageHeight = 100;
    private float lineSpacingMultiplier = 1;
    private int buttonOrientation = LinearLayout.HORIZONTAL;
    private String positiveText;
    private String positiveColor = "#0fa2ff";
    private String negativeText;
    private String negativeColor = "#808080";
    private String neutralText;
    private String neutralColor = "#808080";
    /**
     * Button width in px; the default 0 is resolved in build().
     */
    private int buttonWidth = 0;
    private float buttonWeight = 1.0f;
    /**
     * Message padding in dp, converted with dpToPx in build().
     */
    private int paddingLeft = 0, paddingTop = 0, paddingBottom = 0, paddingRight = 0;
    private boolean outsideTouchable = true;

    private PopupWindow popupWindow;
    /**
     * Public so callers may assign them directly; dismissListener has no setter and can only be
     * set this way.
     */
    public DismissListener2 dismissListener;
    public ActionCallback2 positiveListener;
    public ActionCallback2 negativeListener;
    public ActionCallback2 neutralListener;

    /**
     * The context must be an Activity, because the cast below throws ClassCastException otherwise
     * and setWindowAlpha needs its window.
     */
    public PopupDialogBuilder(Context context) {
        this.context = context;
        activity = (Activity)this.context;
    }

    /**
     * Changes the alpha of the whole activity window. Any value other than exactly 1f also turns
     * on FLAG_DIM_BEHIND, while 1f clears it, so showing dims to 0.3 and each dismiss path comes
     * back here with 1f.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public PopupDialogBuilder build() {
        // Inflates with a null parent, so the layout_* attributes on the root of R.layout.dialog
        // are not applied by the inflater. Each call discards the views and window from earlier
        // builds.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog, null);

        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.mainlayout);
        if (!TextUtils.isEmpty(title)) {
            TextView textView = new TextView(context);
            textView.setText(title);
            textView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dpToPx(context, 48)));
            textView.setGravity(titleGravity);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            // The title goes at index 0 and its 1 dp rule at index 1, so both sit above whatever
            // the layout already holds.
            layout.addView(textView, 0);

            TextView titleRule = new TextView(context);
            titleRule.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 1)));
            titleRule.setBackgroundColor(Color.parseColor("#cccccc"));
            layout.addView(titleRule, 1);
        }

        LinearLayout messageLayout = (LinearLayout) contentView.findViewById(R.id.mainlayout1);
        // TextUtils.isEmpty treats null and "" alike, so an unset or empty message adds nothing to
        // mainlayout1.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, messageHeight)));
            textView.setLineSpacing(0, lineSpacingMultiplier);
            textView.setGravity(messageGravity);
            textView.setPadding(ScreenUtils.dpToPx(context, paddingLeft), ScreenUtils.dpToPx(context, paddingTop), ScreenUtils.dpToPx(context, paddingRight), ScreenUtils.dpToPx(context, paddingBottom));
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            messageLayout.addView(textView);
        }

        LinearLayout buttonLayout = (LinearLayout) contentView.findViewById(R.id.mainlayout2);
        buttonLayout.setOrientation(buttonOrientation);
        // Vertical stacks with no width set fill the row. Otherwise the raw width is used, and in
        // a horizontal row width 0 with weight 1 lets two buttons each take half.
        int width = (buttonOrientation == LinearLayout.VERTICAL && buttonWidth == 0)
                ? ViewGroup.LayoutParams.MATCH_PARENT : buttonWidth;

        // Buttons are added in the fixed order negative, positive, neutral, whatever order the
        // setters were called in.
        if (!TextUtils.isEmpty(negativeText)) {
            Button button = new Button(context);
            button.setLayoutParams(
                    new LinearLayout.LayoutParams(width, ScreenUtils.dpToPx(context, 48), buttonWeight));
            button.setText(negativeText);
            // Color.parseColor throws IllegalArgumentException for a malformed string, which would
            // abort build().
            button.setTextColor(Color.parseColor(negativeColor));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            button.setBackgroundDrawable(new ColorDrawable(0x00000000));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the popup is dismissed, so dismissListener fires
                    // after it.
                    if (negativeListener != null) {
                        negativeListener.onAction();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            buttonLayout.addView(button);
        }

        // A 1 px white divider is added between negative and positive only when both texts are
        // present. It runs vertically in a horizontal row and horizontally in a vertical one.
        if (!TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
            View divider = new View(context);
            if (buttonOrientation == LinearLayout.HORIZONTAL) {//垂直分隔线
                divider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {//水平分隔线
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            divider.setBackgroundColor(context.getResources().getColor(R.color.white));
            buttonLayout.addView(divider);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            Button button = new Button(context);
            button.setLayoutParams(
                    new LinearLayout.LayoutParams(width, ScreenUtils.dpToPx(context, 48), buttonWeight));
            button.setText(positiveText);
            button.setTextColor(Color.parseColor(positiveColor));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            button.setBackgroundDrawable(new ColorDrawable(0x00000000));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onAction();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            buttonLayout.addView(button);
        }

        // The second divider needs both positive and neutral texts; negative does not count here.
        if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(neutralText)) {
            View divider = new View(context);
            if (buttonOrientation == LinearLayout.HORIZONTAL) {//垂直分隔线
                divider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {//水平分隔线
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            divider.setBackgroundColor(context.getResources().getColor(R.color.white));
            buttonLayout.addView(divider);
        }

        if (!TextUtils.isEmpty(neutralText)) {
            Button button = new Button(context);
            button.setLayoutParams(
                    new LinearLayout.LayoutParams(width, ScreenUtils.dpToPx(context, 48), buttonWeight));
            button.setText(neutralText);
            button.setTextColor(Color.parseColor(neutralColor));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            button.setBackgroundDrawable(new ColorDrawable(0x00000000));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (neutralListener != null) {
                        neutralListener.onAction();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            buttonLayout.addView(button);
        }

        // The popup is 300 dp wide and wraps its content. The constructor's focusable true is
        // overridden a few lines below by setFocusable(false).
        popupWindow = new PopupWindow(contentView, ScreenUtils.dpToPx(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background leaves the visible look entirely to the inflated layout.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(outsideTouchable);
        // Every dismissal, whether from a button, dismiss() or the window itself, runs this
        // listener, which restores alpha 1f before notifying dismissListener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    /**
     * Does nothing when build() was never called or the popup is already hidden. Otherwise alpha
     * is reset here and again by the dismiss listener.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setWindowAlpha(1f);
        }
    }

    public PopupDialogBuilder setButtonWidth(int px) {
        buttonWidth = px;
        return this;
    }

    public PopupDialogBuilder setButtonOrientation(int orientation) {
        buttonOrientation = orientation;
        return this;
    }

    public PopupDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public PopupDialogBuilder setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        return this;
    }

    public PopupDialogBuilder setMessageHeight(int height) {
        this.messageHeight = height;
        return this;
    }

    public PopupDialogBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    /**
     * Despite the px parameter name, build() treats the value as dp and converts it.
     */
    public PopupDialogBuilder setPaddingLeft(int px) {
        this.paddingLeft = px;
        return this;
    }

    public PopupDialogBuilder setPaddingRight(int px) {
        this.paddingRight = px;
        return this;
    }

    public PopupDialogBuilder setNegativeListener(ActionCallback2 listener) {
        this.negativeListener = listener;
        return this;
    }

    public PopupDialogBuilder setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public PopupDialogBuilder setNegativeColor(String color) {
        this.negativeColor = color;
        return this;
    }

    public PopupDialogBuilder setPositiveListener(ActionCallback2 listener) {
        this.positiveListener = listener;
        return this;
    }

    public PopupDialogBuilder setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public PopupDialogBuilder setPositiveColor(String color) {
        this.positiveColor = color;
        return this;
    }

    public PopupDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Shows the popup centered in the window that holds view, then dims the activity to 0.3;
     * build() must have run first.
     */
    public void showAt(View view) {
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        setWindowAlpha(0.3f);
    }

    /**
     * Anchors on the popup's own content view rather than on a view from the activity.
     */
    public void show() {
        showAt(contentView);
    }

}
