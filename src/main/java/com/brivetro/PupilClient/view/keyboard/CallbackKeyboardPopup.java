/*
 * Shows a full-width popup holding an input field and a KeyboardView, and reports each key press
 * to an InputCallback along with the tag given to showForField. initView builds the view and picks
 * large or small letter, alt and symbol layouts from the screen height; showForField fills the
 * field and calls showPopup. The key listener edits the field at the cursor and switches among the
 * three Keyboard objects using symbolMode, altMode and layoutPage. For shift it rewrites letter
 * key labels and codes in place. Every dismissal ends in the callback's onClosed.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CallbackKeyboardPopup extends PopupWindow {

    private final Activity activity;
    private final Context context;
    private View rootView;

    public EditText inputField;
    public TextView titleView;
    private int tag;
    private KeyboardView keyboardView;

    private Keyboard letterKeyboard;
    private Keyboard altKeyboard;
    private Keyboard symbolKeyboard;

    /**
     * Until setCallback runs, onKey skips both its edit switch and the onTextChanged report, so
     * key presses change nothing in the field.
     */
    private InputCallback callback;
    private boolean symbolMode = false;
    private boolean altMode = false;
    // 0 = lower case, 1 = upper case until the text changes, 2 = caps lock
    private int shiftState = 0;
    /**
     * Page that a -7 press returns to when leaving the symbol keyboard: 1 for letters, 2 for alt.
     * Any route that sets symbolMode to true also sets this to 1 or 2 first.
     */
    private int layoutPage;
    /**
     * Field text after the previous key press. The shift-once reset compares against it, so a
     * press that leaves the text unchanged keeps upper case.
     */
    private String lastText = "";
    /**
     * Mirrors shiftState under the key "upper" each time shiftState changes.
     */
    private SharedPrefsHelper preferences;

    public interface InputCallback {
        void onTextChanged(String text, int tag);
        void onClosed();
    }

    public CallbackKeyboardPopup(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        preferences = new SharedPrefsHelper(context);
        // Writes 0 before reading it back, so each new popup starts in lower case and the stored
        // value agrees with shiftState.
        preferences.putInt("upper", 0);
        shiftState = preferences.getInt("upper", 0);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.popup_keyboard2, null);
        setContentView(rootView);

        setWidth(ScreenUtils.getScreenWidth(context));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
        setBackgroundDrawable(colorDrawable);
        setFocusable(true);
        setOutsideTouchable(false);
        setTouchModal(this, false);

        setAnimationStyle(R.style.popupWindowAnimation);

        // Uses the large layouts when 236 dp in pixels exceeds three fifths of the screen height.
        // For example, on a 1000-pixel-high screen the limit is 600, so 708 pixels picks the large
        // set and 472 picks the small one. showPopup applies the same test for its offset.
        if (ScreenUtils.dpToPx(context, 236.0f) > (int) (ScreenUtils.getScreenHeight(context) * 3.0f / 5.0f)) {
            letterKeyboard = new Keyboard(context, R.xml.keys_letters_big2);
            altKeyboard = new Keyboard(context, R.xml.keys_special_big);
            symbolKeyboard = new Keyboard(context, R.xml.keys_symbols_big);
        } else {
            letterKeyboard = new Keyboard(context, R.xml.keys_letters2);
            altKeyboard = new Keyboard(context, R.xml.keys_special);
            symbolKeyboard = new Keyboard(context, R.xml.keys_symbols);
        }

        keyboardView = rootView.findViewById(R.id.keyboard_view);
        inputField = rootView.findViewById(R.id.txt_popup_setting);
        titleView = rootView.findViewById(R.id.popup_setting_title);

        // The field takes its text only from keyboardView, so the system keyboard is kept from
        // opening on it.
        disableSoftInput(inputField);

        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        keyboardView.setKeyboard(letterKeyboard);

        // On devices where MyApplication reports isArchimedesDevice, the field is fixed at 350
        // pixels wide and keeps full height.
        if (MyApplication.getInstance().isArchimedesDevice()) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width = 350;
            inputField.setLayoutParams(layoutParams);
        }

        // The close button, the -3 key and any other dismissal all pass through here, so onClosed
        // fires once per dismissal when a callback is set.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onClosed();
                }
            }
        });

        ImageView closeButton = rootView.findViewById(R.id.popup_setting_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopup();
            }
        });
    }

    /**
     * Handles each key: it edits or switches layouts by primaryCode, reports the full text with
     * tag, then clears one-shot upper case once the text has changed.
     */
    private final KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = inputField.getText();
            if (callback != null) {
                // Insertions and deletions use the selection start, which showForField places at
                // the end of the text.
                int start = inputField.getSelectionStart();

                switch (primaryCode) {
                    // Shift key: cycles shiftState and reattaches letterKeyboard, so the
                    // relabelled keys are redrawn and the letter page is shown even from another
                    // page.
                    case -1:
                        toggleShift();
                        keyboardView.setKeyboard(letterKeyboard);
                        break;
                    // Toggles between letters and alt. Leaving alt records page 1 for the symbol
                    // toggle.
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
                    // Dismisses, then sets the activity window alpha back to 1 and clears its dim
                    // flag.
                    case -3:
                        closePopup();
                        setWindowAlpha(1.0f);
                        break;
                    // Toggles the symbol keyboard. On entry it keeps page 2 if set, otherwise
                    // records page 1. On exit it shows the page recorded in layoutPage.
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
                    // Enters symbols from the alt page, recording page 2 so that -7 returns to
                    // alt.
                    case -77:
                        layoutPage = 2;
                        keyboardView.setKeyboard(symbolKeyboard);
                        symbolMode = true;
                        break;
                    // Inserts three dots as one press, since a single key code maps to one char.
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
                    // This code inserts "·" rather than the char its value would cast to.
                    case 12290:
                        editable.insert(start, "·");
                        break;
                    // Backspace removes the char before the cursor. At position 0 or on empty text
                    // nothing is deleted.
                    case -5:
                        if (editable != null && editable.length() > 0 && start > 0) {
                            editable.delete(start - 1, start);
                        }
                        break;
                    // Other codes are inserted as one char. For example, 97 inserts "a", and after
                    // shift the same key sends 65 and inserts "A".
                    default:
                        char code = (char) primaryCode;
                        editable.insert(start, Character.toString(code));
                        break;
                }
            }

            if (callback != null) {
                callback.onTextChanged(editable.toString(), tag);
            }

            // One-shot upper case (state 1) is dropped after a press that leaves non-empty text
            // different from lastText. For example, "" to "A" resets to lower case, while a shift
            // press that leaves "A" unchanged keeps state 1. The check is skipped while the symbol
            // keyboard is active.
            if (!symbolMode) {
                if (shiftState == 1) {
                    if (!TextUtils.isEmpty(editable.toString()) && !lastText.equals(editable.toString())) {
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
                    // Reattaching the current letter keyboard redraws the keys relabelled above.
                    if (keyboardView.getKeyboard() == letterKeyboard) {
                        keyboardView.setKeyboard(letterKeyboard);
                    }
                }
            }
            lastText = editable.toString();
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
     * True when the lower-cased label occurs within the alphabet string, so single letters a–z in
     * either case qualify and digits or symbols do not.
     */
    private boolean isLetter(String label) {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        return letters.contains(label.toLowerCase());
    }

    /**
     * True when the label has at least one char outside a–z, A–Z and 0–9. switchSymbols uses it to
     * pick the keys it relabels.
     */
    private boolean containsSpecialChar(String label) {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        return pattern.matcher(label).find();
    }

    /**
     * Alpha 1 clears FLAG_DIM_BEHIND and any other value adds it. The attributes are written back
     * last so both changes take effect together.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(layoutParams);
    }

    // PopupWindow.setTouchModal is hidden, so it is called through reflection
    @SuppressLint("PrivateApi")
    private void setTouchModal(PopupWindow popupWindow, boolean touchModal) {
        // Any reflection failure is printed and ignored, and the popup keeps its default
        // touch-modal setting.
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Up to API 10 the field gets TYPE_NULL input. Later versions hide the window's soft input and
     * call setShowSoftInputOnFocus(false) by reflection, printing and ignoring any failure.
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
     * Cycles 0 → 1 → 2 → 0. Entering 1 subtracts 32 from each letter key's code (97 'a' becomes 65
     * 'A') and upper-cases its label. Going from 1 to 2 keeps the upper-case keys. Going from 2 to
     * 0 adds 32 back. The key with code -1 gets the icon for the new state.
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
                    key.icon = context.getResources().getDrawable(R.drawable.ic_to_lowercase);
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
     * Relabels symbolKeyboard's keys in place: each key whose label has a non-alphanumeric char is
     * paired by position with the parallel labels and codes arrays. For example, the second
     * collected key becomes "%" with code 37.
     */
    private void switchSymbols(boolean isNumber) {
        List<Keyboard.Key> keys = symbolKeyboard.getKeys();
        if (isNumber) {
            String[] labels = {"...", "%", "@", "·", "-", "$", "/", "[", "]", "(", ")", "<", ">", "~", "^", "_"};
            String[] codes = {"-8", "37", "64", "12290", "45", "36", "47", "91", "93", "40", "41", "60", "62", "126", "94", "95"};
            List<Keyboard.Key> specialKeys = new ArrayList<>();
            for (Keyboard.Key key : keys) {
                if (key.label != null && containsSpecialChar(key.label.toString())) {
                    // Number mode leaves the -7 key out, so it keeps its label and code.
                    if (key.codes[0] != -7) {
                        specialKeys.add(key);
                    }
                }
            }
            // The arrays hold 16 entries, so at most 16 keys may be collected here.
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
            // The loop stops before the last collected key, which keeps its current label and
            // code.
            for (int i = 0; i < specialKeys.size() - 1; i++) {
                Keyboard.Key key = specialKeys.get(i);
                key.label = labels[i];
                key.codes[0] = Integer.parseInt(codes[i]);
            }
        }
    }

    private void closePopup() {
        dismiss();
    }

    /**
     * Hides the system keyboard for v's window, if the input method service is available.
     */
    public void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setCallback(InputCallback cb) {
        callback = cb;
    }

    public void showPopup(View root) {
        // By default the y offset is minus 236 dp. With the large layouts it becomes the screen
        // height minus 199 dp. For example, at 1000 pixels high with 199 dp equal to 597 pixels,
        // the offset is 403. With BOTTOM gravity this offset is measured from the bottom edge.
        int offset = 0 - ScreenUtils.dpToPx(context, 236.0f);
        if (ScreenUtils.dpToPx(context, 236.0f) > (int) (ScreenUtils.getScreenHeight(context) * 3.0f / 5.0f)) {
            offset = ScreenUtils.getScreenHeight(context) - ScreenUtils.dpToPx(context, 199.0f);
        }
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_in);
        // Sets ADJUST_RESIZE before showing, then starts the entry animation on the content view
        // once it is shown.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, offset);
        this.getContentView().setAnimation(anim);
    }

    /**
     * Records the tag for later callbacks, puts text in the input field with the cursor at its end,
     * hides the system keyboard for root's window, then shows the popup.
     */
    public void showForField(View root, String text, int tagValue) {
        tag = tagValue;
        inputField.setText(text);
        inputField.setSelection(inputField.getText().length());
        hideSoftInput(root);
        showPopup(root);
    }

    /**
     * Passes through to PopupWindow. The OnDismissListener from initView runs after it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
