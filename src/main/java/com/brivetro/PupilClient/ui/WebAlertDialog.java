/*
 * Builds its whole view in code: a WebView 400 dp tall above a row of equal-width text buttons.
 * newInstance puts the four values into the arguments Bundle, and onCreate copies them into
 * fields. 关闭 only dismisses the dialog; the navigation and read-marking happen only in the
 * optional second button.
 */
package com.brivetro.PupilClient.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivetro.PupilClient.activity.CompetitionDetailActivity;
import com.brivetro.PupilClient.utils.DensityUtils;
import com.brivetro.PupilClient.utils.MessageStore;

/**
 * Competition alert raised by the message poll (ForceOfflineService.AlertListener). The page shown
 * is the alert's own page (alert_url) when it has one, else its url; "查看详情" opens the url in
 * CompetitionDetailActivity with the alert's category as the detail type and marks the message read.
 */
public class WebAlertDialog extends DialogFragment {

    /**
     * Filled from the arguments in onCreate; they stay 0 or null if no arguments were set.
     */
    private int alertCategory;
    private int messageId;
    private String alertUrl;
    private String url;

    public static WebAlertDialog newInstance(int alertCategory, int messageId, String alertUrl, String url) {
        WebAlertDialog dialog = new WebAlertDialog();
        Bundle args = new Bundle();
        args.putInt("alertCategory", alertCategory);
        args.putInt("messageId", messageId);
        args.putString("alertUrl", alertUrl);
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than from constructor parameters means a dialog the
        // framework rebuilds gets the same values back.
        Bundle args = getArguments();
        if (args != null) {
            alertCategory = args.getInt("alertCategory");
            messageId = args.getInt("messageId");
            alertUrl = args.getString("alertUrl");
            url = args.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the window's content is set, so it happens here; the
        // null checks cover the case where the fragment shows no dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        WebView webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled, and wide viewport plus overview mode scale the page to fit the
        // dialog's width.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // With a plain WebViewClient, links are followed inside this WebView instead of being
        // handed to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 400)));
        // Null and "" are treated alike. Example: alertUrl "" and url "u" loads "u" and shows only
        // 关闭; alertUrl "a" and url "u" loads "a" and adds 查看详情.
        boolean hasOwnPage = !TextUtils.isEmpty(alertUrl);
        webView.loadUrl(hasOwnPage ? alertUrl : url);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        TextView closeView = button("关闭");
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(closeView);
        // The detail button is offered only when the page shown is not already the url.
        if (hasOwnPage && !TextUtils.isEmpty(url)) {
            TextView detailView = button("查看详情");
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is: mark as read, open the detail screen, then dismiss; dismissing
                    // last keeps getActivity() available for the start call.
                    new MessageStore().markAsRead(messageId);
                    CompetitionDetailActivity.start(getActivity(), alertCategory, url);
                    dismiss();
                }
            });
            buttons.addView(detailView);
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Makes one row button with 16 sp text and equal padding on every side.
     */
    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // 12 dp is converted to pixels for the current screen density.
        int padding = DensityUtils.dp2px(getContext(), 12);
        view.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 shares the row equally: one button fills the whole width, and two
        // take half each.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }
}
