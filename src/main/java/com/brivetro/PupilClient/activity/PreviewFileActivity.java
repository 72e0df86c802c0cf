/*
 * Previews a file named by the fileUrl and fileName extras and picks the viewer from the extension
 * of fileUrl. Documents go through the X5 reader, which is initialised once and then remembered by
 * an "initX5" marker in shared preferences; images, audio and video skip that step. openFile
 * builds the reader view, picks a local folder on checked storage and downloads the file there
 * unless a copy with that name already exists. showFile then routes the file to the image view,
 * the video player or the reader. Any other extension is treated as a web page and loaded in a
 * landscape WebView.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.RecordVideoGsyPlayer;
import com.brivetro.PupilClient.utils.FileDownloader2;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 预览文件的界面
 */
public class PreviewFileActivity extends ActivityManager implements
		TbsReaderView.ReaderCallback {

	private String fileUrl;// 文件路径
	private TbsReaderView readerView;// 文件阅读器
	private RelativeLayout rlTitle;// 标题栏
	private RelativeLayout rlContent;// 内容部分
	private ImageView ivBack;
	private TextView tvTitle;// 标题
	private ImageView ivShow;// 图片展示
	private RecordVideoGsyPlayer videoPlayer;// 视频播放
	private ProgressDialog progressDialog;// 加载动画
	/**
	 * Holds the stored "initX5" marker; empty means the kernel has not yet loaded successfully, so
	 * initX5 runs first.
	 */
	private String x5State;// 表示X5内核初始化是否成功
	private String fileName;// 文件名
	// 视频类型的数据
	private static final String videoTypes[] = new String[] { ".avi", ".mp4",
			".wmv", ".flv", ".rmvb", ".mp3", };
	// 图片类型的数据
	private static final String imageTypes[] = new String[] { ".jpg",
			".jpeg", ".bmp", ".png", ".gif" };
	// 文件类型的数据
	private static final String docTypes[] = new String[] { ".doc", ".docx",
			".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt" };
	/**
	 * dataList holds only the document extensions and allDataList holds documents, images and
	 * videos together; initData fills both, each entry with a leading dot.
	 */
	private List<String> dataList = new ArrayList<String>();// 文档类型的数据
	private List<String> allDataList = new ArrayList<String>();// 所有的预览数据
	private String storageDir;// 存储根目录
	/**
	 * Set in openFile to storageDir plus "/rm/"; it ends in a separator so fileName can be
	 * appended directly, as downloadFile and showFile do.
	 */
	private String localDirString;// 本地存放文件夹
	private SharedPrefsHelper sp;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previewfile_activity);
		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		rlContent = (RelativeLayout) findViewById(R.id.rl_content);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivShow = (ImageView) findViewById(R.id.iv_show);
		videoPlayer = (RecordVideoGsyPlayer) findViewById(R.id.video_player);
	}

	private void initWebView() {
		RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		webView = new WebView(this);
		webView.setLayoutParams(stickerParams);
		rlContent.addView(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		// The test is strictly greater, so mixed-content compatibility mode is set only from API
		// 22 up.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书校验失败时拒绝加载
			}

		});
		webSettings.setBlockNetworkImage(false);

		webView.loadUrl(fileUrl);
		// 设置WebViewClient
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// The loading dialog stays up for every progress value below 100 and is dismissed
				// once the page reports 100.
				if (newProgress == 100) {
					hideLoading();
				} else {
					showLoading();
				}
			}
		});
	}

	/**
	 * 初始化X5
	 */
	private void initX5() {

		// sp must already exist here because the callback writes the marker into it; initData
		// creates sp before calling initX5.
		showLoading();
		// 允许在非WiFi网络下进行内核下载
		QbSdk.setDownloadWithoutWifi(true);
		// onViewInitFinished runs whether or not the kernel loaded, and it stores the "initX5"
		// marker only on success. Later document opens then skip this step and call openFile
		// directly.
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean success) {
				Log.e("app", "x5初始化结果:" + success);
				if (success) {
					sp.putString2("initX5", "isFirst");
				}
				hideLoading();
				openFile();
			}

			@Override
			public void onCoreInitFinished() {
				Log.e("app", "onCoreInitFinished");
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (getIntent() != null) {
			fileUrl = getIntent().getStringExtra("fileUrl");
			fileName = getIntent().getStringExtra("fileName");
			tvTitle.setText(fileName);
		}

		String fileType = getExtension(fileUrl);
		fileType = "." + fileType;
		Collections.addAll(dataList, docTypes);
		Collections.addAll(allDataList, docTypes);
		Collections.addAll(allDataList, imageTypes);
		Collections.addAll(allDataList, videoTypes);
		if (allDataList.contains(fileType)) {
			if (dataList.contains(fileType)) {// 文档
				sp = new SharedPrefsHelper(this);
				x5State = sp.getString2("initX5");
				// Documents wait for the X5 kernel the first time; once the marker is stored,
				// later opens go straight to openFile.
				if (TextUtils.isEmpty(x5State)) {
					initX5();
				} else {
					openFile();
				}

			} else {// 图片,视频
				openFile();
			}
		} else {// 网页
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initWebView();
		}

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreviewFileActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// While the player is visible and orientationUtils reports screen type 0, a back press
		// becomes a fullscreen-button click, which runs resolveByClick, and the activity stays
		// open. Otherwise the player's callbacks are cleared before leaving.
		if(videoPlayer.getVisibility()==View.VISIBLE){
			if (orientationUtils != null && orientationUtils.getScreenType() == 0) {
				videoPlayer.getFullscreenButton().performClick();
				return;
			} else {
					videoPlayer.setVideoAllCallBack(null);
			}
		}
		if(readerView!=null){
			readerView.onStop();
			readerView.destroyDrawingCache();
		}
		super.onBackPressed();
	}
	private OrientationUtils orientationUtils;// 处理视频播放前后旋转换的监听
	/**
	 * Play list for the player; showFile adds one entry for each video shown and hands the whole
	 * list to setUpWithList.
	 */
	private List<GSYVideoModel> list = new ArrayList<GSYVideoModel>();// 视频的实体,类表
	/**
	 * 展示文件
	 */
	private void showFile(File file) {
		// The type comes from fileUrl again, not from the downloaded file's name, so the same
		// extension that chose this path in initData also picks the viewer.
		String fileType = getExtension(fileUrl);
		fileType = "." + fileType;
		if (Arrays.asList(imageTypes).contains(fileType)) {// 图片
			rlContent.setVisibility(View.GONE);
			ivShow.setVisibility(View.VISIBLE);
			ivShow.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			videoPlayer.setVisibility(View.GONE);
		} else if (Arrays.asList(videoTypes).contains(fileType)) {// 视频
			rlContent.setVisibility(View.GONE);
			ivShow.setVisibility(View.GONE);
			rlTitle.setVisibility(View.GONE);
			videoPlayer.setVisibility(View.VISIBLE);
			videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
			videoPlayer.getBackButton().setVisibility(View.VISIBLE);
			
			//设置旋转
			orientationUtils = new OrientationUtils(this, videoPlayer);

			//设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
			videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orientationUtils.resolveByClick();
				}
			});
			//是否可以滑动调整
			videoPlayer.setIsTouchWiget(true);
			//设置返回按键功能
			videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			orientationUtils.setEnable(false);//关闭自动方向旋转

			/* 初始化播放器 */
			PlayerFactory.setPlayManager(SystemPlayerManager.class);
			list.add(new GSYVideoModel(fileUrl,fileName));
					videoPlayer
							.setUpWithList(list, true);
					videoPlayer.startPlayLogic();
		} else {// 其他类型文档
				// Only document extensions reach the reader. The path opened is rebuilt from
				// localDirString and fileName, the same place downloadFile writes to.
				for (String _item : dataList) {
					if (fileType.equals(_item)) {
						rlContent.setVisibility(View.VISIBLE);
						ivShow.setVisibility(View.GONE);
						videoPlayer.setVisibility(View.GONE);
						openWithReader(localDirString+fileName, fileName);
						break;
					}
				}

			}
	}

	/**
	 * 初始化加载动画
	 */
	private void showLoading() {
		// The dialog is created once and reused; the user cannot cancel it, so each show needs a
		// matching hideLoading.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle("资源加载中");
		progressDialog.setMessage("初次加载需要等待一段时间");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void start(Context ctx, String fileUrl, String fileName) {
		Intent intent = new Intent(ctx, PreviewFileActivity.class);
		intent.putExtra("fileUrl", fileUrl);
		intent.putExtra("fileName", fileName);
		ctx.startActivity(intent);
	}

	/**
	 * 检查存储空间是否可用(需50MB)
	 */
	private boolean checkStorage() {
		// 52428800 bytes is 50 × 1024 × 1024. The switch treats the two fixed strings as failures,
		// each with its own toast, and takes any other value as a path.
		String path = StorageUtils2.getStoragePath(52428800L);
		switch (path) {
		case "NO_PATH":
			Toast.makeText(this, "sd卡不可用", Toast.LENGTH_SHORT).show();
			return false;
		case "TOO_SMART":
			Toast.makeText(this, "存储空间不足", Toast.LENGTH_SHORT).show();
			return false;
		default:
			// The folder name is appended to the path directly, with no separator added here.
			storageDir = path + "Resource";
			return true;
		}
	}

	/**
	 * 隐藏加载动画
	 */
	private void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (readerView != null) {
			readerView.onStop();
			readerView.destroyDrawingCache();
		}

		if (webView != null) {
			// An empty page is loaded first to clear the current content, then history is cleared
			// and the view destroyed. The field is nulled so it is not touched again.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			webView.destroy();
			webView=null;
		}
		// Player resources are released only when the player is visible, which happens only for
		// audio and video files.
		if(videoPlayer.getVisibility()==View.VISIBLE){
			com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
			if (orientationUtils != null) {
				orientationUtils.releaseListener();
			}
		}
		hideLoading();
	}

	/**
	 * 文件下载到本地
	 */
	private void downloadFile(String url) {
		final FileDownloader2 fileDownloader = new FileDownloader2(this);
		// The target is localDirString + fileName, the path openFile checked. On success showFile
		// gets the file; on failure the message is shown as a toast.
		fileDownloader.download(url, localDirString + fileName,
				new FileDownloader2.DownloadListener() {
					@Override
					public void onError(String msg) {
						Toast.makeText(PreviewFileActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onDownloaded(File file) {
						showFile(file);
					}
				});
	}

	/**
	 * 获取扩展名
	 */
	private String getExtension(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		// "a/b.docx" gives "docx"; a null, empty or dot-free path gives "", and so does a path
		// ending in a dot.
		int i = path.lastIndexOf('.');
		if (i > -1) {
			return path.substring(i + 1);
		} else {
			return "";
		}
	}

	// 打开文件操作
	private void openFile() {
		// The reader view is created and added for every file type; the image and video branches
		// later hide rlContent, which holds it.
		readerView = new TbsReaderView(this, this);
		rlContent.addView(readerView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		if (fileUrl != null && fileUrl.length() > 0) {
			// localDirString is assigned only when the storage check passes.
			if (checkStorage()) {
				localDirString = storageDir + File.separator + "rm" + File.separator;
			}
			File file = new File(localDirString, fileName);
			// If a file with the same name is already in the folder, it is shown without
			// downloading, so the local copy is reused on later opens.
			if (!file.exists()) {
				downloadFile(fileUrl);
			} else {
				showFile(file);
			}
		} else {
			Toast.makeText(this, "获取文件url出错了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 使用阅读器打开文件
	 */
	private void openWithReader(String fileLocalPath, String fileName) {
		// The reader's temporary folder sits at the root of external storage; a failed mkdir is
		// only logged, and the open still goes ahead.
		String tbsReaderTemp = Environment.getExternalStorageDirectory()
				+ "/temp";
		File tempFile = new File(tbsReaderTemp);
		if (!tempFile.exists()) {
			boolean mkdir = tempFile.mkdir();
			if (!mkdir) {
				Log.d("print", "创建/temp失败！！！！！");
			}
		}

		Bundle localBundle = new Bundle();
		localBundle.putString("filePath", fileLocalPath);
		localBundle.putString("tempPath", tbsReaderTemp);
		// preOpen gets the extension without the dot. When it returns false, nothing is opened and
		// a toast says the document is not supported.
		boolean result = readerView.preOpen(getExtension(fileName), false);
		if (result) {
			readerView.openFile(localBundle);
		} else {
			Toast.makeText(this, "暂不支持查看该文档", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCallBackAction(Integer actionType, Object args, Object result) {
	}
}
