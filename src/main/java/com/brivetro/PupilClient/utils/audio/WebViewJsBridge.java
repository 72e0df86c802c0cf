/*
 * Relays events from any thread to JavaScript functions on a page shown in a WebView. Each public
 * send method packs its values into a Bundle on a Message and posts it to a Handler bound to the
 * main looper. The handler's switch reads the message code and Bundle and calls a private notify
 * or show method. That method builds a "javascript:" URL for one page function and passes it to
 * loadUrl. A single instance is kept per WebView: getInstance rebuilds it when a different view is
 * passed, and reset drops both.
 */
package com.brivetro.PupilClient.utils.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

public class WebViewJsBridge {
    /**
     * Log tag used by handleMessage, notifyTppxEnd and sendJsbyCall.
     */
    private static final String TAG = "com.brivetro.PupilClient.utils.r3.c";
    /**
     * Message.what codes, one per page function reached through the switch in handleMessage. All
     * 39 values are distinct and must stay so: they are switch case labels, so duplicates would
     * not compile. removeMessages also clears by code, so a shared code would drop another event's
     * messages.
     */
    private static final int JS_START = 44033;
    private static final int JS_BACK_START = 44054;
    private static final int JS_START_OR_END = 44062;
    private static final int JS_STATE = 44034;
    private static final int JS_SPOKEN_KYXL_SCORE = 44055;
    private static final int JS_CALL = 44041;
    private static final int JS_XL_CALL_WITH_COMPLETE = 44044;
    private static final int JS_SCORE_EMPTY = 44053;
    private static final int JS_SPOKEN_RECORD_END = 44048;
    private static final int JS_SPOKEN_RECORD_AGAIN = 44049;
    private static final int JS_STATE_AGAIN = 44036;
    private static final int JS_QH_STATE_LABEL = 44050;
    private static final int JS_QH_STATE = 44037;
    private static final int JS_SPOKEN_SCORE_AGAIN = 44051;
    private static final int JS_QH_SCORE = 44052;
    private static final int JS_WAVE_FORM = 44047;
    private static final int JS_CALL_WITH_SCORE = 44040;
    private static final int JS_YW_CALL = 44045;
    private static final int JS_QH_SENTENCE = 44043;
    private static final int JS_SPOKEN_RECORD_FILE = 44039;
    private static final int JS_SPOKEN_ROLE = 44063;
    private static final int JS_1574_CALL = 44071;
    private static final int JS_JSBY_CALL = 44061;
    private static final int JS_SPOKEN_ROLE_END = 44064;
    private static final int JS_HD_END = 44059;
    private static final int JS_START_ANIMATION = 44057;
    private static final int JS_STOP_ANIMATION = 44056;
    private static final int JS_XL_CALL = 44042;
    private static final int JS_TPPX_STATE = 44066;
    private static final int JS_TPPX_STATE_END = 44067;
    private static final int JS_YYBFB_STATE_END = 44060;
    private static final int JS_SPOKEN_RECORD_NO_FILE = 44038;
    private static final int JS_TOTAL_COUNT_DOWN = 44046;
    private static final int JS_RESET_INITIAL_BUTTON = 44068;
    private static final int JS_XL_CALL_STATE = 44035;
    private static final int JS_SHOW_SOKEN_XL_RECORD = 44069;
    private static final int JS_HIDE_SOKEN_XL_RECORD = 44065;
    private static final int JS_SPOKEN_XL_DD_END = 44058;
    private static final int JS_SHOW_WAVE = 44070;
    /**
     * Static and shared by every instance, so each loadUrl goes to whichever view was stored last,
     * whichever instance makes the call. Every notify method checks it for null first, so after
     * reset or a null view all page calls are skipped.
     */
    private static WebView webView;
    /**
     * Created once per instance in the constructor; the send methods post to it and the switch
     * below drains it.
     */
    private Handler handler;
    /**
     * Rebuilt by getInstance whenever the passed WebView differs from the stored one, and cleared
     * by reset.
     */
    private static WebViewJsBridge instance = null;

    /**
     * Reached only through getInstance; it overwrites the static webView, so older instances also
     * start targeting the new view.
     */
    private WebViewJsBridge(WebView webView) {
        this.webView = webView;
        // Runs every JavaScript call on the main thread, where the WebView lives
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Logs every handled code at error level, whether or not a view is attached.
                Log.e(TAG, "handleMessage: " + msg.what);
                // Each case except JS_STATE first removes any other queued messages with the same
                // code, so a burst of identical sends collapses into the first one queued. The
                // values carried by the later, dropped messages never reach the page.
                switch (msg.what) {
                    case JS_START:
                        handler.removeMessages(JS_START);
                        notifyStart();
                        break;
                    case JS_STATE:
                        // A newer queued state supersedes this one, so only the latest is shown
                        if (handler.hasMessages(JS_STATE)) {
                            break;
                        }
                        // getString returns null when no "info" was put. escapeJs passes null
                        // through, and string concatenation then gives androidStateJS('null'), so
                        // the page gets the text null.
                        String itemInfo = msg.getData().getString("info");
                        notifyState(itemInfo);
                        break;
                    case JS_XL_CALL_STATE:
                        handler.removeMessages(JS_XL_CALL_STATE);
                        String stateInfo = msg.getData().getString("info");
                        notifyXlState(stateInfo);
                        break;
                    case JS_STATE_AGAIN:
                        handler.removeMessages(JS_STATE_AGAIN);
                        String agaInfo = msg.getData().getString("info");
                        notifyAgainState(agaInfo);
                        break;
                    case JS_QH_STATE:
                        handler.removeMessages(JS_QH_STATE);
                        String info = msg.getData().getString("info");
                        notifyQhState(info);
                        break;
                    case JS_SPOKEN_RECORD_NO_FILE:
                        handler.removeMessages(JS_SPOKEN_RECORD_NO_FILE);
                        notifyAgainRecordNoFile();
                        break;
                    case JS_SPOKEN_RECORD_FILE:
                        handler.removeMessages(JS_SPOKEN_RECORD_FILE);
                        notifyAgainRecordFile();
                        break;
                    // getInt returns 0 for a missing key, so absent values reach the page as '0'.
                    case JS_CALL:
                        handler.removeMessages(JS_CALL);
                        Bundle bundle = msg.getData();
                        int aFlag = bundle.getInt("true");
                        int aTrueCount = bundle.getInt("count");
                        int aLimit = bundle.getInt("end");
                        notifyCall(aFlag, aTrueCount, aLimit);
                        break;
                    // Uses the same three keys as JS_CALL plus "score", and calls the same
                    // androidCallJS. Here the fourth argument is the score; notifyCall sends a
                    // single space in that slot.
                    case JS_CALL_WITH_SCORE:
                        handler.removeMessages(JS_CALL_WITH_SCORE);
                        Bundle scoreBundle = msg.getData();
                        int cFlag = scoreBundle.getInt("true");
                        int cTrueCount = scoreBundle.getInt("count");
                        int cLimit = scoreBundle.getInt("end");
                        int score = scoreBundle.getInt("score");
                        notifyCallWithScore(cFlag, cTrueCount, cLimit, score);
                        break;
                    case JS_XL_CALL:
                        handler.removeMessages(JS_XL_CALL);
                        Bundle xlBundle = msg.getData();
                        int xlFlag = xlBundle.getInt("true");
                        int xlTrueCount = xlBundle.getInt("count");
                        int xlLimit = xlBundle.getInt("end");
                        int xlScore = xlBundle.getInt("score");
                        notifyXlCall(xlFlag, xlTrueCount, xlLimit, xlScore);
                        break;
                    // Like JS_XL_CALL with an extra "complete" value. Both end in androidXlCallJS,
                    // one with four arguments and one with five.
                    case JS_XL_CALL_WITH_COMPLETE:
                        handler.removeMessages(JS_XL_CALL_WITH_COMPLETE);
                        Bundle xlCompleteBundle = msg.getData();
                        int xlCompleteFlag = xlCompleteBundle.getInt("true");
                        int xlCompleteTrueCount = xlCompleteBundle.getInt("count");
                        int xlCompleteLimit = xlCompleteBundle.getInt("end");
                        int xlCompleteScore = xlCompleteBundle.getInt("score");
                        int complete = xlCompleteBundle.getInt("complete");
                        notifyXlCallWithComplete(xlCompleteFlag, xlCompleteTrueCount, xlCompleteLimit, xlCompleteScore, complete);
                        break;
                    case JS_QH_SENTENCE:
                        handler.removeMessages(JS_QH_SENTENCE);
                        Bundle qhSentenceBundle = msg.getData();
                        int qhSentenceFlag = qhSentenceBundle.getInt("true");
                        int qhSentenceTrueCount = qhSentenceBundle.getInt("count");
                        int qhSentenceLimit = qhSentenceBundle.getInt("end");
                        int qhSentenceScore = qhSentenceBundle.getInt("score");
                        notifyQhSentence(qhSentenceFlag, qhSentenceTrueCount, qhSentenceLimit, qhSentenceScore);
                        break;
                    // Only "count" and "end" are read; no flag is sent for this event.
                    case JS_YW_CALL:
                        handler.removeMessages(JS_YW_CALL);
                        Bundle ywBundle = msg.getData();
                        int ywCount = ywBundle.getInt("count");
                        int ywEnd = ywBundle.getInt("end");
                        notifyYwCall(ywCount, ywEnd);
                        break;
                    case JS_TOTAL_COUNT_DOWN:
                        handler.removeMessages(JS_TOTAL_COUNT_DOWN);
                        Bundle countDownBundle = msg.getData();
                        int time = countDownBundle.getInt("time");
                        notifyTotalCountDown(time);
                        break;
                    // Volume is sent for each sample. Because of the removal above, the page sees
                    // at most one of the samples queued before this runs.
                    case JS_WAVE_FORM:
                        handler.removeMessages(JS_WAVE_FORM);
                        Bundle waveBundle = msg.getData();
                        int volume = waveBundle.getInt("volume");
                        notifyWaveForm(volume);
                        break;
                    case JS_SPOKEN_RECORD_AGAIN:
                        handler.removeMessages(JS_SPOKEN_RECORD_AGAIN);
                        notifyAgainRecord();
                        break;
                    case JS_SPOKEN_RECORD_END:
                        handler.removeMessages(JS_SPOKEN_RECORD_END);
                        notifyAgainRecordEnd();
                        break;
                    case JS_QH_STATE_LABEL:
                        handler.removeMessages(JS_QH_STATE_LABEL);
                        Bundle labelBundle = msg.getData();
                        String sublabel = labelBundle.getString("info");
                        notifyQhStateLabel(sublabel);
                        break;
                    case JS_SPOKEN_SCORE_AGAIN:
                        handler.removeMessages(JS_SPOKEN_SCORE_AGAIN);
                        Bundle againScoreBundle = msg.getData();
                        int againTrueCount = againScoreBundle.getInt("count");
                        int againScore = againScoreBundle.getInt("score");
                        notifyAgainScore(againTrueCount, againScore);
                        break;
                    case JS_QH_SCORE:
                        handler.removeMessages(JS_QH_SCORE);
                        Bundle qhScoreBundle = msg.getData();
                        int qhScore = qhScoreBundle.getInt("score");
                        notifyQhScore(qhScore);
                        break;
                    case JS_SCORE_EMPTY:
                        handler.removeMessages(JS_SCORE_EMPTY);
                        notifyScoreEmpty();
                        break;
                    case JS_BACK_START:
                        handler.removeMessages(JS_BACK_START);
                        notifyBackStart();
                        break;
                    case JS_SPOKEN_KYXL_SCORE:
                        handler.removeMessages(JS_SPOKEN_KYXL_SCORE);
                        Bundle kyxlBundle = msg.getData();
                        int kyxlScore = kyxlBundle.getInt("score");
                        int kyxlCount = kyxlBundle.getInt("count");
                        notifySpokenKyxlScore(kyxlScore, kyxlCount);
                        break;
                    case JS_STOP_ANIMATION:
                        handler.removeMessages(JS_STOP_ANIMATION);
                        stopAnimation();
                        break;
                    case JS_START_ANIMATION:
                        handler.removeMessages(JS_START_ANIMATION);
                        startAnimation();
                        break;
                    case JS_SPOKEN_XL_DD_END:
                        handler.removeMessages(JS_SPOKEN_XL_DD_END);
                        notifySpokenXlDdEnd();
                        break;
                    case JS_HD_END:
                        handler.removeMessages(JS_HD_END);
                        notifyHdEnd();
                        break;
                    // Unlike the other cases, this one removes no queued duplicates, so every
                    // sendTppxEnd call leads to its own TPPXEndState call.
                    case JS_YYBFB_STATE_END:
                        notifyTppxEnd();
                        break;
                    case JS_JSBY_CALL:
                        handler.removeMessages(JS_JSBY_CALL);
                        Bundle jsbyBundle = msg.getData();
                        int jsbyFlag = jsbyBundle.getInt("true");
                        int jsbyTrueCount = jsbyBundle.getInt("count");
                        int jsbyLimit = jsbyBundle.getInt("end");
                        int jsbyScore = jsbyBundle.getInt("score");
                        int isRead = jsbyBundle.getInt("isRead");
                        notifyJsbyCall(jsbyFlag, jsbyTrueCount, jsbyLimit, jsbyScore, isRead);
                        // falls through: also calls androidStartOrEndJS
                    case JS_START_OR_END:
                        handler.removeMessages(JS_START_OR_END);
                        notifyStartOrEnd();
                        break;
                    case JS_SPOKEN_ROLE:
                        handler.removeMessages(JS_SPOKEN_ROLE);
                        showSpokenRole();
                        break;
                    case JS_SPOKEN_ROLE_END:
                        handler.removeMessages(JS_SPOKEN_ROLE_END);
                        showSpokenRoleEnd();
                        break;
                    case JS_HIDE_SOKEN_XL_RECORD:
                        handler.removeMessages(JS_HIDE_SOKEN_XL_RECORD);
                        hideSpokenXlRecord();
                        break;
                    case JS_TPPX_STATE:
                        handler.removeMessages(JS_TPPX_STATE);
                        Bundle tppxbundle = msg.getData();
                        int tppxCount = tppxbundle.getInt("count");
                        notifyTppxState(tppxCount);
                        break;
                    case JS_TPPX_STATE_END:
                        handler.removeMessages(JS_TPPX_STATE_END);
                        notifyTppxEnds();
                        break;
                    case JS_RESET_INITIAL_BUTTON:
                        handler.removeMessages(JS_RESET_INITIAL_BUTTON);
                        resetInitialButton();
                        break;
                    case JS_SHOW_SOKEN_XL_RECORD:
                        handler.removeMessages(JS_SHOW_SOKEN_XL_RECORD);
                        showSpokenXlRecord();
                        break;
                    case JS_SHOW_WAVE:
                        handler.removeMessages(JS_SHOW_WAVE);
                        showWave();
                        break;
                    // Reads only "count" and "complete", as put by send1574Call.
                    case JS_1574_CALL:
                        handler.removeMessages(JS_1574_CALL);
                        Bundle qhBundle = msg.getData();
                        int qhTrueCount = qhBundle.getInt("count");
                        int qhComplete = qhBundle.getInt("complete");
                        notify1574Call(qhTrueCount, qhComplete);
                        break;
                }
            }
        };
    }

    // Escapes text placed inside a single-quoted JavaScript string literal
    private static String escapeJs(String text) {
        // A null text stays null, so callers embedding the result print the text null inside the
        // quotes.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first. If quotes were escaped first, the backslash added before
        // each quote would be doubled again and end the literal. Example: the text a\b'c becomes
        // a\\b\'c, which is one valid string inside '...'.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Reached from JS_YYBFB_STATE_END (sendTppxEnd). It logs the current view reference before
     * calling TPPXEndState.
     */
    private void notifyTppxEnd() {
        Log.i(TAG, "jsTPPXStateEnd: SSSSSSSSSSSSSSSSSS:::" + webView);
        if (webView != null) {
            webView.loadUrl("javascript:TPPXEndState()");
        }
    }

    /**
     * Calls androidStartJS with no arguments; queued by sendStart.
     */
    private void notifyStart() {
        if (webView != null) {
            webView.loadUrl("javascript:androidStartJS()");
        }
    }

    /**
     * The label is escaped before it is wrapped in single quotes. The page function is named
     * androidQhSta1eJS as written.
     */
    private void notifyQhStateLabel(String sublabel) {
        if (webView != null) {
            webView.loadUrl("javascript:androidQhSta1eJS(" + "'" + escapeJs(sublabel) + "'" + ")");
        }
    }

    /**
     * Double-checked creation keyed on reference identity of the view. For example, getInstance(A)
     * followed by getInstance(B) builds a second instance whose handler is new. Messages still
     * queued on the first handler still run, and because webView is static they load into B.
     * Calling it again with the same view returns the existing instance unchanged.
     */
    public static WebViewJsBridge getInstance(WebView webview) {
        if (instance == null || webView != webview) {
            synchronized (WebViewJsBridge.class) {
                if (instance == null || webView != webview) {
                    instance = new WebViewJsBridge(webview);
                }
            }
        }
        return instance;
    }

    /**
     * Calls android1558ShowWaveJS with no arguments.
     */
    private void showWave() {
        if (webView != null) {
            webView.loadUrl("javascript:android1558ShowWaveJS()");
        }
    }

    /**
     * Queued messages are not removed. They still run on their handler and find webView null, so
     * they do nothing. Any instance a caller still holds keeps accepting sends with the same
     * result until getInstance is called with a view.
     */
    public static void reset() {
        instance = null;
        webView = null;
    }

    /**
     * Tells the page a recording file exists; the next method reports the opposite case.
     */
    private void notifyAgainRecordFile() {
        if (webView != null) {
            webView.loadUrl("javascript:androidAgainRecordFileJS()");
        }
    }

    private void notifyAgainRecordNoFile() {
        if (webView != null) {
            webView.loadUrl("javascript:androidAgainRecordNoFileJS()");
        }
    }

    /**
     * The escaped text is placed in single quotes, the same pattern used by the other
     * string-carrying notify methods.
     */
    private void notifyAgainState(String agaInfo) {
        if (webView != null) {
            webView.loadUrl("javascript:androidAgainStateJS(" + "'" + escapeJs(agaInfo) + "'" + ")");
        }
    }

    private void notifyAgainRecordEnd() {
        if (webView != null) {
            webView.loadUrl("javascript:androidAgainRecordEndJS()");
        }
    }

    private void notifyAgainRecord() {
        if (webView != null) {
            webView.loadUrl("javascript:androidAgainRecordJS()");
        }
    }

    /**
     * Both numbers go unquoted, so the page receives numbers rather than strings. Example: count
     * 4, score 85 gives androidAgainScoreJS(4,85).
     */
    private void notifyAgainScore(int qhTrueCount, int qhScore) {
        if (webView != null) {
            webView.loadUrl("javascript:androidAgainScoreJS(" + qhTrueCount + "," + qhScore + ")");
        }
    }

    private void notifyXlState(String stateInfo) {
        if (webView != null) {
            webView.loadUrl("javascript:androidXlStateJS(" + "'" + escapeJs(stateInfo) + "'" + ")");
        }
    }

    /***
     * 听说读写 短对
     */
    private void notifySpokenXlDdEnd() {
        // Calls androidspokenXlDDEndStateJS with no arguments; queued by sendSpokenXlDdEnd.
        if (webView != null) {
            webView.loadUrl("javascript:androidspokenXlDDEndStateJS()");
        }
    }

    //隐藏听说写录音结果
    private void hideSpokenXlRecord() {
        // Queued by sendSpokenXlRecordHide.
        if (webView != null) {
            webView.loadUrl("javascript:androidspokenXlRecordHideJS()");
        }
    }

    //显示听说写听力识别内容
    private void showSpokenXlRecord() {
        // Page-side counterpart of hideSpokenXlRecord.
        if (webView != null) {
            webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
        }
    }

    //测评统计
    private void notify1574Call(int qhTrueCount, int qhComplete) {
        // Both values are sent as quoted strings. Example: count 7, complete 1 gives
        // android1574CallJS('7','1').
        if (webView != null) {
            webView.loadUrl("javascript:android1574CallJS(" + "'" + qhTrueCount + "'" + "," + "'" + qhComplete + "'" + ")");
        }
    }

    private void notifyXlCall(int cFlag, int cTrueCount, int cLimit, int score) {
        if (webView != null) {
            // Every value is quoted, so the page gets strings. Example: 1, 3, 10, 90 gives
            // androidXlCallJS('1','3','10','90').
            webView.loadUrl("javascript:androidXlCallJS(" + "'" + cFlag + "'" + "," + "'" + cTrueCount + "'" + "," + "'" + cLimit + "'" + "," + "'" + score + "'" + ")");
        }
    }

    private void notifyXlCallWithComplete(int cFlag, int cTrueCount, int cLimit, int score, int complete) {
        if (webView != null) {
            // Same function as notifyXlCall with a fifth quoted argument, so the page function has
            // to accept either arity.
            webView.loadUrl("javascript:androidXlCallJS(" + "'" + cFlag + "'" + "," + "'" + cTrueCount + "'" + "," + "'" + cLimit + "'" + "," + "'" + score + "'" + "," + "'" + complete + "'" + ")");
        }
    }

    private void notifyQhSentence(int cFlag, int cTrueCount, int cLimit, int score) {
        if (webView != null) {
            // Unlike the other call methods, this sends plain numbers. The spaces after some
            // commas do not change the parsed arguments.
            webView.loadUrl("javascript:androidQhsentenceJS(" + cFlag + "," + cTrueCount + ", " + cLimit + ", " + score + ")");
        }
    }

    private void notifyCall(int flag, int count, int end) {
        if (webView != null) {
            // Fills the fourth slot with a single space so androidCallJS always receives four
            // arguments. Example: flag 1, count 3, end 10 gives androidCallJS('1','3', '10' ,' ').
            webView.loadUrl("javascript:androidCallJS(" + "'" + flag + "'" + "," + "'" + count + "'" + ", " + "'" + end + "'" + " ," + "' '" + ")");
        }
    }

    private void notifyCallWithScore(int flag, int count, int end, int score) {
        if (webView != null) {
            // Same four-argument shape as notifyCall, with the score quoted in place of the space.
            webView.loadUrl("javascript:androidCallJS(" + "'" + flag + "'" + "," + "'" + count + "'" + ", " + "'" + end + "'" + ", " + "'" + score + "'" + ")");
        }
    }

    private void notifyWaveForm(int volume) {
        if (webView != null) {
            // The volume is quoted, so the page receives it as a string such as '42'.
            webView.loadUrl("javascript:androidWaveFormJS(" + "'" + volume + "'" + ")");
        }
    }

    private void notifyYwCall(int ywCount, int ywEnd) {
        if (webView != null) {
            // Count and end are sent as unquoted numbers.
            webView.loadUrl("javascript:androidYwCallJS(" + ywCount + "," + ywEnd + ")");
        }
    }

    private void showSpokenRoleEnd() {
        if (webView != null) {
            // Calls androidspokenRoleEndShowJS; queued by sendSpokenRoleEnd.
            webView.loadUrl("javascript:androidspokenRoleEndShowJS()");
        }
    }

    private void showSpokenRole() {
        if (webView != null) {
            // Queued by sendSpokenRole.
            webView.loadUrl("javascript:androidspokenRoleShowJS()");
        }
    }

    private void notifyStartOrEnd() {
        if (webView != null) {
            // The space after "javascript:" is part of the script text and does not change the
            // call.
            webView.loadUrl("javascript: androidStartOrEndJS()");
        }
    }

    private void notifyJsbyCall(int flag, int count, int end, int score, int isRead) {
        if (webView != null) {
            // The isRead value is wrapped with a space on each side inside its quotes. Example: 1,
            // 2, 5, 80, 1 gives androidJSBYCallJS('1','2', '5', '80',' 1 '). After this, the
            // switch falls through to androidStartOrEndJS.
            webView.loadUrl("javascript:androidJSBYCallJS(" + "'" + flag + "'" + "," + "'" + count + "'" + ", " + "'" + end + "'" + ", " + "'" + score + "'" + "," + "' " + isRead + " '" + ")");
        }
    }

    private void notifyScoreEmpty() {
        if (webView != null) {
            // No arguments; tells the page there is no score.
            webView.loadUrl("javascript:androidScoreEmptyJS()");
        }
    }

    private void notifyHdEnd() {
        if (webView != null) {
            webView.loadUrl("javascript:HDEndState()");
        }
    }

    private void notifySpokenKyxlScore(int score, int count) {
        if (webView != null) {
            // Arguments go score first, then count, in the same order sendSpokenKyxlScore takes
            // them.
            webView.loadUrl("javascript:androidspokenKYXLScoreJS(" + score + "," + count + ")");
        }
    }

    private void notifyState(String itemInfo) {
        if (webView != null) {
            // Reached only for the last JS_STATE queued in a burst; earlier ones are skipped in
            // the switch.
            webView.loadUrl("javascript:androidStateJS(" + "'" + escapeJs(itemInfo) + "'" + ")");
        }
    }

    private void notifyBackStart() {
        if (webView != null) {
            webView.loadUrl("javascript:androidBackStartJS()");
        }
    }

    private void notifyQhScore(int qhScore) {
        if (webView != null) {
            // The score is sent as an unquoted number.
            webView.loadUrl("javascript:androidQhScoreJS(" + qhScore + ")");
        }
    }

    private void resetInitialButton() {
        if (webView != null) {
            // Calls androidResetInitialButtonCallJS with no arguments.
            webView.loadUrl("javascript:androidResetInitialButtonCallJS()");
        }
    }

    private void notifyTotalCountDown(int time) {
        if (webView != null) {
            // The time is sent unquoted, as a number.
            webView.loadUrl("javascript:androidTotalCountDownJS(" + time + ")");
        }
    }

    private void startAnimation() {
        if (webView != null) {
            // Page-side function shares the Java method's name; stopAnimation below mirrors it.
            webView.loadUrl("javascript:startAnimation()");
        }
    }

    private void stopAnimation() {
        if (webView != null) {
            webView.loadUrl("javascript:stopAnimation()");
        }
    }

    private void notifyQhState(String info) {
        if (webView != null) {
            // Same quoting and escaping as the other state methods, with a different page
            // function.
            webView.loadUrl("javascript:androidQhStateJS(" + "'" + escapeJs(info) + "'" + ")");
        }
    }

    private void notifyTppxEnds() {
        if (webView != null) {
            // Calls TPPXIsEnds, which is a different page function from the TPPXEndState used by
            // notifyTppxEnd.
            webView.loadUrl("javascript:TPPXIsEnds()");
        }
    }

    private void notifyTppxState(int count) {
        if (webView != null) {
            // The count is sent unquoted.
            webView.loadUrl("javascript:TPPXState(" + count + ")");
        }
    }

    public void sendHdEnd() {
        // This and the other senders can be called from any thread, because the page call runs
        // later on the main looper.
        handler.sendEmptyMessage(JS_HD_END);
    }

    /**
     * Several calls made before the handler runs leave only the earliest queued value, since its
     * case removes the rest. sendState keeps the latest instead.
     */
    public void sendXlState(String itemInfo) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("info", itemInfo);
        msg.setData(bundle);
        msg.what = JS_XL_CALL_STATE;
        handler.sendMessage(msg);
    }

    public void sendSpokenXlRecordHide() {
        handler.sendEmptyMessage(JS_HIDE_SOKEN_XL_RECORD);
    }

    public void sendSpokenXlDdEnd() {
        handler.sendEmptyMessage(JS_SPOKEN_XL_DD_END);
    }

    /**
     * The counterpart of the JS_1574_CALL case, which reads these same two keys.
     */
    public void send1574Call(int count, int complete) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        bundle.putInt("complete", complete);
        msg.setData(bundle);
        msg.what = JS_1574_CALL;
        handler.sendMessage(msg);
    }

    /**
     * The keys must match those read in the JS_XL_CALL_WITH_COMPLETE case, where any missing key
     * turns into 0.
     */
    public void sendXlCallWithComplete(int cFlag, int cTrueCount, int cLimit, int score, int complete) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("true", cFlag);
        bundle.putInt("count", cTrueCount);
        bundle.putInt("end", cLimit);
        bundle.putInt("score", score);
        bundle.putInt("complete", complete);
        msg.setData(bundle);
        msg.what = JS_XL_CALL_WITH_COMPLETE;
        handler.sendMessage(msg);
    }

    public void sendSpokenRoleEnd() {
        handler.sendEmptyMessage(JS_SPOKEN_ROLE_END);
    }

    public void sendSpokenRole() {
        handler.sendEmptyMessage(JS_SPOKEN_ROLE);
    }

    /**
     * Logs all five values before queueing. When handled, the page gets androidJSBYCallJS followed
     * by androidStartOrEndJS.
     */
    public void sendJsbyCall(int cFlag, int cTrueCount, int cLimit, int score, int isRead) {
        Log.e(TAG, "sendJsCosplayStatus: " + cFlag + ":" + cTrueCount + ":" + cLimit + ":" + score + ":" + isRead);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("true", cFlag);
        bundle.putInt("count", cTrueCount);
        bundle.putInt("end", cLimit);
        bundle.putInt("score", score);
        bundle.putInt("isRead", isRead);
        msg.setData(bundle);
        msg.what = JS_JSBY_CALL;
        handler.sendMessage(msg);
    }

    /**
     * Keys "score" and "count" feed notifySpokenKyxlScore in that order.
     */
    public void sendSpokenKyxlScore(int score, int count) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("score", score);
        bundle.putInt("count", count);
        msg.setData(bundle);
        msg.what = JS_SPOKEN_KYXL_SCORE;
        handler.sendMessage(msg);
    }

    /**
     * The JS_STATE case skips a message while a newer one is queued, so after a burst the page
     * sees only the last info text.
     */
    public void sendState(String itemInfo) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("info", itemInfo);
        msg.setData(bundle);
        msg.what = JS_STATE;
        handler.sendMessage(msg);
    }

    /**
     * Posts JS_YYBFB_STATE_END, which is not deduplicated, so each call reaches TPPXEndState.
     */
    public void sendTppxEnd() {
        handler.sendEmptyMessage(JS_YYBFB_STATE_END);
    }

    /**
     * A burst of countdown values before the handler runs collapses to the earliest one queued.
     */
    public void sendTotalCountDown(int time) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        msg.setData(bundle);
        msg.what = JS_TOTAL_COUNT_DOWN;
        handler.sendMessage(msg);
    }

    public void sendStartAnimation() {
        handler.sendEmptyMessage(JS_START_ANIMATION);
    }

    /**
     * Posts with no payload; the page's stopAnimation is called once for the burst.
     */
    public void sendStopAnimation() {
        handler.sendEmptyMessage(JS_STOP_ANIMATION);
    }

    /**
     * Posts JS_START, which notifyStart turns into androidStartJS.
     */
    public void sendStart() {
        handler.sendEmptyMessage(JS_START);
    }

}
