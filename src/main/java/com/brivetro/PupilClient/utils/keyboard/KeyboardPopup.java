/*
 * Shows a custom on-screen keyboard in a popup along the bottom of the screen and turns key
 * presses into text edits. The caller uses show, which stores the starting text and caret, hides
 * the system soft keyboard and places the popup, while setCallback decides where keys go. Without
 * a callback, keys edit the EditText passed to show at its selection; with one, keys edit the
 * private inputText buffer and each press reports the new text and caret through onTextChanged.
 * Both paths share the letter, alternate and symbol Keyboard objects, whose key labels and codes
 * are rewritten in place for shift and symbol pages, and the caps state saved under the "upper1"
 * preference.
 */
package com.brivetro.PupilClient.utils.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyboardPopup extends PopupWindow {
    private Context context;
    private KeyboardView keyboardView;
    private Keyboard letterKeyboard;
    private Keyboard alternateKeyboard;
    private Keyboard symbolKeyboard;
    // ====== 核心逻辑 ======
    private boolean symbolMode = false;     // 是否处于符号键盘
    /**
     * Flipped by the mode-change key; it alone decides whether that key goes to the alternate
     * keyboard or back to the letter keyboard.
     */
    private boolean alternateMode = false;  // 是否处于备用键盘
    /**
     * Moves 0 -> 1 -> 2 -> 0 on each shift press; state 1 falls back to 0 after the next key that
     * changes the text outside symbol mode, while 2 stays until shift is pressed again.
     */
    private int capsState = 0;              // 0=小写,1=大写,2=大写锁定
    private EditText editText;              // 当前输入框
    /**
     * Text as of the previous key press, in either path; the one-shot caps check compares against
     * it, so keys that change nothing, such as shift or a page switch, leave caps on.
     */
    private String lastText = "";           // 记录上一次输入
    /**
     * Page the "ABC"/symbol key returns to; it starts at 0, and while it is 0 leaving symbol mode
     * flips the flag but keeps the keyboard shown.
     */
    private int keyboardMode; //1字母 2备用
    /**
     * Caret and buffer for the callback path; show seeds them and every edit slices inputText at
     * cursorPos, so the caret must stay within 0..inputText.length().
     */
    private int cursorPos;
    private String inputText="";
    private SharedPrefsHelper prefs;
    /**
     * When null, onKey edits editText directly; when set, it edits inputText and reports through
     * onTextChanged.
     */
    private Callback2 callback;
    /**
     * onDismiss fires from the popup's dismiss listener, however the popup closes; onTextChanged
     * gets the whole buffer and caret after every key, including page switches that left the text
     * unchanged.
     */
    public interface Callback2 {
        void onDismiss();
        void onTextChanged(String text, int cursorPos); // 文本变化回调
    }
    /**
     * Writes 0 under "upper1" and reads that key back into capsState, so capsState starts from the
     * value just stored; initView runs last because it needs context and prefs already set.
     */
    public KeyboardPopup(Context context) {
        super(context);
        this.context = context;
        this.prefs=new SharedPrefsHelper(context);
        prefs.putInt("upper1",0);
        this.capsState = prefs.getInt("upper1",0);
        initView();
    }
    // ====== 初始化键盘视图 ======
    private void initView() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(2131493177, null);
        setContentView(contentView);

        setWidth(ScreenUtils.getScreenWidth(context));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Zero-alpha ARGB colour, so the popup draws no background of its own behind the keyboard
        // layout.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000"))); // 透明背景
        setFocusable(true);
        setTouchModal(this, false);
        setAnimationStyle(2131820766);

        // Picks the layout set by height: if dpToPx(236) gives 708 on a 1000px-tall screen, 708
        // exceeds 600 (three-fifths) and the first set of keyboard XMLs is loaded.
        int keyboardH = ScreenUtils.dpToPx(context, 236);
        int screenH = (int)(ScreenUtils.getScreenHeight(context) * 3 / 5f);

        if (keyboardH > screenH) {
            letterKeyboard = new Keyboard(context, 2131951621);
            alternateKeyboard = new Keyboard(context, 2131951624);
            symbolKeyboard = new Keyboard(context, 2131951626);
        } else {
            letterKeyboard = new Keyboard(context, 2131951619);
            alternateKeyboard = new Keyboard(context, 2131951623);
            symbolKeyboard = new Keyboard(context, 2131951625);
        }

        // Previews are off and the letter keyboard is shown first; every key goes to the shared
        // keyListener.
        keyboardView = contentView.findViewById(R.id.keyboard_view);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        keyboardView.setKeyboard(letterKeyboard);

        // Forwards every dismissal, from the close icon, the cancel key or elsewhere, to the
        // callback when one is set.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) callback.onDismiss();
            }
        });

        ImageView close = contentView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
            }
        });
    }
    // 检测是否包含符号
    private boolean hasSymbol(String label) {
        // True when any character falls outside ASCII letters and digits: "%" or "..." match, "a1"
        // does not, and a space or a non-ASCII mark such as “ also matches.
        String regex = "[^a-zA-Z0-9]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(label);
        return matcher.find();
    }

    // 检测是否是字母
    private boolean isLetterLabel(String label) {
        // Substring test against the alphabet after lowercasing: "Q" becomes "q" and matches, "1"
        // and "%" do not; a longer label passes only if it is a consecutive run of the alphabet.
        String letters = "abcdefghijklmnopqrstuvwxyz";
        return letters.contains(label.toLowerCase());
    }
    @SuppressLint("PrivateApi")
    private void setTouchModal(PopupWindow popup, boolean touchable) {
        try {
            // setTouchModal is not public on PopupWindow, so it is looked up by name and made
            // accessible; if the lookup or call throws, the trace is printed and the popup keeps
            // its default touch behaviour.
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popup, touchable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only onKey does work; the other callbacks are required by the interface and left empty.
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Without a callback edits go straight into editText, which show must have set from an
            // EditText, or this path cannot run.
            if (callback==null){
                // ===== editText输入 =====
                Editable editable = editText.getText();
                // Every edit below uses only the selection start as the caret.
                int start = editText.getSelectionStart();

                switch (primaryCode) {
                    // -77 leaves the main keyboard for symbols and records 2 so the ABC key later
                    // returns to the alternate keyboard.
                    case -77: // 主键盘切符号
                        keyboardMode = 2;
                        keyboardView.setKeyboard(symbolKeyboard);
                        symbolMode = true;
                        break;

                    // -64 and -32 rewrite the symbol keyboard's labels with one of two sets and
                    // show it, without touching symbolMode or keyboardMode.
                    case -64: // 弹出第一层符号
                        setSymbolLabels(false);
                        keyboardView.setKeyboard(symbolKeyboard);
                        break;

                    case -32: // 弹出第二层符号
                        setSymbolLabels(true);
                        keyboardView.setKeyboard(symbolKeyboard);
                        break;

                    // Removes the one character before the caret; at position 0 or on empty text
                    // nothing happens.
                    case Keyboard.KEYCODE_DELETE: // 删除
                        if (editable != null && editable.length() > 0 && start > 0) {
                            editable.delete(start - 1, start);
                        }
                        break;

                    case Keyboard.KEYCODE_CANCEL: // 关闭键盘
                        closeKeyboard();
                        break;

                    // Toggles between alternate and letter keyboards; only the return to letters
                    // records keyboardMode 1.
                    case Keyboard.KEYCODE_MODE_CHANGE: // 主/备切换
                        if (alternateMode) {
                            alternateMode = false;
                            keyboardMode = 1;
                            keyboardView.setKeyboard(letterKeyboard);
                        } else {
                            alternateMode = true;
                            keyboardView.setKeyboard(alternateKeyboard);
                        }
                        break;

                    // Advances the caps cycle and always shows the letter keyboard, even if
                    // another page was visible.
                    case Keyboard.KEYCODE_SHIFT: // 大小写切换
                        toggleShift();
                        keyboardView.setKeyboard(letterKeyboard);
                        break;

                    case -8: // “...”
                        editable.insert(start, "...");
                        break;

                    // On leaving symbols, keyboardMode picks letter (1) or alternate (2); on
                    // entering, a 0 becomes 1 while 2 is kept.
                    case -7: // “ABC” 或 “符号”
                        if (symbolMode) {
                            symbolMode = false;
                            if (keyboardMode == 1) keyboardView.setKeyboard(letterKeyboard);
                            else if (keyboardMode == 2) keyboardView.setKeyboard(alternateKeyboard);
                        } else {
                            symbolMode = true;
                            if (keyboardMode != 2) keyboardMode = 1;
                            keyboardView.setKeyboard(symbolKeyboard);
                        }
                        break;

                    // Key code 12290 inserts a middle dot "·" rather than the character of that
                    // code.
                    case 12290: // “。”
                        editable.insert(start, "·");
                        break;

                    // Any other code is taken as a UTF-16 char: 113 inserts "q", and after shift
                    // the same key sends 81 and inserts "Q".
                    default:
                        editable.insert(start, Character.toString((char) primaryCode));
                }
                if (prefs == null)
                    prefs = new SharedPrefsHelper(context);
                String text = editable.toString();
                // =========================== 大写只能生效一次 =========================
                if (!symbolMode && capsState == 1) {
                    boolean isTextChange = !TextUtils.isEmpty(text) && !lastText.equals(text);
                    if (isTextChange) {
                        capsState = 0;
                        prefs.putInt("upper1",capsState);
                        List<Keyboard.Key> keys = letterKeyboard.getKeys();
                        for (Keyboard.Key key : keys) {
                            CharSequence labelCs = key.label;
                            if (labelCs != null && isLetterLabel(labelCs.toString())) {
                                key.label = key.label.toString().toLowerCase();
                                key.codes[0] = key.codes[0] + 32;
                            }
                            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                                key.icon = context.getResources().getDrawable(2131231159);
                            }
                        }
                    }
                    // Setting the same keyboard again makes the view redraw the rewritten labels;
                    // skipped while another page is shown.
                    if (keyboardView.getKeyboard() == letterKeyboard) {
                        keyboardView.setKeyboard(letterKeyboard);
                    }
                }

                // Updated after every key, even when caps is not in play, so the next comparison
                // sees this press's result.
                lastText = text;
                // ================================================================
            }else {
                // Same page switching as the editText path; text keys instead edit inputText and
                // move cursorPos, and nothing touches editText.
                switch (primaryCode) {
                    case -77: // 主键盘切符号
                        keyboardMode = 2;
                        keyboardView.setKeyboard(symbolKeyboard);
                        symbolMode = true;
                        break;

                    case -64: // 弹出第一层符号
                        setSymbolLabels(false);
                        keyboardView.setKeyboard(symbolKeyboard);
                        break;

                    case -32: // 弹出第二层符号
                        setSymbolLabels(true);
                        keyboardView.setKeyboard(symbolKeyboard);
                        break;

                    case Keyboard.KEYCODE_DELETE: // 删除
                        // Example: with "abc" and cursorPos 2, after is "c" and the head becomes
                        // "a", giving "ac" with cursorPos 1.
                        if (!TextUtils.isEmpty(inputText) && cursorPos > 0) {
                            // 使用inputText作为基准删除
                            String after = inputText.substring(cursorPos, inputText.length());
                            inputText = inputText.substring(0, cursorPos - 1);
                            inputText = inputText + after;
                            cursorPos = cursorPos - 1;
                        }
                        break;
                    case Keyboard.KEYCODE_CANCEL: // 关闭键盘
                        closeKeyboard();
                        break;

                    case Keyboard.KEYCODE_MODE_CHANGE: // 主/备切换
                        if (alternateMode) {
                            alternateMode = false;
                            keyboardMode = 1;
                            keyboardView.setKeyboard(letterKeyboard);
                        } else {
                            alternateMode = true;
                            keyboardView.setKeyboard(alternateKeyboard);
                        }
                        break;
                    // ================= 大写键 =================
                    case Keyboard.KEYCODE_SHIFT: // 大小写切换
                        toggleShift();
                        keyboardView.setKeyboard(letterKeyboard);
                        break;
                    case -7: // “ABC” 或 “符号”
                        if (symbolMode) {
                            symbolMode = false;
                            if (keyboardMode == 1) keyboardView.setKeyboard(letterKeyboard);
                            else if (keyboardMode == 2) keyboardView.setKeyboard(alternateKeyboard);
                        } else {
                            symbolMode = true;
                            if (keyboardMode != 2) keyboardMode = 1;
                            keyboardView.setKeyboard(symbolKeyboard);
                        }
                        break;
                    // ================= 文本输入处理 =================
                    case 12290: // "。"
                        // At caret 0 the dot goes to the front whether or not text exists and
                        // cursorPos becomes 1; elsewhere it is spliced in and the caret moves one
                        // right.
                        if (cursorPos != 0) {
                            inputText = inputText.substring(0, cursorPos) + "·" +
                                    inputText.substring(cursorPos, inputText.length());
                            cursorPos = cursorPos + 1;
                        } else {
                            cursorPos = 1;
                            if (TextUtils.isEmpty(inputText)) {
                                inputText = inputText + "·";
                            } else {
                                inputText = "·" + inputText;
                            }
                        }
                        break;

                    default:
                        // -8 splices in "..." and moves the caret by 3: "ab" at 0 becomes "...ab"
                        // with cursorPos 3.
                        if (primaryCode == -8) {
                            if (cursorPos != 0) {
                                inputText = inputText.substring(0, cursorPos) + "..." +
                                        inputText.substring(cursorPos, inputText.length());
                                cursorPos = cursorPos + 3;
                            } else {
                                inputText = "..." + inputText;
                                cursorPos = 3;
                            }
                        } else {
                            // Example: "xy" with cursorPos 2 and code 122 gives "xyz" and
                            // cursorPos 3.
                            if (cursorPos != 0) {
                                inputText = inputText.substring(0, cursorPos) + Character.toString((char) primaryCode) +
                                        inputText.substring(cursorPos, inputText.length());
                                cursorPos = cursorPos + 1;
                            } else {
                                if (TextUtils.isEmpty(inputText)) {
                                    cursorPos = 1;
                                    inputText = inputText + Character.toString((char) primaryCode);
                                } else {
                                    cursorPos = 1;
                                    inputText = Character.toString((char) primaryCode) + inputText;
                                }
                            }
                        }
                }
                if (prefs == null)
                    prefs = new SharedPrefsHelper(context);

                // 通知回调文本变化
                callback.onTextChanged(inputText, cursorPos);

                // 单次大写逻辑
                String text = inputText;
                // Same one-shot caps reset as the editText path, here comparing the buffer with
                // lastText after the listener has been told.
                if (!symbolMode && capsState == 1) {
                    boolean isTextChange = !TextUtils.isEmpty(text) && !lastText.equals(text);
                    if (isTextChange) {
                        capsState = 0;
                        prefs.putInt("upper1", capsState);
                        List<Keyboard.Key> keys = letterKeyboard.getKeys();
                        for (Keyboard.Key key : keys) {
                            CharSequence labelCs = key.label;
                            if (labelCs != null && isLetterLabel(labelCs.toString())) {
                                key.label = key.label.toString().toLowerCase();
                                key.codes[0] = key.codes[0] + 32;
                            }
                            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                                key.icon = context.getResources().getDrawable(2131231159);
                            }
                        }
                    }
                    if (keyboardView.getKeyboard() == letterKeyboard) {
                        keyboardView.setKeyboard(letterKeyboard);
                    }
                }
                lastText = text;
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    // ====== 显示键盘 ======
    private void showAtBottom(View activityView) {
        // Uses the same 236dp against three-fifths-of-screen test as initView; y is normally minus
        // the keyboard height, and when too tall it becomes screen height minus 199dp, e.g. 1000 -
        // 597 = 403 if 199dp is 597px.
        int keyboardHeight = ScreenUtils.dpToPx(context, 236);
        int maxHeight = (int) (ScreenUtils.getScreenHeight(context) * 3 / 5f);
        int yPos = 0-ScreenUtils.dpToPx(context, 236);
        if (keyboardHeight > maxHeight) {
            yPos = ScreenUtils.getScreenHeight(context) - ScreenUtils.dpToPx(context, 199);
        }

        AnimationUtils.loadAnimation(context, R.anim.anim_in);
        // Set before showAtLocation so the mode applies to the window being shown.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the bottom-left of the window holding activityView; the width was set to the
        // full screen in initView.
        showAtLocation(activityView, Gravity.BOTTOM | Gravity.LEFT, 0, yPos);
    }

    // ====== 切换符号标签 ======
    private void setSymbolLabels(boolean isFirstLayer) {
        // Relabels by position: each key whose label has a non-alphanumeric character is collected
        // in layout order and the i-th gets symbols[i] and codes[i]; new labels are symbols too,
        // so later calls still collect the relabelled keys.
        List<Keyboard.Key> keys = symbolKeyboard.getKeys();
        // Reached from the -32 key. Keys coded -7 are left out here, and the layout must hold no
        // more than 16 matching keys or the index runs past the arrays.
        if (isFirstLayer) {
            String[] symbols = {"...", "%", "@", "·", "-", "$", "/", "[", "]", "(", ")", "<", ">", "~", "^", "_"};
            int[] codes = {-8, 37, 64, 12290, 45, 36, 47, 91, 93, 40, 41, 60, 62, 126, 94, 95};
            List<Keyboard.Key> temp = new ArrayList<>();
            for (Keyboard.Key key : keys) {
                CharSequence labelCs = key.label;
                if (labelCs != null && hasSymbol(labelCs.toString())&&key.codes[0] != -7) {
                    temp.add(key);
                }
            }
            for (int i = 0; i < temp.size(); i++) {
                Keyboard.Key key = temp.get(i);
                key.label = symbols[i];
                key.codes[0] = codes[i];
            }
        } else {
            // Reached from the -64 key; the "?" and "!" keys send the full-width code points
            // 0xFF1F and 0xFF01 while their labels are ASCII.
            String[] symbols = {",", ".", "?", "!", "“", "”", "'", ";", ":", "...", "%", "@", "·", "-", "$", "/"};
            int[] codes = {44, 46, 0xFF1F, 0xFF01, 0x201C, 0x201D, 39, 59, 58, -8, 37, 64, 12290, 45, 36, 47};
            List<Keyboard.Key> temp = new ArrayList<>();
            for (Keyboard.Key key : keys) {
                CharSequence labelCs = key.label;
                if (labelCs != null && hasSymbol(labelCs.toString())) {
                    temp.add(key);
                }
            }
            // Stops one short of the collected count, so the last matching key keeps its current
            // label and code.
            for (int i = 0; i < temp.size() - 1; i++) {
                Keyboard.Key key = temp.get(i);
                key.label = symbols[i];
                key.codes[0] = codes[i];
            }
        }
    }

    // ====== 切换大小写（单次） ======
    private void toggleShift() {
        // Cycles capsState and keeps the letter keyboard in step: 0 to 1 uppercases letter labels
        // and lowers their codes by 32 ('q' 113 -> 'Q' 81), 1 to 2 only records the lock since
        // keys are already upper case, and 2 to 0 undoes the first step.
        List<Keyboard.Key> keys = letterKeyboard.getKeys();
        if (capsState == 0) {
            capsState = 1;
            prefs.putInt("upper1",capsState);
            for (Keyboard.Key key : keys) {
                CharSequence labelCs = key.label;
                if (labelCs != null && isLetterLabel(labelCs.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
                // The shift key is found by its code, -1, and gets the drawable for its new state.
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    key.icon = context.getResources().getDrawable(2131231160);
                }
            }
        } else if (capsState == 1) {
            capsState = 2;
            prefs.putInt("upper1",capsState);
        } else if (capsState == 2) {
            capsState = 0;
            prefs.putInt("upper1",capsState);
            for (Keyboard.Key key : keys) {
                CharSequence labelCs = key.label;
                if (labelCs != null && isLetterLabel(labelCs.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    key.icon = context.getResources().getDrawable(2131231159);
                }
            }
        }
    }



    /**
     * Used by the close icon and the cancel key; the dismiss listener then tells the callback.
     */
    private void closeKeyboard() {
        this.dismiss();
    }

    /**
     * Seeds the state used by the callback path. curPos should lie within 0..text.length(), since
     * later edits slice the text at that position. When activityView is an input field, it is the
     * editText that keys go into without a callback.
     */
    public void show(View activityView, String text , int curPos) {
        this.cursorPos = curPos;
        this.inputText = text;
        if (activityView instanceof EditText) {
            this.editText = (EditText) activityView;
        }

        // The system keyboard is hidden before the popup appears, so only this popup takes input.
        hideInputMethod(activityView);
        showAtBottom(activityView);
    }

    /**
     * With HIDE_NOT_ALWAYS a system keyboard the user opened explicitly may stay up.
     */
    private void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Replacing or clearing the callback switches onKey's path from the next key on.
     */
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }


    /**
     * Plain pass-through; the OnDismissListener from initView still fires.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
