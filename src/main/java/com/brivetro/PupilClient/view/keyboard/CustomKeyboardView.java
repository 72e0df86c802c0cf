/*
 * Paints custom versions of selected keys over a KeyboardView's default rendering. After
 * super.onDraw, onDraw walks the key list and uses each key's first code to draw either a
 * background with a centered icon or a background with a bold label. The shift key's look comes
 * from an int stored under "upper" through SharedPrefsHelper, which init resets to 0 whenever the
 * view is constructed, and it changes only when onDraw runs. The first key's code or label tells
 * which layout is showing, and that switches some icons and recolors some labels.
 */
package com.brivetro.PupilClient.view.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.util.List;

public class CustomKeyboardView extends KeyboardView {
    private SharedPrefsHelper prefs;
    /**
     * 0 draws the plain shift background, any other value the rounded one, and 2 adds a dot as
     * well.
     */
    private int shiftState = 0;
    /**
     * Shared by every label drawn in black: centered, bold, 26 px.
     */
    private Paint textPaint;

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Draws the background over the key's full bounds and the icon over its middle third in each
     * direction. For example, a 90 by 60 key at (0,0) gets the icon in (30,20) to (60,40).
     */
    private void drawIconKey(Canvas canvas, Keyboard.Key key, int iconResId) {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.key_background);
        // Copying the key's state lets state-list drawables show the pressed look.
        drawable.setState(key.getCurrentDrawableState());
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);

        Drawable iconDrawable = getContext().getResources().getDrawable(iconResId);
        iconDrawable.setState(key.getCurrentDrawableState());
        iconDrawable.setBounds(key.x + key.width / 3, key.y + key.height / 3, key.x + key.width * 2 / 3, key.y + key.height * 2 / 3);
        iconDrawable.draw(canvas);
    }
    /**
     * Same layout as drawIconKey, but the background is chosen from shiftState and state 2 adds an
     * indicator dot.
     */
    private void drawShiftKey(Canvas canvas, Keyboard.Key key, int iconResId, Paint paint, int shiftState) {
        // 根据 Shift 状态选择背景 Drawable
        Drawable drawable = (shiftState == 0)
                ? getContext().getResources().getDrawable(R.drawable.key_background)
                : getContext().getResources().getDrawable(R.drawable.round_key_background); // Shift 开启时的背景

        drawable.setState(key.getCurrentDrawableState());
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);


        // 绘制图标
        Drawable iconDrawable = getContext().getResources().getDrawable(iconResId);
        iconDrawable.setState(key.getCurrentDrawableState());
        iconDrawable.setBounds(key.x + key.width / 3, key.y + key.height / 3, key.x + key.width * 2 / 3, key.y + key.height * 2 / 3);
        iconDrawable.draw(canvas);
        // 状态为 2 时在右上角画一个小圆点
        if (shiftState == 2) {
            paint.setColor(Color.BLACK);
            // A 6 px radius dot three quarters of the way across and a quarter of the way down the
            // key.
            canvas.drawCircle(key.x + key.width * 3 / 4, key.y + key.height / 4, 6, paint);
            paint.setColor(Color.BLACK); // 重置画笔颜色
        }
    }

    /**
     * Redraws the background first, so any label painted earlier on this key is covered. The key's
     * label must be non-null, or toString throws.
     */
    private void drawLabelKey(Canvas canvas, Keyboard.Key key, Paint paint) {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.key_background);
        drawable.setState(key.getCurrentDrawableState());
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centers the text vertically by placing the middle of the font's top-to-bottom box on the
        // key's middle. Example: y=0, height=60, top=-25, bottom=7 gives 30 + 16 - 7 = 39.
        Float baseLineY = key.y + key.height / 2 + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        // With center alignment, x is the key's horizontal midpoint.
        canvas.drawText(key.label.toString(), key.x + key.width / 2, baseLineY, paint);
    }
    private void init() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(26);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.BLACK); // 设置字体颜色为黑色
        // 重置保存的 shiftState
        prefs = new SharedPrefsHelper(getContext());
        // New views always start with shift shown as off, whatever value was stored before.
        prefs.putInt("upper", 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A keyboard must be set before drawing. An empty key list makes get(0) throw.
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        // The first key identifies the current layout for the icon and color choices below.
        Keyboard.Key key0 = keys.get(0);
        for (Keyboard.Key key : keys) {
            switch (key.codes[0]) {
                case Keyboard.KEYCODE_SHIFT:
                    // Read again on every draw, so a change to the stored value shows at the next
                    // redraw.
                    shiftState = prefs.getInt("upper", 0);
                    Log.e("msg","custom = "+shiftState);
                    // All three branches use the same icon and differ only in the state passed. A
                    // value outside 0 to 2 leaves the default shift drawing.
                    if(shiftState==0){
                        drawShiftKey(canvas,key,R.drawable.ic_keyboard_shift_off,textPaint,shiftState);
                    }else if(shiftState==1){
                        drawShiftKey(canvas,key,R.drawable.ic_keyboard_shift_off,textPaint,shiftState);
                    }else if(shiftState==2){
                        drawShiftKey(canvas,key,R.drawable.ic_keyboard_shift_off,textPaint,shiftState);
                    }
                    break;
                case Keyboard.KEYCODE_DELETE:
                    drawIconKey(canvas, key, R.drawable.ic_keyboard_backspace);
                    break;
                // Code 10 is the newline character; that key gets the send icon.
                case 10:
                    drawIconKey(canvas, key, R.drawable.round_send);
                    break;
                case -2:
                    // Keys without a label keep only the default rendering.
                    if (key.label != null) {
                        drawLabelKey(canvas, key, textPaint);
                    }
                    break;
                case -77:
                    if (key.label != null) {
                        drawLabelKey(canvas, key, textPaint);
                    }
                    break;
                case -32:
                    // The return icon variant depends on whether the first key's code is -8.
                    if (key0.codes[0] == -8) {
                        drawIconKey(canvas, key, R.drawable.round_keyboard_return9);
                    } else {
                        drawIconKey(canvas, key, R.drawable.round_keyboard_return8);
                    }
                    break;
                case -64:
                    // A comma as the first key picks the other language icon.
                    if (key0.codes[0] == 44) {
                        drawIconKey(canvas, key, R.drawable.round_language11);
                    } else {
                        drawIconKey(canvas, key, R.drawable.round_language10);
                    }
                    break;
                // -3 is the value of Keyboard.KEYCODE_CANCEL; it also gets the send icon.
                case -3:
                    drawIconKey(canvas, key, R.drawable.round_send);
                    break;
                case -7:
                    if (key.label != null) {
                        drawLabelKey(canvas, key, textPaint);
                    }
                    break;
            }
        }
        // 检查第一个键的 label 是否等于 "1"
        if (key0.label != null && key0.label.equals("1")) {
            // With "1" as the first label, commas (44), periods (46), the space bar (32) and
            // labelled -2 keys are painted again over the switch's result.
            for (int i = 0; i<keys.size(); i++) {
                Keyboard.Key key = keys.get(i);
                // 如果键码是逗号或句号
                if (key.codes[0] == 44 || key.codes[0] == 46) {
                    drawLabelKey(canvas, key, textPaint);
                }
                // 如果键码是空格
                if (key.codes[0] == 32) {
                    // 获取自定义的背景 Drawable
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.key_background);
                    drawable.setState(key.getCurrentDrawableState());
                    drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    drawable.draw(canvas);
                    Drawable iconDrawable = getContext().getResources().getDrawable(R.drawable.round_space_bar);
                    iconDrawable.setState(key.getCurrentDrawableState());
                    // The icon spans the middle third across and from 3/8 to 5/8 down. For a 64 px
                    // tall key that is 24 to 40.
                    iconDrawable.setBounds(key.x + key.width / 3, key.y +key.height*3/8,
                            key.x + key.width * 2 / 3, key.y + key.height*5/8);
                    iconDrawable.draw(canvas);
                }
                // 如果键码是 -2
                if (key.codes[0] == -2 && key.label != null) {
                    // A fresh paint without anti-aliasing, in blue, so this -2 label stands out
                    // from the black ones drawn earlier.
                    Paint paint = new Paint();
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(26);
                    paint.setFakeBoldText(true);
                    paint.setColor(Color.parseColor("#0fa2ff"));
                    drawLabelKey(canvas, key, paint);
                }
            }
        }

        // When the first key is a comma (44) or a percent sign (37), every -7 key is repainted
        // with a blue label.
        if (key0.codes[0] == 44 || key0.codes[0] == 37) {
            for (int i = 0; i<keys.size(); i++) {
                Keyboard.Key key = keys.get(i);
                if (key.codes[0] == -7) {
                    Paint paint = new Paint();
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(26);
                    paint.setFakeBoldText(true);
                    paint.setColor(Color.parseColor("#0fa2ff"));
                    drawLabelKey(canvas, key, paint);
                }
            }
        }
    }
}
