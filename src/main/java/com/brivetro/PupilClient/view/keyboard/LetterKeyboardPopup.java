/*
 * Attaches a keyboard popup to every EditText found under a given parent view; touching any of
 * them makes it the target and shows the popup anchored to that parent. Key presses are written
 * straight into the target field at its cursor, and no listener is told. initView picks letter,
 * alt and symbol layouts by screen height. The key listener switches among them using symbolMode,
 * altMode and layoutPage, and shift rewrites letter key labels and codes in place.
 */
package com.brivetro.PupilClient.view.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LetterKeyboardPopup extends PopupWindow {
    private final Activity activity;
    private final Context context;
    /**
     * Both the tree scanned for EditText fields and the anchor passed to showPopup.
     */
    private final ViewGroup parentView;
    private KeyboardView keyboardView;
    private Keyboard letterKeyboard;
    private Keyboard altKeyboard;
    private Keyboard symbolKeyboard;

    /**
     * Set by the touch listener before showPopup, the only place that shows the popup, so onKey
     * always has a field to edit.
     */
    private EditText targetField;
    private boolean symbolMode = false;
    private boolean altMode = false;
    // 0 = lower case, 1 = upper case until the text changes, 2 = caps lock
    private int shiftState = 0;
    /**
     * Page a -7 press returns to from symbols: 1 for letters, 2 for alt. Any route that enables
     * symbolMode also sets this to 1 or 2 first.
     */
    private int layoutPage;
    /**
     * Target text after the previous press. The shift-once reset compares against it.
     */
    private String lastText = "";
    private SharedPrefsHelper preferences;

    @SuppressLint("ClickableViewAccessibility")
    public LetterKeyboardPopup(ViewGroup parent, Activity activity) {
        super(parent.getContext());
        this.parentView = parent;
        this.activity = activity;
        this.context = parent.getContext();

        preferences = new SharedPrefsHelper(context);
        // Stores 0 and reads it back, so shiftState starts in lower case matching the stored
        // value.
        preferences.putInt("upper", 0);
        shiftState = preferences.getInt("upper", 0);

        initView();

        // Only EditText fields present under parent at construction get the listener, since the
        // tree is walked once here.
        for (View v : collectChildViews(parent)) {
            if (v instanceof EditText) {
                ((EditText) v).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // On the first touch of a gesture the touched field becomes the target,
                        // its system keyboard is suppressed and hidden, and the popup opens.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            targetField = (EditText) view;
                            disableSoftInput(targetField);
                            targetField.setFocusable(true);
                            targetField.setFocusableInTouchMode(true);
                            hideSoftInput(view);
                            showPopup(parentView);
                        }
                        // Returning false lets the field handle the touch itself as usual.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Handles each key: it edits targetField or switches layouts by primaryCode, then clears
     * one-shot upper case once the text has changed.
     */
    private final KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = targetField.getText();
            int start = targetField.getSelectionStart();

            switch (primaryCode) {
                // Shift key: cycles shiftState and reattaches letterKeyboard so relabelled keys
                // are redrawn.
                case -1:
                    toggleShift();
                    keyboardView.setKeyboard(letterKeyboard);
                    break;
                // Toggles letters and alt. Leaving alt records page 1 for the symbol toggle.
                case -2:
                    if (altMode) {
                        altMode = false;
                        layoutPage = 1;
                        keyboardView.setKeyboard(letterKeyboard);
                    } else {
                        altMode = true;
                        keyboardView.setKeyboard(altKeyboard);
                    }
                    break;
                case -3:
                    closePopup();
                    break;
                // Toggles symbols. On entry it keeps page 2 if set, otherwise records page 1. On
                // exit it shows the recorded page.
                case -7:
                    if (symbolMode) {
                        symbolMode = false;
                        if (layoutPage == 1) {
                            keyboardView.setKeyboard(letterKeyboard);
                        } else if (layoutPage == 2) {
                            keyboardView.setKeyboard(altKeyboard);
                        }
                    } else {
                        symbolMode = true;
                        if (layoutPage != 2) {
                            layoutPage = 1;
                        }
                        keyboardView.setKeyboard(symbolKeyboard);
                    }
                    break;
                // Enters symbols from alt and records page 2, so -7 returns there.
                case -77:
                    layoutPage = 2;
                    keyboardView.setKeyboard(symbolKeyboard);
                    symbolMode = true;
                    break;
                // Inserts three dots as one press.
                case -8:
                    editable.insert(start, "...");
                    break;
                // Both codes relabel symbolKeyboard's keys in place and reattach it so the new
                // labels are drawn.
                case -32:
                    switchSymbols(true);
                    keyboardView.setKeyboard(symbolKeyboard);
                    break;
                case -64:
                    switchSymbols(false);
                    keyboardView.setKeyboard(symbolKeyboard);
                    break;
                // Inserts "·" instead of the char this code would cast to.
                case 12290:
                    editable.insert(start, "·");
                    break;
                // Deletes the char before the cursor. At position 0 nothing happens.
                case -5:
                    if (editable != null && editable.length() > 0 && start > 0) {
                        editable.delete(start - 1, start);
                    }
                    break;
                // Other codes are inserted as one char, e.g. 97 gives "a" and, after shift, 65
                // gives "A".
                default:
                    char code = (char) primaryCode;
                    editable.insert(start, Character.toString(code));
                    break;
            }

            String currentText = editable.toString();

            // One-shot upper case drops back to lower after any press that leaves non-empty text
            // different from lastText, including presses on the alt or symbol pages.
            if (shiftState == 1) {
                if (!TextUtils.isEmpty(currentText) && !lastText.equals(currentText)) {
                    shiftState = 0;
                    preferences.putInt("upper", 0);
                    for (Keyboard.Key key : letterKeyboard.getKeys()) {
                        if (key.label != null && isLetter(key.label.toString())) {
                            key.label = key.label.toString().toLowerCase();
                            key.codes[0] += 32;
                        }
                        if (key.codes[0] == -1) {
                            key.icon = context.getResources().getDrawable(R.drawable.ic_uppercase);
                        }
                    }
                }
                // Redraws the letter keys relabelled above when they are on screen.
                if (keyboardView.getKeyboard() == letterKeyboard) {
                    keyboardView.setKeyboard(letterKeyboard);
                }
            }
            lastText = currentText;
        }

        @Override
        public void onPress(int i) {}

        @Override
        public void onRelease(int i) {}

        @Override
        public void onText(CharSequence text) {}

        @Override
        public void swipeLeft() {}

        @Override
        public void swipeRight() {}

        @Override
        public void swipeDown() {}

        @Override
        public void swipeUp() {}
    };

    /**
     * Cycles 0 → 1 → 2 → 0. Entering 1 subtracts 32 from letter codes (97 becomes 65) and
     * upper-cases labels. Going from 1 to 2 leaves keys upper case. Going from 2 to 0 adds 32
     * back. Both relabelling branches set the -1 key's icon to ic_uppercase.
     */
    private void toggleShift() {
        List<Keyboard.Key> keys = letterKeyboard.getKeys();
        if (shiftState == 0) {
            shiftState = 1;
            preferences.putInt("upper", 1);
            for (Keyboard.Key key : keys) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] -= 32;
                }
                if (key.codes[0] == -1) {
                    key.icon = context.getResources().getDrawable(R.drawable.ic_uppercase);
                }
            }
        } else if (shiftState == 1) {
            shiftState = 2;
            preferences.putInt("upper", 2);
        } else if (shiftState == 2) {
            shiftState = 0;
            preferences.putInt("upper", 0);
            for (Keyboard.Key key : keys) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] += 32;
                }
                if (key.codes[0] == -1) {
                    key.icon = context.getResources().getDrawable(R.drawable.ic_uppercase);
                }
            }
        }
    }

    /**
     * Pairs each symbol key whose label has a non-alphanumeric char with the parallel labels and
     * codes arrays by position, rewriting its label and code in place.
     */
    private void switchSymbols(boolean isNumber) {
        List<Keyboard.Key> keys = symbolKeyboard.getKeys();
        if (isNumber) {
            String[] labels = {"...", "%", "@", "·", "-", "$", "/", "[", "]", "(", ")", "<", ">", "~", "^", "_"};
            String[] codes = {"-8", "37", "64", "12290", "45", "36", "47", "91", "93", "40", "41", "60", "62", "126", "94", "95"};
            List<Keyboard.Key> specialKeys = new ArrayList<>();
            for (Keyboard.Key key : keys) {
                if (key.label != null && containsSpecialChar(key.label.toString())) {
                    // Number mode leaves the -7 key as it is.
                    if (key.codes[0] != -7) {
                        specialKeys.add(key);
                    }
                }
            }
            // At most 16 keys may be collected, matching the array length.
            for (int i = 0; i < specialKeys.size(); i++) {
                Keyboard.Key key = specialKeys.get(i);
                key.label = labels[i];
                key.codes[0] = Integer.parseInt(codes[i]);
            }
        } else {
            String[] labels = {",", ".", "?", "!", "“", "”", "'", ";", ":", "...", "%", "@", "·", "-", "$", "/"};
            String[] codes = {"44", "46", "65311", "65281", "8220", "8221", "39", "59", "58", "-8", "37", "64", "12290", "45", "36", "47"};
            List<Keyboard.Key> specialKeys = new ArrayList<>();
            for (Keyboard.Key key : keys) {
                if (key.label != null && containsSpecialChar(key.label.toString())) {
                    specialKeys.add(key);
                }
            }
            // The last collected key is not reassigned.
            for (int i = 0; i < specialKeys.size() - 1; i++) {
                Keyboard.Key key = specialKeys.get(i);
                key.label = labels[i];
                key.codes[0] = Integer.parseInt(codes[i]);
            }
        }
    }

    /**
     * Depth-first, pre-order list of every descendant of root, not including root itself. A view
     * that is not a ViewGroup yields an empty list.
     */
    private List<View> collectChildViews(View root) {
        List<View> views = new ArrayList<>();
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                views.add(child);
                views.addAll(collectChildViews(child));
            }
        }
        return views;
    }

    private void closePopup() {
        dismiss();
    }

    /**
     * Hides the system keyboard for v's window when the input method service is present.
     */
    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initView() {
        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_keyboard, null);
        setContentView(popupView);
        setWidth(ScreenUtils.getScreenWidth(context));
        // Unlike CallbackKeyboardPopup, the height wraps the keyboard content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
        setBackgroundDrawable(colorDrawable);
        setFocusable(true);
        setTouchModal(this, false);
        setAnimationStyle(R.style.popupWindowAnimation);

        // Uses the large layouts when 236 dp in pixels exceeds three fifths of the screen height.
        // For example, 708 exceeds the 600 limit on a 1000-pixel-high screen, and showPopup
        // repeats this test.
        if (ScreenUtils.dpToPx(context, 236.0f) > (int) (ScreenUtils.getScreenHeight(context) * 3.0f / 5.0f)) {
            letterKeyboard = new Keyboard(context, R.xml.keys_letters_big);
            altKeyboard = new Keyboard(context, R.xml.keys_special_big);
            symbolKeyboard = new Keyboard(context, R.xml.keys_symbols_big);
        } else {
            letterKeyboard = new Keyboard(context, R.xml.keys_letters);
            altKeyboard = new Keyboard(context, R.xml.keys_special);
            symbolKeyboard = new Keyboard(context, R.xml.keys_symbols);
        }

        keyboardView = popupView.findViewById(R.id.keyboard_view);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        keyboardView.setKeyboard(letterKeyboard);

        ImageView closeButton = popupView.findViewById(R.id.popup_setting_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopup();
            }
        });
    }

    /**
     * True when the lower-cased label occurs in the alphabet string, as single letters a–z in
     * either case do.
     */
    private boolean isLetter(String label) {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        return letters.contains(label.toLowerCase());
    }

    /**
     * True when the label holds any char outside a–z, A–Z and 0–9.
     */
    private boolean containsSpecialChar(String label) {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        return pattern.matcher(label).find();
    }

    // PopupWindow.setTouchModal is hidden, so it is called through reflection
    @SuppressLint("PrivateApi")
    private void setTouchModal(PopupWindow popupWindow, boolean touchModal) {
        // Reflection failures are printed and ignored, leaving the default setting.
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Up to API 10 the field gets TYPE_NULL. Later versions hide the window's soft input and turn
     * off show-on-focus by reflection, printing and ignoring any failure.
     */
    private void disableSoftInput(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * By default the y offset is minus 236 dp. For the large layouts it is the screen height minus
     * 199 dp, e.g. 1000 − 597 = 403 pixels. With BOTTOM gravity the offset is measured from the
     * bottom edge.
     */
    private void showPopup(View root) {
        int offset = 0 - ScreenUtils.dpToPx(context, 236.0f);
        if (ScreenUtils.dpToPx(context, 236.0f) > (int) (ScreenUtils.getScreenHeight(context) * 3.0f / 5.0f)) {
            offset = ScreenUtils.getScreenHeight(context) - ScreenUtils.dpToPx(context, 199.0f);
        }
        AnimationUtils.loadAnimation(context, R.anim.anim_in);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, offset);
    }

    /**
     * Passes straight through to PopupWindow.dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
