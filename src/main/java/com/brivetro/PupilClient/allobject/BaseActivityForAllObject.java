/*
 * Base activity for a practice-paper screen that shows questions one at a time in a web view or a
 * PDF view, next to an answer sheet that lists every question number. Subclasses bind the
 * protected views, fill testList and questionCount, and call bindListeners, and setupAnswerList
 * before the sheet is first shown, because switchSheet refreshes the adapter that setupAnswerList
 * creates. Question navigation moves through navigateQuestion, jumpToQuestion and showQuestion,
 * which update currentIndex and then call the subclass hooks. Moving to the previous or next
 * question is allowed once per page load, through the pageLoaded flag that the web view's finish
 * callback sets. In PDF mode, loadPdf wires the page and zoom pickers, and a share flow renders
 * the whole document into one JPEG.
 */
package com.brivetro.PupilClient.allobject;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.entity.PracticeAllObjectBean;
import com.brivetro.PupilClient.utils.ImageSaver;
import com.brivetro.PupilClient.utils.ShareManager;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.utils.permission.PermissionCallback;
import com.brivetro.PupilClient.view.ItemPopupMenu;
import com.brivetro.PupilClient.view.ListPopupMenu;
import com.brivetro.PupilClient.view.MyPDFView;
import com.brivetro.PupilClient.view.MyWebView;
import com.brivetro.PupilClient.view.ShareDialog2;
import com.brivetro.PupilClient.view.RecyclerViewHolders.BaseListAdapter;
import com.brivetro.PupilClient.view.RecyclerViewHolders.CommonViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends ActivityManager, which provides requestPermission and activityStack; every view field
 * below may be null, and each method that touches one either checks it or expects the subclass to
 * have bound it.
 */
public class BaseActivityForAllObject extends ActivityManager {


    /**
     * Page picker popup, created only in initPageSelector from the PDF load callback;
     * onBackPressed checks it for null.
     */
    private ItemPopupMenu pagePopup;
    /**
     * Gate for the record-permission request in onWindowFocusChanged; it is never assigned in this
     * class, so only code that sets it can enable the request.
     */
    private boolean isReady;
    /**
     * Cleared on the first focused call that passes the isReady check, so the permission prompt is
     * requested at most once per instance.
     */
    private boolean firstFocus = true;
    /**
     * Total PDF pages; setPageText shows it as the denominator and the share click refuses
     * documents above 30.
     */
    int pageCount;
    ShareDialog2 shareDialog;


    /**
     * Zoom popup with three fixed levels, built in initZoomSelector.
     */
    private ListPopupMenu zoomPopup;
    /**
     * One-shot token: onPageLoaded sets it and consumePageLoaded clears it, so each page load
     * permits one prev/next step.
     */
    private boolean pageLoaded = false;
    /**
     * Created in onCreate and used by the answer sheet to judge correctness and whether a question
     * has any answer.
     */
    protected PracticeScoreCalculator answerJudge;
    /**
     * Built in onCreate as the storage root plus the AllSubject/ folder.
     */
    protected String savePath;

    ShareManager shareHelper;//分享
    /**
     * Last bitmap rendered for sharing; it is reused by the save option.
     */
    Bitmap shareBitmap;
    /**
     * Popup from showMorePopup; the share click dismisses it if it is still open.
     */
    PopupWindow morePopup;

    // ================= 以下控件在子类中按需绑定,null 表示该区域不存在 =================
    protected MyPDFView pdfView;
    protected MyWebView webView;
    protected ImageView resizeHandle;
    protected RecyclerView numberList;
    protected RelativeLayout pageLayout, answerSheetLayout;
    protected TextView pageIndicator, zoomIndicator;
    protected LinearLayout pageButton, zoomButton, shareButton;
    protected RelativeLayout prevButton, nextButton;
    protected ImageView openSheetButton, closeSheetButton;
    // ================= 状态 =================
    protected int currentIndex;        // 当前题目序号（从 0 开始）
    protected boolean pdfMode;
    /**
     * Cached layout params of webView, rewritten on every resize drag step.
     */
    private ViewGroup.LayoutParams webLayoutParams;
    /**
     * Flat question list indexed by question number minus one; the answer sheet reads local and
     * submitted answers from it.
     */
    protected List<PracticeAllObjectBean.TestArrBean.TestListBean> testList;
    /**
     * Number of questions; navigateQuestion treats index questionCount - 1 as the last question.
     */
    protected int questionCount;
    /**
     * Base file name (without .jpg) of the cached share image, also used by onDestroy to delete
     * it.
     */
    protected String imageName;
    protected boolean shareHidden;     // 为 false 时隐藏分享按钮


    /**
     * Drag handler step: a positive y (finger moving down) shrinks the web view and a negative y
     * grows it, and x is not used. With height 400 and y = 30 the height becomes 370. With height
     * 70 and y = 30 the result, 40, is not above 50, so the change is dropped and the view keeps
     * its height.
     */
    private void resizeWebView(int x, int y) {
        if (webView == null) return;
        webLayoutParams = webView.getLayoutParams();
        int w = webLayoutParams.height;
        if (w - y > 50) {
            webLayoutParams.height = webLayoutParams.height - y;
            webView.setLayoutParams(webLayoutParams);
        }

    }

    /**
     * Entry point used by the answer sheet: it always closes the sheet, but skips showQuestion
     * when the tapped question is already current, so the hooks are not run twice for the same
     * index. Unlike navigateQuestion, it does not consume the page-loaded token.
     */
    final void jumpToQuestion(int position) {
        switchSheet(false);
        if (currentIndex != position) {
            showQuestion(position);
        }

    }

    /**
     * 请求录音权限。由 {@link #onWindowFocusChanged} 在首次获得窗口焦点时触发。
     */
    private void requestRecordPermission() {
        // Each callback reacts to a different outcome: a grant does nothing, onConfirm finishes
        // every activity in the inherited stack, and cancel finishes only this one.
        requestPermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onConfirm() {
                activityStack.finishAll();
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    /**
     * 显示 / 隐藏答题卡
     *
     * @param show true: 展示答题卡 + 隐藏主界面；false: 反向
     */
    protected void switchSheet(boolean show) {
        // Subclasses without a sheet or page container leave these null, and the whole toggle
        // becomes a no-op.
        if (answerSheetLayout == null || pageLayout == null) return;
        if (show) {
            // 先触发子类钩子，再刷新答题卡
            onSheetShowing();
            // Both hooks run before the refresh; numberAdapter must already exist here, which
            // means setupAnswerList has to run before the sheet is opened.
            onSheetHiding();
            numberAdapter.notifyDataSetChanged();
            // The visibility checks make repeated calls with the same argument harmless; the page
            // is set INVISIBLE rather than GONE, so it keeps its layout space while the sheet
            // covers it.
            if (answerSheetLayout.getVisibility() != View.VISIBLE) {
                answerSheetLayout.setVisibility(View.VISIBLE);
                pageLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (answerSheetLayout.getVisibility() != View.INVISIBLE) {
                answerSheetLayout.setVisibility(View.INVISIBLE);
                pageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示第 {@code pop} 题（不触发导航/页面加载判定）。
     */
    protected void showQuestion(int pop) {
        // The same two sheet hooks run on every question change, so subclasses can save and
        // restore state around the switch; they run while currentIndex still holds the old
        // question.
        onSheetShowing();
        onSheetHiding();
        currentIndex = pop;
        onQuestionPrepare(pop);
        onQuestionChanged(pop);
    }

    /**
     * 子类钩子：showQuestion 中在 currentIndex 更新后、{@link #onQuestionChanged} 之前调用。
     */
    public void onQuestionPrepare(int position) {
    }

    /**
     * 题目切换完成后的钩子。showQuestion 末尾会在 currentIndex 更新后调用。
     */
    public void onQuestionChanged(int position) {

    }

    protected void onSheetHiding() {
    }

    protected void onSheetShowing() {
    }

    /**
     * 页面已加载完成时清除标记并返回 true；否则弹 Toast 提示并返回 false。
     */
    protected boolean consumePageLoaded() {
        // Returns true at most once per load: two quick taps after one onPageLoaded give true for
        // the first tap and a toast plus false for the second.
        if (pageLoaded) {
            pageLoaded = false;
            return true;
        }
        Toast.makeText(this, "亲，您点的太快了！", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Accepts null or an already hidden dialog, so callers can dismiss unconditionally.
     */
    protected void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Configures the PDF view from a file path: page changes update the page text and popup
     * selection, and load completion builds the page picker, the zoom picker and the share button.
     * The scale listener keeps the zoom text in step with pinch zooming. Any exception during
     * setup is printed and swallowed, so callers get no failure signal.
     */
    protected void loadPdf(final String path) {
        File file = new File(path);
        PDFView.Configurator configurator;
        try {
            configurator = pdfView.fromFile(file);
            configurator.defaultPage(0);
            configurator.onPageChange(new OnPageChangeListener() {
                @Override
                public void onPageChanged(int page_num, int pageCount_num) {
                    Log.i("TTT", "onPageChanged: ---page:" + page_num + "---pageCount:" + pageCount_num);
                    setPageText(pageIndicator, page_num);
                    // pagePopup is assigned in initPageSelector, which runs from the load callback
                    // below.
                    pagePopup.setSelectedIndex(page_num);
                }
            });


            configurator.enableAnnotationRendering(true);

            configurator.onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int pageTotal) {
                    initPageSelector(pageIndicator, pageTotal);//用于页面跳转选择器
                    initZoomSelector(zoomIndicator);//缩放比例选择器

                    initShareButton(path);

                }
            });

            // No scroll handle is attached; pages are separated by 10 units of spacing.
            configurator.scrollHandle(null);
            configurator.spacing(10);
            configurator.load();


            pdfView.setMyScaleListener(new MyPDFView.ScaleListener() {
                @Override
                public void onPercentChanged(int percent) {

                    // A reported percent of 150 is shown as "150%", which can differ from the
                    // three fixed picker labels.
                    String zoomStr = percent + "%";
                    setZoomText(zoomIndicator, zoomStr);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty or null messages are ignored, so callers can pass unchecked text.
     */
    protected void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Renders every page of the PDF into one tall bitmap, top to bottom. The width and the total
     * height come from page 0 (height times page count), and page i is drawn at y = i times its
     * own height. For 3 pages of 800 px, the bitmap is 2400 px tall and the pages land at 0, 800
     * and 1600. Below API 21 it returns null.
     */
    protected Bitmap pdfToBitmap(String pdfPath) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // PdfRenderer 需要 API 21 及以上；将所有页面纵向拼接成一张图
            File file = new File(pdfPath);
            try {
                PdfRenderer renderer;
                ParcelFileDescriptor mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
                renderer = new PdfRenderer(mFileDescriptor);
                int pageCount = renderer.getPageCount();
                // An empty document returns null before any bitmap is allocated.
                if (pageCount <= 0) return null;
                PdfRenderer.Page page;
                Canvas canvas = null;
                for (int i = 0; i < pageCount; i++) {
                    page = renderer.openPage(i);
                    int currentHeight = page.getHeight();
                    int currentWidth = page.getWidth();
                    if (i == 0) {
                        int totalHeight = currentHeight * pageCount;
                        bitmap = Bitmap.createBitmap(currentWidth, totalHeight, Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                        // Filled white first, because ARGB_8888 bitmaps start transparent and
                        // would otherwise show through blank areas.
                        canvas.drawColor(Color.parseColor("#ffffff"));
                    }

                    Bitmap bmp = null;
                    // Each page renders into its own scratch bitmap and is closed before the next
                    // page opens, because the renderer allows only one open page at a time.
                    bmp = Bitmap.createBitmap(currentWidth, currentHeight, Bitmap.Config.ARGB_8888);
                    page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    canvas.drawBitmap(bmp, 0, i * currentHeight, null);
                    page.close();
                }
                mFileDescriptor.close();
                renderer.close();

                return bitmap;

            } catch (Exception e) {
                // On failure the trace is printed and whatever bitmap exists is returned: null if
                // page 0 never got that far, otherwise a partly drawn image.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 初始化 页面选择使用
     */
    protected void initPageSelector(final TextView textView, int pageCount) {
        // The field must be set before setPageText, which reads it for the total; for example, 12
        // pages show "第1/12页".
        this.pageCount = pageCount;
        setPageText(textView, 0);//默认为第一页

        pageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagePopup.showPopup(pageButton);// 显示弹出列表
            }

        });


        //选择列表
        List<String> singleMenus = new ArrayList<>();
        // Menu item i is labelled with page i + 1, so the popup position equals the zero-based
        // page index passed to jumpTo.
        for (int i = 0; i < pageCount; i++) {
            singleMenus.add("第" + (i + 1) + "页");
        }

        pagePopup = new ItemPopupMenu(this);
        pagePopup.showItems(singleMenus);
        pagePopup.setListener(new ItemPopupMenu.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                setPageText(textView, pos);

                // The second argument animates the jump; the page-change listener from loadPdf
                // then refreshes the indicator as well.
                pdfView.jumpTo(pos, true);


            }
        });


    }


    /**
     * 初始化 分享
     */
    protected void initShareButton(final String pdfPath) {

        // The button is hidden when shareHidden is false, yet it still receives a click listener
        // below.
        if (!shareHidden) {
            shareButton.setVisibility(View.GONE);//不显示

        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against building a huge bitmap: the image height grows with page count,
                // so documents over 30 pages are refused with a toast.
                if (pageCount > 30) {
                    Toast.makeText(BaseActivityForAllObject.this, "文档太大，无法生成图片", Toast.LENGTH_LONG).show();
                    return;
                }


                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }



                // The dialog is created once and reused; a fresh selection listener is attached on
                // every click, replacing the previous one.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog2(BaseActivityForAllObject.this);

                }


                shareDialog.showWithTitle("试卷分享");
                shareDialog.setSelectionListener(new ShareDialog2.OnShareSelectedListener() {
                    @Override
                    public void onSelected(int index, String title) {
                        if (shareHelper == null) {
                            shareHelper = new ShareManager(BaseActivityForAllObject.this);
                        }


                        String path = shareHelper.getShareDir();
                        // The rendered JPEG is cached in the share directory under imageName, so
                        // repeated shares reuse the file until onDestroy deletes it.
                        boolean fileExists = shareHelper.fileExists(path, imageName + ".jpg");

                        if (!fileExists) {
                            shareBitmap = pdfToBitmap(pdfPath);
                            ImageSaver.saveBitmap(shareBitmap, path, imageName + ".jpg");
                        }

                        // Built by plain string concatenation, unlike onDestroy, which builds the
                        // same file with the File(parent, child) form.
                        String shareFilename = path + imageName + ".jpg";
                        // The chosen item title picks the action: one title goes to
                        // onShareComplete, two call share with target 0 or 1, and the save title
                        // writes the bitmap. Any other title does nothing.
                        switch (title) {
                            case "微博":
                                shareHelper.onShareComplete("", "", "", shareFilename);
                                break;
                            case "微信好友":

                                shareHelper.share(0, "", "", "", shareFilename);
                                break;
                            case "朋友圈":

                                shareHelper.share(1, "", "", "", shareFilename);
                                break;


                            case "保存图片":
                                // shareBitmap is assigned only when the cached file had to be
                                // generated above, so this passes the bitmap from this activity's
                                // last render.
                                shareHelper.saveBitmap(shareBitmap);
                                break;

                        }

                    }
                });

            }
        });
    }

    /**
     * Sets up the zoom picker with three labels whose positions map to scales 1.0, 1.75 and 3.0.
     * The indicator starts at the first label, "100%".
     */
    protected void initZoomSelector(final TextView textView) {

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                zoomPopup.showPopup(zoomButton);// 显示弹出列表
            }
        });

        final List<String> zoomMenus = new ArrayList<>();
        zoomMenus.add("100%");
        zoomMenus.add("175%");
        zoomMenus.add("300%");

        setZoomText(textView, zoomMenus.get(0));//默认为第一个


        zoomPopup = new ListPopupMenu(this);
        zoomPopup.showItems(zoomMenus);
        zoomPopup.setListener(new ListPopupMenu.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                setZoomText(textView, zoomMenus.get(position));
                // The switch must stay in step with the order of zoomMenus; a new label needs a
                // matching case here, or selecting it would change only the text.
                switch (position) {
                    case 0:
                        pdfView.zoomWithAnimation(1.0f);
                        break;
                    case 1:
                        pdfView.zoomWithAnimation(1.75f);
                        break;
                    case 2:
                        pdfView.zoomWithAnimation(3f);
                        break;
                }

            }
        });


    }


    /**
     * Shows the more-options popup below the given anchor with its right edge aligned to the
     * anchor's right edge, and stores it in morePopup so the share click can close it.
     */
    public PopupWindow showMorePopup(LinearLayout relative) {

        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_more, null);

        morePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

            @Override
            public void showAsDropDown(View anchor) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);
                }
                super.showAsDropDown(anchor);
            }
        };

        // 设置弹出窗口特征
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setOutsideTouchable(true);

        ((ImageView) contentView.findViewById(R.id.dialog_bg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (morePopup != null && morePopup.isShowing())
                    morePopup.dismiss();

            }
        });

        // Measuring with 0,0 (UNSPECIFIED) gives the content's natural width before it is shown.
        // With content 300 px wide and an anchor 120 px wide, differ is 180, so shifting left by
        // 180 lines up the right edges, 10 px below the anchor.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int differ = width - relative.getWidth();
        morePopup.showAsDropDown(relative, -differ, 10);
        return morePopup;

    }

    /**
     * Builds the answer sheet: one row per question group, showing its title and score, with a
     * 5-column grid of question numbers. Mode 0 shows the full score and fills in each answered
     * number. Mode 1 shows the user's score over the full score (or "--" when my_score_open is
     * false) and colours each number by its result. The adapter is stored in numberAdapter for
     * switchSheet to refresh.
     */
    protected BaseListAdapter setupAnswerList(RecyclerView recyclerView, List<PracticeAllObjectBean.TestArrBean> arrList, int mode, String flowChart, boolean my_score_open, boolean show_score) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        numberAdapter = new BaseListAdapter<PracticeAllObjectBean.TestArrBean>(this, arrList, R.layout.item_question_group) {

            private List<PracticeAllObjectBean.TestArrBean.TestListBean> questionList;

            @Override
            public void bindItem(CommonViewHolder holder, PracticeAllObjectBean.TestArrBean group, int position) {
                holder.setText(R.id.tv_question_name, group.getRemark_title());
                if (mode == 0) {
                    holder.setText(R.id.tv_question_score, group.getBig_score() + "分");
                } else if (mode == 1) {
                    if (my_score_open) {
                        holder.setText(R.id.tv_question_score, group.getUser_big_score() + "分 / " + group.getBig_score() + "分");
                    } else {
                        holder.setText(R.id.tv_question_score, "--分 / " + group.getBig_score() + "分");
                    }
                }


                // The field is overwritten on every group bind, right before it is handed to that
                // row's inner adapter.
                questionList = group.getTest_list();


                RecyclerView rv_questions = (RecyclerView) holder.findView(R.id.rv_questions);
                rv_questions.setLayoutManager(new GridLayoutManager(BaseActivityForAllObject.this, 5));
                rv_questions.setAdapter(new BaseListAdapter<PracticeAllObjectBean.TestArrBean.TestListBean>(BaseActivityForAllObject.this, questionList, R.layout.item_question) {

                    @Override
                    public void bindItem(CommonViewHolder holder, PracticeAllObjectBean.TestArrBean.TestListBean bean, int position) {
                        holder.setText(R.id.tv_item_question, "" + bean.getNum());
                        if (mode == 0) {
                            if (testList != null) {
                                // Question numbers start at 1 and index the flat testList, so
                                // number 7 reads testList.get(6); a number above testList.size()
                                // would throw here.
                                PracticeAllObjectBean.TestArrBean.TestListBean data = testList.get(bean.getNum() - 1);//num 从 1 开始
                                boolean addColor = false;
                                String[] answers = data.getLocalUserAnswer();
                                // A question counts as answered if any slot is non-empty: {"",
                                // "B"} is answered and {"", ""} is not.
                                if (answers != null && answers.length > 0) {
                                    for (int i = 0; i < answers.length; i++) {
                                        String s = answers[i];
                                        if (!(TextUtils.isEmpty(s))) {
                                            addColor = true;
                                            break;
                                        }

                                    }
                                } else {
                                    addColor = false;
                                }
                                // Styles are only applied, never reset, when the condition fails.
                                if (addColor) {
                                    holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg);
                                    holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                }

                            }
                        } else if (mode == 1) {
                            // Local types 1 to 3 are always judged when a judge exists; types 4
                            // and 5 are judged only when flowChart is "1", and type 4 also when
                            // answer_type is "2". Other questions of type 4 or 5 get the answered
                            // style whenever show_score is true. Types outside 1 to 5 stay
                            // unstyled.
                            int type = bean.getLocalType();
                            switch (type) {
                                case 1:
                                case 2:
                                case 3: {

                                    if (answerJudge != null) {
                                        boolean isFullyCorrect = answerJudge.isFullyCorrect(bean);
                                        // With show_score, a question is green-styled only if
                                        // fully correct, and anything else (wrong, partial or
                                        // blank) gets the false style. Without it, only answered
                                        // questions are marked, using the neutral answered style.
                                        if (show_score) {

                                            if (isFullyCorrect) {//全对
                                                holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_true);
                                                holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));

                                            } else {///有错有对有空，都是错
                                                holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_false);
                                                holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                            }
                                        } else {
                                            //都不显示正确答案和分
                                            if (answerJudge.hasAnyText(testList.get(bean.getNum() - 1).getUser_answer_text(), testList.get(bean.getNum() - 1).getUser_answer_photo())) {
                                                holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_answer);
                                                holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                            }
                                        }
                                    }
                                }
                                break;

                                case 4: {
                                    if (!TextUtils.isEmpty(flowChart) && "1".equals(flowChart)) {


                                        if (answerJudge != null) {
                                            boolean isFullyCorrect = answerJudge.isFullyCorrect(bean);
                                            if (show_score) {
                                                if (isFullyCorrect) {//全对
                                                    holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_true);
                                                    holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));

                                                } else {///有错有对有空，都是错
                                                    holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_false);
                                                    holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                                }
                                            } else {
                                                if (answerJudge.hasAnyText(testList.get(bean.getNum() - 1).getUser_answer_text(), testList.get(bean.getNum() - 1).getUser_answer_photo())) {
                                                    holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_answer);
                                                    holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                                }
                                            }


                                        }

                                    } else {

                                        String answer_type = bean.getAnswer_type();
                                        if (!TextUtils.isEmpty(answer_type) && "2".equals(answer_type)) {
                                            if (answerJudge != null) {
                                                boolean isFullyCorrect = answerJudge.isFullyCorrect(bean);
                                                if (show_score) {
                                                    if (isFullyCorrect) {//全对
                                                        holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_true);
                                                        holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));

                                                    } else {///有错有对有空，都是错
                                                        holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_false);
                                                        holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                                    }
                                                } else {
                                                    if (answerJudge.hasAnyText(testList.get(bean.getNum() - 1).getUser_answer_text(), testList.get(bean.getNum() - 1).getUser_answer_photo())) {
                                                        holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_answer);
                                                        holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                                    }
                                                }


                                            }

                                        } else {
                                            if (show_score) {

                                                holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_answer);
                                                holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));

                                            } else {
                                                //都不显示正确答案和分
                                                if (answerJudge.hasAnyText(testList.get(bean.getNum() - 1).getUser_answer_text(), testList.get(bean.getNum() - 1).getUser_answer_photo())) {
                                                    holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_answer);
                                                    holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                                case 5: {
                                    if (!TextUtils.isEmpty(flowChart) && "1".equals(flowChart)) {


                                        if (answerJudge != null) {
                                            boolean isFullyCorrect = answerJudge.isFullyCorrect(bean);
                                            if (show_score) {
                                                if (isFullyCorrect) {//全对
                                                    holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_true);
                                                    holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));

                                                } else {///有错有对有空，都是错
                                                    holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_false);
                                                    holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                                }
                                            } else {
                                                if (answerJudge.hasAnyText(testList.get(bean.getNum() - 1).getUser_answer_text(), testList.get(bean.getNum() - 1).getUser_answer_photo())) {
                                                    holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_answer);
                                                    holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                                }
                                            }


                                        }

                                    } else {

                                        if (show_score) {

                                            holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_answer);
                                            holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));

                                        } else {
                                            //都不显示正确答案和分
                                            if (answerJudge.hasAnyText(testList.get(bean.getNum() - 1).getUser_answer_text(), testList.get(bean.getNum() - 1).getUser_answer_photo())) {
                                                holder.setBackgroundRes(R.id.tv_item_question, R.drawable.rx_text_item_bg_answer);
                                                holder.setTextColor(R.id.tv_item_question, Color.parseColor("#ffffff"));
                                            }
                                        }
                                    }

                                }
                                break;


                            }
                        }


                        // The click reads the number from the cell's text rather than the bound
                        // bean, so the label text must stay a plain integer; "12" jumps to index
                        // 11.
                        holder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //展示当前的
                                TextView tv_item_question = (TextView) holder.findView(R.id.tv_item_question);
                                String id_string = tv_item_question.getText().toString();
                                if (!TextUtils.isEmpty(id_string)) {
                                    int index = Integer.parseInt(id_string);
                                    jumpToQuestion(index - 1);
                                } else {
                                    showToast("空序号");
                                }

                            }
                        });
                    }


                });

            }
        };
        recyclerView.setAdapter(numberAdapter);
        return numberAdapter;
    }

    //页面加载完成，允许翻题，防止快速翻页
    public void onPageLoaded() {
        // Called from the web view's onPageFinished in bindListeners; subclasses may call it
        // themselves, for example in PDF mode.
        pageLoaded = true;
    }

    /**
     * Set only by setupAnswerList.
     */
    private BaseListAdapter numberAdapter;

    /**
     * pos is zero-based: pos 2 in a 10-page document shows "第3/10页".
     */
    protected void setPageText(final TextView textView, int pos) {
        textView.setText("第" + (pos + 1) + "/" + pageCount + "页");


    }

    protected void setZoomText(final TextView textView, String text) {
        textView.setText(text);
    }


    /**
     * Attaches the listeners only to the controls the subclass bound, so it should run after the
     * view fields are assigned; calling it again replaces the previous listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindListeners() {
        if (prevButton != null) {
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateQuestion(0);
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateQuestion(1);
                }
            });
        }
        if (openSheetButton != null) {
            openSheetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchSheet(true);
                }
            });
        }
        if (closeSheetButton != null) {
            closeSheetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchSheet(false);
                }
            });
        }
        if (resizeHandle != null) {
            resizeHandle.setOnTouchListener(new View.OnTouchListener() {
                private int lastX, lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN records the start point. Each MOVE then applies only the delta since
                    // the last event and moves the reference point, so drags add up step by step.
                    // Raw screen coordinates keep the delta independent of the handle's own
                    // movement.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            int offX = (int) event.getRawX() - lastX;
                            int offY = (int) event.getRawY() - lastY;
                            resizeWebView(offX, offY);
                            //更新拖动开始位置
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_DOWN:
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            break;
                    }
                    // Returning true for every event claims the gesture, which is what keeps MOVE
                    // events coming after DOWN.
                    return true;
                }
            });
        }


        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    // Each finished page load re-arms one prev/next step through
                    // consumePageLoaded.
                    onPageLoaded();
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, final JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
        }
    }
 
    /**
     * The dialog cannot be cancelled, so the caller must keep the returned instance and close it,
     * for example with dismissDialog.
     */
    protected ProgressDialog showProgress(String title,
                                          String message) {
        ProgressDialog waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle(title);
        waitingDialog.setMessage(message);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
        return waitingDialog;

    }

    /**
     * 翻题入口：direction == 0 为上一题，direction == 1 为下一题。
     */
    public void navigateQuestion(int direction) {
        // Going back from index 0 only shows a toast. The currentIndex > 0 test leaves negative
        // indices with no action.
        if (direction == 0) {// prev
            if (currentIndex == 0) {
                showToast("亲，已经是第一题了！");
            } else if (currentIndex > 0) {
                if (!consumePageLoaded()) return;
                showQuestion(currentIndex - 1);
            }
        } else if (direction == 1) {// next
            // Going forward from the last question opens the answer sheet without consuming the
            // page-loaded token; with questionCount 0 this test never matches, so any forward step
            // still needs a loaded page.
            if (currentIndex == questionCount - 1) {
                // 最后一题再翻，等价点击「打开答题卡」
                switchSheet(true);
            } else {
                if (!consumePageLoaded()) return;
                showQuestion(currentIndex + 1);
            }
        }
    }

    // ================= Activity 基础钩子 =================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 10001 are passed to the share helper, but only if a share has
        // already created it in this activity.
        if (requestCode == 10001) {
            if (shareHelper != null) {
                shareHelper.handleIntent(data);

            }
        }


    }


    @Override
    public void onBackPressed() {
        // One back press closes any open picker popups, both if both are showing; the activity
        // handles back normally only when neither popup was open.
        boolean dismissed = false;
        if (pagePopup != null && pagePopup.isPopupShowing()) {
            pagePopup.dismissPopup();
            dismissed = true;
        }

        if (zoomPopup != null && zoomPopup.isPopupShowing()) {
            zoomPopup.dismissPopup();
            dismissed = true;
        }

        if (!dismissed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The judge is created here, so setupAnswerList's mode 1 colouring relies on onCreate
        // having run first.
        answerJudge = new PracticeScoreCalculator(this);
        savePath = StorageUtils2.getStoragePath(0L);
        savePath = savePath + "AllSubject/";

    }

    @Override
    protected void onDestroy() {
        // Deletes the cached share JPEG, so the next instance renders a fresh image; this is
        // skipped if sharing was never used.
        super.onDestroy();
        if (shareHelper != null) {
            String path = shareHelper.getShareDir();
            File currentFile = new File(path, imageName + ".jpg");
            shareHelper.deleteRecursive(currentFile);

        }
    }

    /**
     * 首次获得窗口焦点时请求录音权限。
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Both isReady and a first focus gain are required; focus losses and later focus gains
        // never request again.
        if (isReady) {
            if (firstFocus && hasFocus) {
                firstFocus = false;

                requestRecordPermission();
            }
        }

    }

}
