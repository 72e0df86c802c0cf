/*
 * Runs a dialog that steers the user to a separate app for junior-high (type 2) or senior-high
 * (type 3) work. If that app is installed, the dialog opens it; otherwise it fetches the app's
 * version info, switches to a download-progress layout, downloads the APK and hands it to the
 * installer. showOtherAppDialog is the entry point, and its left button goes either to launchApp
 * or to checkVersion. The checkVersion callback calls showDownloadProgress before startDownload,
 * so the progress views the download callbacks write into are already bound. ApkUpdater performs
 * the version request, download, cancel and install steps, and showMessage is a separate
 * one-button notice.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CheckVersionBean;
import com.brivetro.PupilClient.entity.PresenterStudentMenUBean;
import com.brivetro.PupilClient.utils.ApkUpdater;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.utils.StudentInfoService;

import java.io.File;
import java.util.List;

public class AppDownloadDialog extends Dialog {
    private TextView cancelText;
    private TextView versionText;
    private LinearLayout infoLayout;
    private LinearLayout contentLayout;
    private TextView noticeText;
    private TextView reminderText;
    private TextView hintText;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private TextView downloadedText;
    private TextView totalText;
    private LinearLayout downloadLayout;
    private Context context;
    private String packageName;
    private boolean installed;
    private final ApkUpdater updater;

    /**
     * Returns the caller's own context when the package matches. Otherwise it creates a context
     * for the target package with the ignore-security and include-code flags, and returns null
     * (after printing the stack trace) if the package is not found.
     */
    public static Context getPackageContext(Context sourceContext, String targetPackageName) {
        if (sourceContext.getPackageName().equals(targetPackageName)) {
            return sourceContext;
        } else {
            try {
                return sourceContext.createPackageContext(targetPackageName,
                        Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
    /**
     * Builds a MAIN/LAUNCHER intent that starts in a new task and lists every launcher activity
     * the PackageManager can see. It takes the first activity whose package equals packageName and
     * targets the intent at that component.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // 通过PackageManager查询应用的主Activity
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        String mainClsName = null;
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo info = resolveInfos.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                mainClsName = info.activityInfo.name;
                break;
            }
        }
        // No matching launcher activity was found, for example because the package is absent or
        // hidden from the query, so callers get null instead of an untargeted intent.
        if (TextUtils.isEmpty(mainClsName)) {
            return null;
        }
        intent.setComponent(new ComponentName(packageName, mainClsName));
        return intent;
    }
    /**
     * An empty name counts as not installed. Otherwise only the existence of package info matters,
     * and NameNotFoundException maps to false.
     */
    private boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
    /**
     * Both a package context and a launch intent are required, and the activity is started from
     * the package context. A false result makes the left-button handler show a toast asking the
     * user to grant the installed-apps permission.
     */
    public static boolean launchApp(Context context, String packageName) {
        Context packageContext = getPackageContext(context, packageName);
        Intent intent = getLaunchIntent(context, packageName);
        if (packageContext != null && intent != null) {
            packageContext.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }
    /**
     * Requests the menu data through StudentInfoService and only logs the outcome. The right
     * button runs this after dismissing the dialog.
     */
    private void loadPresenterMenu(){
        Log.i("BaseObserver","upDataPresenterStudentMenu-study= ");
        new StudentInfoService(context).getSeniorTrailCourseMsg(new StudentInfoService.SeniorTrailCallback() {
            @Override
            public void onError(String errorInfo) {
                Log.i("BaseObserver","errorInfo= ");
            }
            @Override
            public void onSuccess(PresenterStudentMenUBean bean) {
                Log.i("BaseObserver","bean1= "+bean);
                if(bean != null) {
                    bean.getNoticeMsg();
                }
            }
        });
    }
    /**
     * Creates the single ApkUpdater that every version request, download, cancel and install in
     * this dialog goes through.
     */
    private AppDownloadDialog(Context context,int themeResId) {
        super(context, themeResId);
        this.context = context;
        updater = new ApkUpdater(context);
    }
    public AppDownloadDialog(Context context) {
        this(context, R.style.MyDialogStyle);
    }
    /**
     * On completion the dialog is dismissed if it is showing, and the APK file goes to the
     * installer. An error only dismisses the dialog.
     */
    private void downloadApk(int type, String apkUrl, String filePath) {
        updater.downloadToolApk(type, apkUrl, filePath, new ApkUpdater.DownloadCallback() {
            @Override
            public void onDownloaded(File apkFile) {
                if (AppDownloadDialog.this.isShowing()) {
                    AppDownloadDialog.this.dismiss();
                }
                updater.installApk(context, apkFile);
            }

            @Override
            public void onProgress(long totalLen, long readLen, boolean done) {
                Log.i("DownloadOtherAppDialog", "onProgress: 111111111111111::"+(isShowing()));
                    if (AppDownloadDialog.this.isShowing()) {
                        Log.i("DownloadOtherAppDialog", "onProgress: 111111111111111");
                        // Byte counts are truncated to whole megabytes. For example, totalLen
                        // 52428800 gives 50 and readLen 26214400 gives 25, so the percentage is
                        // 25*100/50 = 50. A file under 1 MB gives a total of 0, which the guard
                        // below turns into 0% and not a division by zero.
                        int totalLengthMB =(int) (totalLen / 1024 / 1024);
                        setTotalSize(totalLengthMB);
                        int currentLengthMB = (int) (readLen / 1024 / 1024);
                        setDownloadedSize(currentLengthMB);
                        int percentage = totalLengthMB > 0 ? currentLengthMB * 100 / totalLengthMB : 0;
                        Log.i("DownloadOtherAppDialog", "onProgress: 00000000:::::"+percentage);
                        setProgress(percentage);
                    }
            }

            @Override
            public void onError(String message) {
                if (AppDownloadDialog.this.isShowing()) {
                    AppDownloadDialog.this.dismiss();
                }
            }
        });
    }
    /**
     * Asks StorageUtils2 for a download path with room for 300 MB (314572800 bytes). The string
     * "TOO_SMART" is the answer that means not enough space, and in that case the user gets a
     * toast and no download starts.
     */
    private void startDownload(int type, String apkUrl) {
        long sizeMB = 300;
        String filePath = StorageUtils2.getDownloadPath(sizeMB * 1024 * 1024);
        if (!"TOO_SMART".equals(filePath)) {
            downloadApk(type, apkUrl, filePath);
        } else {
            Toast.makeText(context, "内存不足", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This and the next two setters use views that showDownloadProgress binds, so they work only
     * after that layout has been set.
     */
    public void setDownloadedSize(int downloadedMB) {
        downloadedText.setText(downloadedMB + "M");
    }
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
    public void setTotalSize(int totalMB) {
        totalText.setText(totalMB + "M");
    }

    /**
     * dialogType 2 or 3 picks the image, the message and the target package. userStatus 1 shows
     * the account-level suggestion, and any other value shows the homework message. With any other
     * dialogType, packageName stays empty, so the left button always falls through to
     * checkVersion.
     */
    public void showOtherAppDialog(int dialogType, int userStatus){
        setContentView(R.layout.dialogsu_other_app);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ImageView imageView=findViewById(R.id.imageView);
        TextView textView=findViewById(R.id.textView);//提示内容
        TextView btnLeft=findViewById(R.id.btnLeft);
        TextView btnRight=findViewById(R.id.btnRight);
        // Cleared so that a reused dialog does not keep the previous target package.
        packageName = "";
        if(dialogType==2){
            imageView.setImageResource(R.mipmap.mid2);
            if(userStatus==1){
                textView.setText("您当前账号为外语通初中账号，建议您使用外语通初中APP。");
            }else {
                textView.setText("这是一份初中作业，需要在初中APP上完成练习。");
            }
            packageName = "com.brivetro.student11";
            installed = isPackageInstalled("com.brivetro.student11");
            if (installed) {
                btnLeft.setText("打开外语通初中版");
            } else {
                btnLeft.setText("下载外语通初中版");
            }
        }else if(dialogType==3){
            imageView.setImageResource(R.mipmap.high_student2);
            if(userStatus==1){
                textView.setText("您当前账号为外语通高中账号，建议您使用外语通高中APP。");
            }else {
                textView.setText("这是一份高中作业，需要在高中APP上完成练习");
            }
            packageName = "com.brivetro.highstudent";
            installed = isPackageInstalled("com.brivetro.highstudent");
            if (installed) {
                btnLeft.setText("打开外语通高中版");
            } else {
                btnLeft.setText("下载外语通高中版");
            }
        }
        show();
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation is checked again at click time instead of using the stored flag, so
                // an app installed while the dialog was open is launched and not downloaded again.
                if(isPackageInstalled(packageName)){
                    if (!launchApp(context, packageName)){
                        Toast.makeText(context,"请前往\"设置\"->\"应用管理\"->\"外语通小学版\"->\"应用权限\"->打开\"读取已安装应用列表\"权限", Toast.LENGTH_LONG).show();
                    }
                }else {
                    checkVersion(dialogType);
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then triggers the menu request.
                if(isShowing()){
                    dismiss();
                    loadPresenterMenu();
                }
            }
        });
    }
    /**
     * Replaces the content with the download layout and binds the progress views that the setters
     * use. It hides the notice, content and reminder areas and shows the progress bar and download
     * row. The version gets a "V" prefix (for example "1.2" becomes "V1.2"), and an empty note
     * shows "暂无内容". It returns this so callers can chain.
     */
    public AppDownloadDialog showDownloadProgress(int type, String version, String note){
        setContentView(R.layout.dialogdown);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        versionText = findViewById(R.id.tv_new_version);
        versionText.setText("V" + version);
        infoLayout = findViewById(R.id.ll_notice);
        contentLayout = findViewById(R.id.ll_content);
        noticeText = findViewById(R.id.tv_notice);
        String message = TextUtils.isEmpty(note) ? "暂无内容" : note;
        noticeText.setText(message);
        noticeText.setMovementMethod(ScrollingMovementMethod.getInstance());
        reminderText = findViewById(R.id.tv_ignore);
        hintText = findViewById(R.id.mHintTextView);
        hintText.setVisibility(View.GONE);
        TextView actionText = findViewById(2131298494);
        progressContainer = findViewById(R.id.rl_progress);
        progressBar = findViewById(R.id.progressBar1);
        downloadedText = findViewById(R.id.tv_downloaded);
        totalText = findViewById(R.id.tv_total);
        downloadLayout = findViewById(R.id.ll_download);
        cancelText = findViewById(R.id.tv_cancel);
        TextView titleText = findViewById(R.id.newtLa2);
        if (type == 2) {
            titleText.setText("正在下载外语通初中版");
        } else if(type == 3) {
            titleText.setText("正在下载外语通高中版");
        }
        infoLayout.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        reminderText.setVisibility(View.INVISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);
        show();
        // Cancel both closes the dialog and stops the transfer in ApkUpdater, so no further
        // progress reaches the hidden views.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                updater.cancelDownload();
            }
        });
        return this;
    }
    /**
     * Shows a one-button notice layout and clears packageName so no earlier target remains.
     */
    public void showMessage() {
        setContentView(R.layout.dialog_other_app_log);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView okButton = findViewById(R.id.tv_confirm);
        packageName = "";
        show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });
    }
    /**
     * On success the dialog switches to the progress layout before the download starts, because
     * the progress callbacks write into views that showDownloadProgress binds. Reversing the order
     * would leave those fields null.
     */
    public void checkVersion(int type){
        updater.requestVersionInfo(type, context, new ApkUpdater.VersionCallback() {
            @Override
            public void onVersionInfo(CheckVersionBean bean) {
                String address = bean.getUrl();
                String version = bean.getVersion();
                String note = bean.getRelease_note();
                showDownloadProgress(type, version, note);
                startDownload(type, address);
            }

            @Override
            public void onError(String message) {

            }
        });
    }
}
