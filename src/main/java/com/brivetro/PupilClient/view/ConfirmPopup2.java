/*
 * Builds a centered popup with an optional title, an optional text input and up to two buttons. It
 * is set up through chained setters, then build(), then show or showAt. build() adds only the
 * parts whose settings are present, so every setter must be called before it, and show and showAt
 * need build to have run because they use the PopupWindow it creates. Both buttons pass the
 * trimmed input text (an empty string when there is no input) to their own callback and then
 * dismiss the popup. While the popup is shown, the host activity window is dimmed to alpha 0.3,
 * and the dismiss listener restores alpha 1.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

import java.lang.reflect.Field;

public class ConfirmPopup2 {
    private Context context;
    private Activity activity;//生成PopupWindow必须
    private PopupWindow popupWindow;//PopupWindow对象
    private String title;//弹窗标题
    private StringCallback confirmListener;//当点击确认按钮时回调

    private String confirmText;//确认按钮文字
    private StringCallback cancelListener;//当点击取消按钮时回调
    private String cancelText;//取消按钮文字
    private View contentView;//自定义布局选项的View
    private EditText inputView;//输入框
    /**
     * Defaults to true, so an input field appears unless withInput(false, ...) is called before
     * build.
     */
    private boolean showInput = true;//是否显示输入框
    private String hint;//输入框提示
    /**
     * The context must be an Activity; the cast throws ClassCastException for any other context
     * type.
     */
    public ConfirmPopup2(Context context) {
        this.context = context;
        activity = (Activity) context;

    }
    /**
     * An alpha of exactly 1 clears the dim-behind flag, and any other value sets it. The changed
     * attributes take effect only when they are written back at the end.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }
    /**
     * Inflates the popup layout and fills its content and button rows from the current settings.
     * The title is added only when it is non-empty, the input only when showInput is true, and
     * each button only when its text is non-empty.
     */
    public ConfirmPopup2 build(){
        contentView = (LayoutInflater.from(context)).inflate(R.layout.popup_confirm_input, null);
        LinearLayout contentLayout = contentView.findViewById(R.id.contentLayout);
        //设置标题
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int color = context.getResources().getColor(R.color.colorText3);
            titleView.setTextColor(color);
            contentLayout.addView(titleView);
        }
        if(showInput){
            //获取屏幕宽高
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            inputView = new EditText(context);
            // The input is one third of the screen width, for example 360 px on a 1080 px wide
            // display.
            ViewGroup.LayoutParams ip = new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputView.setLayoutParams(ip);
            inputView.setTextColor(context.getResources().getColor(R.color.colorText3));
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            inputView.setBackgroundResource(R.drawable.bg_edittext_line);
            inputView.setHint(hint);
            inputView.setGravity(Gravity.CENTER_HORIZONTAL);
            //设置光标颜色
            try {
                // The cursor drawable is set by reflection on TextView's mCursorDrawableRes field.
                // If that fails, the exception is printed and ignored, and the popup still builds
                // with the default cursor.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(inputView, R.drawable.edittext_cursor);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            contentLayout.addView(inputView);

        }

        LinearLayout linearLayout = contentView.findViewById(R.id.linear_layout);
        if(!TextUtils.isEmpty(confirmText)){
            Button btnConfirm = new Button(context);
            // Zero width with weight 1 makes the confirm and cancel buttons share the row equally
            // when both are present.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1);
            params.setMargins(10,0,10,0);
            btnConfirm.setLayoutParams(params);
            btnConfirm.setGravity(Gravity.CENTER);
            btnConfirm.setText(confirmText);
            btnConfirm.getPaint().setFakeBoldText(true);
            btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            Drawable btnBlue = context.getResources().getDrawable(R.drawable.button_shape_blue);
            btnConfirm.setBackground(btnBlue);
            btnConfirm.setTextColor(context.getResources().getColorStateList(R.color.select_color_white_to_grey));
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays empty when no input field was built.
                    String inputString = "";
                    if(inputView != null){
                        inputString = inputView.getText().toString().trim();
                    }
                    if (confirmListener != null) {
                        confirmListener.onResult(inputString);
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            linearLayout.addView(btnConfirm);
        }
        if(!TextUtils.isEmpty(cancelText)){
            Button btnCancel = new Button(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1);
            params.setMargins(20,0,20,0);
            btnCancel.setGravity(Gravity.CENTER);
            btnCancel.setText(cancelText);
            btnCancel.getPaint().setFakeBoldText(true);btnCancel.setTextColor(context.getResources().getColorStateList(R.color.select_color_white_to_grey));
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            Drawable btnWhite =  context.getResources().getDrawable(R.drawable.button_shape_white);
            btnCancel.setBackground(btnWhite);
            btnCancel.setLayoutParams(params);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputString = "";
                    if(inputView != null){
                        inputString = inputView.getText().toString().trim();
                    }
                    if (cancelListener != null) {
                        cancelListener.onResult(inputString);
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            linearLayout.addView(btnCancel);
        }
        //生成PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        return this;
    }
    /**
     * Takes effect only if called before build.
     */
    public ConfirmPopup2 withInput(boolean showInput,String hint){
        this.showInput = showInput;
        this.hint = hint;
        return this;
    }

    public ConfirmPopup2 setConfirmListener(StringCallback confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public ConfirmPopup2 setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmPopup2 setCancelListener(StringCallback cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmPopup2 setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }
    /**
     * Centers the popup in the anchor's window, then dims the activity behind it.
     */
    public void showAt(View anchor){
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.3f);
    }
    /**
     * Uses the popup's own content view as the anchor.
     */
    public void show() {
        showAt(contentView);
    }
}
