/*
 * Lets KeyboardView draw the keys, then paints over selected keys, chosen by first key code, with
 * custom backgrounds, icons and centered bold labels. The shift key's look comes from a 0, 1 or 2
 * state read through the prefs helper under upper1 on each draw, and construction writes 0 there.
 * Two later passes key off the current layout's first key to restyle more keys. They run after the
 * main loop, so what they draw covers what the loop drew.
 */
package com.brivetro.PupilClient.utils.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.util.List;

public class CustomKeyboardView1 extends KeyboardView
{
    private Paint textPaint;
    private int shiftState = 0;
    private SharedPrefsHelper keyboardPrefs;

    public CustomKeyboardView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomKeyboardView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.BLACK);
        keyboardPrefs = new SharedPrefsHelper(getContext());
        // Each new view writes 0 under upper1, so a freshly built keyboard shows the lowercase
        // shift look until that value changes.
        keyboardPrefs.putInt("upper1", 0);

    }

    private void drawLabel(Canvas canvas, Key key, Paint paint) {
        Drawable dr = getContext().getResources().getDrawable(R.drawable.keyboard_key_select_bg);
        dr.setState(key.getCurrentDrawableState());
        dr.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        dr.draw(canvas);
        FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the text vertically: the key's middle plus half the font's top-to-bottom span,
        // minus bottom. With y 100, height 80, top -40 and bottom 10, the baseline is 100 + 40 +
        // 25 - 10 = 155, and x sits at the key's middle because the paint aligns to center.
        Float baseLine = key.y + key.height / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        canvas.drawText(key.label.toString(), key.x + key.width / 2, baseLine, paint);
    }

    private void drawKeyIcon(Canvas canvas, Key key, int drawableId) {
        Drawable drBack = getContext().getResources().getDrawable(R.drawable.keyboard_key_select_bg);
        drBack.setState(key.getCurrentDrawableState());
        drBack.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drBack.draw(canvas);
        Drawable drIcon = getContext().getResources().getDrawable(drawableId);
        drIcon.setState(key.getCurrentDrawableState());
        // The icon fills the middle third of the key in each direction, so a 90-wide key at x 0
        // gets icon bounds from 30 to 60.
        int padLeft = key.width / 3;
        int padTop = key.height / 3;
        drIcon.setBounds(key.x + padLeft, key.y + padTop, key.x + key.width * 2 / 3, key.y + key.height * 2 / 3);
        drIcon.draw(canvas);
    }

    private void drawShiftKey(Canvas canvas, Key key, int drawableId, Paint paint, int State) {
        Drawable drBack;
        // State 0 draws the same background as other custom keys, while states 1 and 2 use
        // keyboard_key_bg. The icon then uses the same middle-third bounds as drawKeyIcon.
        if (State == 0)
            drBack = getContext().getResources().getDrawable(R.drawable.keyboard_key_select_bg);
        else
            drBack = getContext().getResources().getDrawable(R.drawable.keyboard_key_bg);
        drBack.setState(key.getCurrentDrawableState());
        drBack.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drBack.draw(canvas);
        Drawable dr = getContext().getResources().getDrawable(drawableId);
        dr.setState(key.getCurrentDrawableState());
        int padLeft = key.width / 3;
        int padTop = key.height / 3;
        dr.setBounds(key.x + padLeft, key.y + padTop, key.x + key.width * 2 / 3, key.y + key.height * 2 / 3);
        dr.draw(canvas);
        // 大写标识
        if (State == 2) {
            // Only state 2 adds a white dot of radius 6 at three quarters of the width and a
            // quarter of the height. The color is reset to black because this is the shared
            // textPaint used for every label.
            paint.setColor(Color.WHITE);
            canvas.drawCircle(key.x + (key.width * 3 / 4), key.y + key.height / 4, 6, paint);
            paint.setColor(Color.BLACK);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super draws every key first; the cases below redraw on top, and codes with no case keep
        // the default look.
        super.onDraw(canvas);
        List<Key> keys = getKeyboard().getKeys();

        // The first key's code or label identifies which layout is showing, and several cases and
        // both later passes branch on it.
        Key firstKey = keys.get(0);
        for (Key key : keys) {

            switch (key.codes[0]) {
                case Keyboard.KEYCODE_MODE_CHANGE:
                    if (key.label != null) {
                        drawLabel(canvas, key, textPaint);
                    }
                    break;

                case -7:
                    if (key.label != null) {
                        drawLabel(canvas, key, textPaint);
                    }

                    break;

                case 10://回车
                    drawKeyIcon(canvas, key, R.drawable.key_enter);
                    break;

                case Keyboard.KEYCODE_SHIFT:
                    // Read on every draw, so a change to upper1 shows on the next draw; a value
                    // outside 0 to 2 leaves the default shift drawing.
                    shiftState = keyboardPrefs.getInt("upper1", 0);
                    if (shiftState == 0) {
                        drawShiftKey(canvas, key, R.drawable.shift_lowercase, textPaint, shiftState);
                    }else if (shiftState == 1){
                        drawShiftKey(canvas, key, R.drawable.keybord_shift_uppercase, textPaint, shiftState);
                    } else if (shiftState == 2) {
                        drawShiftKey(canvas, key, R.drawable.keybord_shift_uppercase, textPaint, shiftState);
                    }
                    break;

                case -5://删除
                    drawKeyIcon(canvas, key, R.drawable.del);
                    break;

                case -3:
                    // Rewrites the code from -3 (Keyboard.KEYCODE_CANCEL) to 10 inside the Key
                    // object itself, so from then on the key carries code 10 and later draws take
                    // the case 10 path, both showing the enter icon.
                    if (key.codes[0] == -3) {
                        key.codes[0] = 10;
                    }
                    drawKeyIcon(canvas, key, R.drawable.key_enter);


                    break;

                case -64:
                    if (firstKey.codes[0] == 44) {
                        drawKeyIcon(canvas, key, R.drawable.point_icon);
                    } else {
                        drawKeyIcon(canvas, key, R.drawable.english_point_icon);
                    }
                    break;


                case -32:
                    if (firstKey.codes[0] == -8) {
                        drawKeyIcon(canvas, key, R.drawable.comma_icon);
                    } else {
                        drawKeyIcon(canvas, key, R.drawable.english_at_icon);
                    }

                    break;

                case -77:
                    if (key.label != null) {
                        drawLabel(canvas, key, textPaint);
                    }
                    break;
            }
        }

        //当为中文键盘的时候改变空格键图片
        if (firstKey.label != null && firstKey.label.equals("1")) {
            // Runs only for layouts whose first key is labeled "1". Keys 44 and 46 get the
            // centered label look. The space key (32) gets a background plus an icon spanning the
            // middle third of its width and the band from 3/8 to 5/8 of its height. A labeled -2
            // key is redrawn with its own hex-colored paint over the black label the loop drew for
            // KEYCODE_MODE_CHANGE.
            for (int i = 0; i < keys.size(); i++) {
                Key key = keys.get(i);
                if(key.codes[0] == 44 || key.codes[0] == 46){
                    drawLabel(canvas, key, textPaint);
                }
                if (key.codes[0] == 32) {
                    Drawable keyBackground = getContext().getResources().getDrawable(R.drawable.keyboard_key_select_bg);
                    keyBackground.setState(key.getCurrentDrawableState());
                    keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    keyBackground.draw(canvas);
                    Drawable dr;
                    dr = getContext().getResources().getDrawable(R.drawable.keyboard_space_icon);
                    dr.setState(key.getCurrentDrawableState());
                    int padLeft = key.width / 3;
                    int padTop = key.height * 3 / 8;
                    dr.setBounds(key.x + padLeft, key.y + padTop, key.x + key.width * 2 / 3, key.y + key.height * 5 / 8);
                    dr.draw(canvas);
                }

                if (key.codes[0] == -2 && key.label != null) {
                    // A new Paint is built here so the color change never touches textPaint.
                    Paint paint = new Paint();
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(40);
                    paint.setFakeBoldText(true);
                    paint.setColor(Color.parseColor("#0fa2ff"));

                    drawLabel(canvas, key, paint);
                }
            }
        }

        //当开启中英键盘且是中文键盘的时候
        if (firstKey.codes[0] == 44 || firstKey.codes[0] == 37) {
            // Layouts whose first key has code 44 or 37 get the -7 key redrawn in a hex-colored
            // paint, covering the textPaint label the loop already drew for -7.
            for (int i = 0; i < keys.size(); i++) {
                Key key = keys.get(i);
                if (key.codes[0] == -7) {
                    Paint paint = new Paint();
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(40);
                    paint.setFakeBoldText(true);
                    paint.setColor(Color.parseColor("#0fa2ff"));

                    drawLabel(canvas, key, paint);
                }
            }

        }

    }
}
