/*
 * Shows one image in a dialog by building a small HTML page around the image URL, writing it to
 * html/picture.html under the root path from StorageUtils2, and loading that file into a WebView.
 * newInstance stores the URL in the arguments and onCreate copies it into pictureUrl. onCreateView
 * then finds the WebView and calls loadPicture, so the URL must be read before the view is built.
 * onStart centres the window and sizes it to 360 by 550 dp. Every display rewrites the same file,
 * so all dialogs share one page on disk.
 */
package com.brivetro.PupilClient.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

public class PictureDialogFragment extends DialogFragment {
    private static PictureDialogFragment instance;
    private WebView webView;
    private WebView previousWebView;
    private String pictureUrl;

    /**
     * Builds the page as a string, saves it through saveHtmlToSdCard, then configures the WebView
     * and loads the saved file by its file URL rather than from the string.
     */
    private void loadHtml(String url) {
        String web = "";
        web += "<!DOCTYPE html> <html>";
        web += "<head><meta charset=\"utf-8\" />";

        //添加JS
        web += "<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script> ";

        web += "</head>";

        web += "<body>";
        // htmlEncode escapes quotes and angle brackets in the URL so it cannot end the src
        // attribute early. String.valueOf turns a null URL into the text null instead of throwing.
        web += "<img src=\"" + TextUtils.htmlEncode(String.valueOf(url)) + "\" overflow-y=\"hidden\" width=\"100%\" height=\"100%\"/>";

        web += "</body>";
        web += "</html>";

        // The file has to be written before loadUrl below. If saving returns early or fails, the
        // WebView loads whatever picture.html already holds on disk.
        saveHtmlToSdCard(web);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        // 设置缩放大小
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);//隐藏缩放按钮
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放>
        // Text is drawn at 200 percent. Together with the wide viewport and overview mode, the
        // page is fitted to the view width and can then be pinch-zoomed without on-screen buttons.
        settings.setTextZoom(200);//网页内容的缩放百分比
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        //加载网页
        String rootPath = StorageUtils2.getRootPath(5000L);
        // Must match the folder saveHtmlToSdCard writes to, since both build root + "html/" from
        // the same getRootPath call.
        String htmlDir = rootPath + "html/";

        // 关闭滚动容器及滚动条
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.loadUrl("file:///" + htmlDir + "picture.html");
    }

    private void loadPicture() {
        loadHtml(pictureUrl);
    }

    public static PictureDialogFragment newInstance(String url) {
        instance = new PictureDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Writes the page only when external storage is mounted and StorageUtils2 returns a path other
     * than NO_PATH; the NO_PATH case shows a toast instead. Any exception during writing is logged
     * and swallowed, so the dialog still opens.
     */
    private void saveHtmlToSdCard(String result) {
        //如果手机已插入sd卡
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }
        try {
            String rootPath = StorageUtils2.getRootPath(5000L);
            if ("NO_PATH".equals(rootPath)) {
                Toast.makeText(getContext(), "存储空间不足", Toast.LENGTH_SHORT).show();
                return;
            }
            String PATH = rootPath + "html/";
            File file = new File(PATH);
            // mkdirs also creates missing parent folders. The later mkdir on the same path only
            // acts if that first attempt left no folder.
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }

            File myFilePath = new File(PATH);
            File myFile = new File(PATH + "picture.html");

            if (!myFilePath.exists()) {
                Log.d("TestFile", "Create the path:" + PATH);
                myFilePath.mkdir();
            }

            if (!myFile.exists()) {
                Log.d("TestFile", "Create the file:" + "picture.html");
                myFile.createNewFile();
            }

            // FileOutputStream without append truncates the file, so each call replaces the
            // previous page. getBytes uses the platform charset, which is UTF-8 on Android and
            // matches the page's meta charset.
            FileOutputStream out = new FileOutputStream(myFile);
            out.write(result.getBytes());
            out.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pictureUrl = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A window feature must be requested before content is added. That is why FEATURE_NO_TITLE
        // is requested here, before the inflated view is returned.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        //取消该Dialog的TitleBar
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            // Tapping outside the dialog or pressing back dismisses it.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        View view = inflater.inflate(R.layout.dialog_fragment_picture, container, false);
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = (WebView) view.findViewById(R.id.fragment_picture_webview);
        loadPicture();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Tear-down order: blank the page and clear history, detach from the parent, then destroy.
        // A WebView must be out of the view tree before destroy is called.
        if (previousWebView != null) {
            previousWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                    null);
            previousWebView.clearHistory();
            ((ViewGroup) previousWebView.getParent()).removeView(previousWebView);
            previousWebView.destroy();
            previousWebView = null;
        }
        super.onDestroyView();
    }

    @TargetApi(19)
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // dpToPx converts the fixed 360 by 550 dp size to pixels for this device. The values
            // are written into the layout params and then applied through setLayout.
            WindowManager.LayoutParams wlp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
            // 设置居中
            wlp.gravity = Gravity.CENTER;
            // 设置宽度
            wlp.width = ScreenUtils.dpToPx(getActivity(), 360.0F);
            // 设置高度
            wlp.height = ScreenUtils.dpToPx(getActivity(), 550.0F);
            if (window != null) {
                // 设置窗口
                window.setLayout(wlp.width, wlp.height);
            }
            // Repeats the black background already set in onCreateView, this time from a colour
            // resource.
            window.setBackgroundDrawableResource(android.R.color.black);
        }
    }
}
