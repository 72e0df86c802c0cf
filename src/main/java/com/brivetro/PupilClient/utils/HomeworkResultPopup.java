/*
 * Builds Android PopupWindow dialogs that show a homework grade result, a level-text result, a
 * two-button text prompt, a closable notice or an auto-submitted notice. Each show… builder
 * inflates a layout into rootView, creates a new popupWindow and fills texts and visibility from
 * its arguments. Most builders then call loadData. loadData shows a non-cancelable ProgressDialog
 * while JsonUtils checks a setting, and its answer decides whether the check row is visible.
 * Button taps on the grade and text popups go to the SubmitListener, with the current checkbox
 * state. A builder must run before show(), and setDismissListener must come before showClosePopup,
 * because each reads state the earlier call stores.
 */
package com.brivetro.PupilClient.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

/**
 * One instance holds one popup at a time: every builder replaces popupWindow, rootView and (except
 * the auto-submit and close builders) checkBox, so isShowing, dismiss and show act on whichever
 * window was built last.
 */
public class HomeworkResultPopup {
	
	/**
	 * Used to inflate every layout, to build the ProgressDialog and to create the JsonUtils
	 * loader.
	 */
	private Context context;
		
	
	/**
	 * Null until a builder runs; isShowing and dismiss guard against that, show() does not.
	 */
	public PopupWindow popupWindow;
	/**
	 * The inflated content of the current popup, also passed as the parent view to showAtLocation
	 * in show().
	 */
	private View rootView;
	/**
	 * Shared by all popups and reassigned by builders; ButtonClickListener and the row toggles
	 * read it at tap time, not at build time.
	 */
	private CheckBox checkBox;
	/**
	 * Each of these rows belongs to one builder (grade result, message, text popup);
	 * showGradeResultDetailed keeps its row in a local final instead.
	 */
	private LinearLayout checkRow;
	private LinearLayout checkRowSecond;
	private LinearLayout checkRowThird;
	// 查询是否显示勾选行
	private JsonUtils loader;
	
	/**
	 * Only stores the context; nothing is inflated or shown until a builder method runs.
	 */
	public HomeworkResultPopup(Context context){
		this.context=context;
	}
	
	  // 等待对话框
    private ProgressDialog progressDialog;
    
    /**
     * 隐藏等待加载框
     */
    private void dismissProgress() {
        // The guard makes a second dismissal a no-op, for example when two loadData calls overlap
        // and both callbacks finish.
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
 
    /**
     * 显示等待框并获取数据，结果通过callback返回
     */
    private void loadData(final DataCallback callback){
    	// One loader per popup instance, so rebuilding the popup does not create a new JsonUtils.
    	if(loader==null){
    		loader = new JsonUtils(context);
    	}
         //显示等待框
        showProgress();
        // The boolean from JsonUtils is passed through unchanged; the caller's callback runs
        // before the progress dialog is dismissed, so the check row is already set when the dialog
        // disappears.
        loader.checkWxTemplateSetting(new com.brivetro.PupilClient.utils.JsonUtils.WxTemplateCallback() {

				@Override
				public void onSuccess(boolean hasWxTemplate) {
					// A null callback is allowed; the progress dialog is still dismissed.
					if(callback != null){
		    			callback. onResult(hasWxTemplate);
		    		}
		            dismissProgress();
				}

				@Override
				public void onError(String message) {
		    		// Errors go to the same place as a false result in all four builders: the
		    		// check row is hidden.
		    		if(callback != null){
		    			callback. onError(message);
		    		}
		            dismissProgress();
				}
			});
    }

    /**
     * 初始化等待框
     */
    private void initProgressDialog() {
        // Built once and reused; title, message and non-cancelable state never change afterwards.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }
 
    /**
     * 等待对话框开启
     */
    private void showProgress() {
        // initProgressDialog checks for null again, so calling it here twice is harmless.
        if (progressDialog == null) {
            initProgressDialog();
        }
 
        // When loadData runs again while the dialog is up, the existing dialog is reused rather
        // than stacked, and the first callback to finish closes it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    
    
    /**
     * 接口回调，返回callback结果
     */
    public interface DataCallback{
    	
    	/**
         * 请求失败的时候需要做的操作
         * @param message
         */
        void onError(String message);

    	/**
         * 请求成功的时候需要做的操作
         *
         * @param result
         */
        void onResult(boolean result);
    }
	
    /**
	 * 提交操作的回调接口
	 */
	public interface SubmitListener {
		/**
		 * 作业确认提交
		 * @param checked 勾选框是否选中
		 */
		void onSubmit(boolean checked);

		/**
		 * 取消本次操作
		 */
		void cancel();
	}
	/**
	 * When null, ButtonClickListener ignores every tap, so the popup stays open with no reaction.
	 */
	private SubmitListener submitListener;
	
	/**
	 * Only showAutoSubmitResult takes this callback, and it runs on every dismissal of that popup.
	 */
	public interface DismissCallback{
		void onDismiss();
	}
	/**
	 * Read only by showClosePopup, and only when that popup is built; setting it afterwards has no
	 * effect on an already built window.
	 */
	private OnDismissListener dismissListener;
	
	
	
	/**
	 * 弹框展示提交成绩
	 * 
	 * @param gradeType 成绩类型 1、2、3、4
	 * @param grade 最终成绩
	 * @param allGrade 总分
	 * @param percentage 百分制分数
	 * @param minutes 计时分
	 * @param seconds 计时秒
	 * @param isSubmit true提交作业，false交作业给老师
	 * @param showReviewTips 显示作文批改提示文本
	 * @param iHandType 0或1，决定作文批改提示文本
	 * @param isComment 作文是否已评价
	 */
    public void showGradeResult(int gradeType,float grade,float allGrade, int percentage,
    		int minutes,int seconds, 
    		boolean isSubmit,boolean showReviewTips,int iHandType,boolean isComment) {  
    	rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_grade_result, null);
        popupWindow = new PopupWindow(rootView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        //需要设置一下此参数，点击外边可消失  
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失  
        popupWindow.setOutsideTouchable(true);
        //不获取焦点
        popupWindow.setFocusable(false);
        
        TextView tv_title =(TextView)rootView.findViewById(R.id.tv_title);
        TextView tv_grade = (TextView) rootView.findViewById(R.id.tv_grade);
        TextView tv_percentage = (TextView) rootView.findViewById(R.id.tv_percentage);
        TextView tv_grade_compare = (TextView) rootView.findViewById(R.id.tv_grade_compare);
        TextView tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        TextView tv_not_submit = (TextView) rootView.findViewById(R.id.tv_not_submit);
        TextView tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
        LinearLayout ll_grade=(LinearLayout)rootView.findViewById(R.id.ll_grade);
        LinearLayout ll_notaverage_tips=(LinearLayout)rootView.findViewById(R.id.ll_notaverage_tips);
        LinearLayout ll_average_tips=(LinearLayout)rootView.findViewById(R.id.ll_average_tips);
        TextView tv_notaverage_tips=(TextView)rootView.findViewById(R.id.tv_notaverage_tips);
        TextView tv_average_tips=(TextView)rootView.findViewById(R.id.tv_average_tips);
        TextView tv_review=(TextView)rootView.findViewById(R.id.tv_review);
        checkRow = (LinearLayout)rootView.findViewById(R.id.check_row);
        checkBox = (CheckBox)rootView.findViewById(R.id.check_box);
        
        // When review tips apply and the essay is not yet commented, the review text replaces the
        // grade block; an iHandType other than 0 or 1 leaves tv_review visible with the layout's
        // own text.
        if(showReviewTips){//显示作文批改提示
        	if(!isComment){//作文还没有评价
        		tv_review.setVisibility(View.VISIBLE);
        		ll_grade.setVisibility(View.GONE);
        		
        		if(iHandType == 0){
        			tv_review.setText("您可自行申请作文批改！");
        		}else if(iHandType == 1){
        			tv_review.setText("请等待本班教师批阅！");
        		}
        	}else{
        		tv_review.setVisibility(View.GONE);
        	}
        }else{
        	tv_review.setVisibility(View.GONE);
        }
        
        // Only tv_average_tips is toggled here; the gradeType branches below change the enclosing
        // ll_average_tips and the text, so with isSubmit true the tip text stays hidden inside a
        // visible row.
        if(isSubmit){
        	tv_title.setText("提交作业");
        	tv_average_tips.setVisibility(View.GONE);
        }else{
        	tv_title.setText("交作业给老师");
        	tv_average_tips.setVisibility(View.VISIBLE);
        }

        // Float concatenation keeps one decimal: grade 85f gives "85.0 ", while gradeType 4 hides
        // the score as "-- ".
        if(gradeType == 4){
        	tv_grade.setText("-- ");
        }else{
        	tv_grade.setText(grade+ " ");
        }
      
        // Exact float comparison: allGrade 100f shows only "分"; allGrade 120f with percentage 75
        // shows "分（百分制 75）", and gradeType 4 shows "--" in place of the percentage.
        if(allGrade == 100){
        	tv_percentage.setText("分");
        }else{
        	if(gradeType == 4){
            	tv_percentage.setText("分（百分制 --）");
        	}else{
        		tv_percentage.setText("分（百分制 "+percentage+"）");
        	}
        }
        
        
        // allGrade is a float, so 120f renders as "总分 120.0 分，".
        tv_grade_compare.setText("总分 "+allGrade+" 分，");
        // minutes 0 and seconds 42 give "用时 42 秒"; minutes 2 and seconds 5 give "用时 2 分 5 秒".
        if(minutes == 0){
        	tv_time.setText("用时 "+seconds+" 秒");
        }else{
        	tv_time.setText("用时 "+minutes+" 分 "+seconds+" 秒");
        }
        
        tv_not_submit.setText("不提交");
        // Types 2 and 3 add a "not best / not good" warning and relabel the button "仍要提交"; any
        // value outside 1–4 leaves both tip rows and the submit label as the layout defines them.
        if(gradeType==1){
        	ll_notaverage_tips.setVisibility(View.GONE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("提交");
        }else if(gradeType==2){
        	ll_notaverage_tips.setVisibility(View.VISIBLE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_notaverage_tips.setText("本次成绩非最好成绩");
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("仍要提交");
        }else if(gradeType==3){
        	ll_notaverage_tips.setVisibility(View.VISIBLE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_notaverage_tips.setText("本次成绩不理想，试试再做一次，提交更好成绩");
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("仍要提交");
        }else if(gradeType==4){
        	ll_notaverage_tips.setVisibility(View.GONE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("提交");
        }
        
        // Must come after the gradeType block, which would otherwise set the warning row visible
        // again for types 2 and 3.
        if(showReviewTips){//显示作文批改提示
        	ll_notaverage_tips.setVisibility(View.GONE);
        }
        
        // Until the callback arrives, the check row keeps the visibility from the layout; after
        // it, the row is shown only for a true result.
        this.loadData(new DataCallback() {
         
			@Override
			public void onError(String message) {
				checkRow.setVisibility(View.GONE);
			}

			@Override
			public void onResult(boolean result) {
				if(result){
					checkRow.setVisibility(View.VISIBLE);
				}else{
					checkRow.setVisibility(View.GONE);
				}
			}
		});
        
        // Tapping anywhere on the row flips the box; it uses the checkBox field as it is at tap
        // time.
        checkRow.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
        
        
        // The listeners read submitListener at tap time, so setSubmitListener can be called after
        // building as long as it precedes the tap.
        tv_not_submit.setOnClickListener(new ButtonClickListener());
        tv_submit.setOnClickListener(new ButtonClickListener());
      
    }
    
    
    /**
	 * 弹框展示交作业给老师
	 * 
	 * @param gradeType 成绩类型 1、2、3
	 * @param levelComment 等级文本
	 * @param minutes 计时分
	 * @param seconds 计时秒
	 */
    public void showMessage(int gradeType,String levelComment, 
    		int minutes,int seconds) {  
    	// Reuses the grade-result layout but never sets tv_title or ll_grade, and keeps the
    	// constructor's focusable=true because setFocusable(false) is not called.
    	rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_grade_result, null);
        popupWindow = new PopupWindow(rootView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        //需要设置一下此参数，点击外边可消失  
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失  
        popupWindow.setOutsideTouchable(true);
        
        TextView tv_grade = (TextView) rootView.findViewById(R.id.tv_grade);
        TextView tv_percentage = (TextView) rootView.findViewById(R.id.tv_percentage);
        TextView tv_grade_compare = (TextView) rootView.findViewById(R.id.tv_grade_compare);
        TextView tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        TextView tv_not_submit = (TextView) rootView.findViewById(R.id.tv_not_submit);
        TextView tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
        LinearLayout ll_notaverage_tips=(LinearLayout)rootView.findViewById(R.id.ll_notaverage_tips);
        LinearLayout ll_average_tips=(LinearLayout)rootView.findViewById(R.id.ll_average_tips);
        TextView tv_notaverage_tips=(TextView)rootView.findViewById(R.id.tv_notaverage_tips);
        TextView tv_average_tips=(TextView)rootView.findViewById(R.id.tv_average_tips);
        TextView tv_review=(TextView)rootView.findViewById(R.id.tv_review);
        checkRowSecond = (LinearLayout)rootView.findViewById(R.id.check_row);
        checkBox = (CheckBox)rootView.findViewById(R.id.check_box);
        
        // levelComment is shown as-is in the score slot, in place of a number.
        tv_grade.setText(levelComment);
        
        tv_percentage.setVisibility(View.GONE);
        tv_grade_compare.setVisibility(View.GONE);
        tv_review.setVisibility(View.GONE);
        
        if(minutes == 0){
        	tv_time.setText("用时 "+seconds+" 秒");
        }else{
        	tv_time.setText("用时 "+minutes+" 分 "+seconds+" 秒");
        }
        
        tv_not_submit.setText("不提交");
        // Only types 1–3 are handled; gradeType 4 or any other value leaves the tip rows and
        // submit label from the layout.
        if(gradeType==1){
        	ll_notaverage_tips.setVisibility(View.GONE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("提交");
        }else if(gradeType==2){
        	ll_notaverage_tips.setVisibility(View.VISIBLE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_notaverage_tips.setText("本次成绩非最好成绩");
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("仍要提交");
        }else if(gradeType==3){
        	ll_notaverage_tips.setVisibility(View.VISIBLE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_notaverage_tips.setText("本次成绩不理想，试试再做一次，提交更好成绩");
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("仍要提交");
        }
        
        // Same visibility rule as the grade popup, applied to checkRowSecond.
        this.loadData(new DataCallback() {
            
			@Override
			public void onError(String message) {
				checkRowSecond.setVisibility(View.GONE);
			}

			@Override
			public void onResult(boolean result) {
				if(result){
					checkRowSecond.setVisibility(View.VISIBLE);
				}else{
					checkRowSecond.setVisibility(View.GONE);
				}
			}
		});
        
        checkRowSecond.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
        
        tv_not_submit.setOnClickListener(new ButtonClickListener());
        tv_submit.setOnClickListener(new ButtonClickListener());
      
    }
    
	
	/**
	 * 设置接口
	 * 
	 * @param submitListener
	 */
	public void setSubmitListener(SubmitListener submitListener) {
		this.submitListener = submitListener;
	}


	
	/**
	 * Serves both layouts: tv_not_submit and tv_cancel map to cancel(), tv_submit and tv_ok map to
	 * onSubmit. No branch closes the popup; that is left to the listener or to dismiss().
	 */
	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (submitListener != null) {
		        // Defaults to false when no checkbox has been bound yet; otherwise it is the state
		        // of the last bound box at tap time.
		        boolean isChecked = false;
		        if(checkBox!=null){
		        	isChecked = checkBox.isChecked();
		        }
				switch (v.getId()) {
				case R.id.tv_not_submit:
					// 不提交
					submitListener.cancel();
					break;
				case R.id.tv_cancel://TextPopup的取消按钮
					submitListener.cancel();
					break;
				case R.id.tv_ok://TextPopup的提交按钮
					submitListener.onSubmit(isChecked);
					break;
				case R.id.tv_submit:
					// 提交/仍要提交
					submitListener.onSubmit(isChecked);
					break;
				// Any other view id is ignored.
				default:
					break;
				
				}
			}
		}
	}
    
    
    
    
    /**
	 * 弹框展示TextPopup
	 * 
	 * @param title 标题
	 * @param message 取消按钮文字
	 * @param redo 提交按钮文字
	 * @param submit 提示文本（isSubmit=false时显示）
	 * @param isSubmit 是否允许提交
	 * @param showReviewTips 显示作文批改提示
	 * @param isWaitComment 是否等待老师批复
	 * @param isComment  作文是否评价
	 */
    public void showTextPopup(String title,String message, String redo, 
    		String submit,boolean isSubmit,boolean showReviewTips,boolean isWaitComment,boolean isComment) {  
    	// Arguments map to views by position: message becomes the cancel button label, redo the
    	// confirm button label, and submit the body text.
    	rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_text, null);
        popupWindow = new PopupWindow(rootView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        //需要设置一下此参数，点击外边可消失  
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失  
        popupWindow.setOutsideTouchable(true);
        
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_text_title);
        TextView tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);
        TextView tv_text = (TextView) rootView.findViewById(R.id.tv_text);
        TextView tv_submit_problem = (TextView) rootView.findViewById(R.id.tv_submit_problem);
        TextView tv_review=(TextView)rootView.findViewById(R.id.tv_text_review);
        checkRowThird = (LinearLayout)rootView.findViewById(R.id.check_row);
        checkBox = (CheckBox)rootView.findViewById(R.id.check_box);
        
        tv_title.setText(title);
        tv_cancel.setText(message);
        tv_ok.setText(redo);
        
        // With isSubmit true the body is hidden; with false the submit text is set but the view
        // keeps the visibility given by the layout.
        if(isSubmit){//允许提交作业
        	tv_text.setVisibility(View.GONE);
        }else{
        	tv_text.setText(submit);
        }

        if(isSubmit){
        	tv_submit_problem.setText("提交作业");
        }else{
        	tv_submit_problem.setText("交作业给老师");
        }

        if(showReviewTips){//显示作文批改提示
        	if(!isComment){//作文还没有评价
        		tv_review.setVisibility(View.VISIBLE);
        		
        		// Here the review text is chosen by isWaitComment, not by iHandType as in the
        		// grade popups; it also ends in an ASCII "!" rather than "！".
        		if(isWaitComment){
        			tv_review.setText("请等待本班教师批阅!");
        		}else{
        			tv_review.setText("您可自行申请作文批改!");
        		}
        	}else{
        		tv_review.setVisibility(View.GONE);
        	}
        }else{
        	tv_review.setVisibility(View.GONE);
        }
        
        this.loadData(new DataCallback() {
            
			@Override
			public void onError(String message) {
				checkRowThird.setVisibility(View.GONE);
			}

			@Override
			public void onResult(boolean result) {
				if(result){
					checkRowThird.setVisibility(View.VISIBLE);
				}else{
					checkRowThird.setVisibility(View.GONE);
				}
			}
		});
        
        checkRowThird.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
       
        // Cancel reports cancel() and OK reports onSubmit with the checkbox state, through the
        // same listener class as the grade popups.
        tv_cancel.setOnClickListener(new ButtonClickListener());
        tv_ok.setOnClickListener(new ButtonClickListener());
      
    }
    
    /**
     * 弹框展示可关闭的提示
     */
    public void showClosePopup() {  
    	// Sized to its content rather than full screen, and it has no submit buttons or check row,
    	// so loadData is not called.
    	rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_close, null);
        popupWindow = new PopupWindow(rootView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
        //需要设置一下此参数，点击外边可消失  
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失  
        popupWindow.setOutsideTouchable(true);
        // dismissListener is attached only if it was set before this call.
        if(dismissListener!=null) {
        	popupWindow.setOnDismissListener(dismissListener);
        }
        
        // The close control is an ImageView; its tap dismisses the window, which in turn fires any
        // dismiss listener attached above.
        ImageView image=(ImageView)rootView.findViewById(R.id.tv_close);
        image.setOnClickListener(new definedButtonClick());
    }
  //关闭
    private class definedButtonClick implements android.view.View.OnClickListener {
 		@Override
 		public void onClick(View v) {
 			// Reads popupWindow at tap time, so it closes whatever window this instance built
 			// last.
 			if(popupWindow!=null&&popupWindow.isShowing()) {
 				popupWindow.dismiss();
 			}
 		}
     }
    
    /**
	 * 弹框展示作业已自动提交
	 * 
	 * grade 最终成绩
	 * allGrade 总分
	 * percentage 百分制分数
	 * minutes 计时分
	 * seconds 计时秒
	 * gradeType 分数是否能显示在页面上(否则显示为‘--’)
	 * 
	 */
    public void showAutoSubmitResult(float grade,float allGrade, int percentage,int minutes, int seconds, 
    		boolean gradeType,final DismissCallback dismissCallback,boolean showReviewTips,int iHandType) {
    	// Full-screen, focusable, and with outside touches not dismissing it, so the acknowledge
    	// button is the intended way out.
    	rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_grade_result, null);
        popupWindow = new PopupWindow(rootView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
       
        popupWindow.setFocusable(true);
        //点击窗口外边窗口不消失
        popupWindow.setOutsideTouchable(false);
        TextView tv_title =(TextView)rootView.findViewById(R.id.tv_title);
        TextView tv_grade = (TextView) rootView.findViewById(R.id.tv_grade);
        TextView tv_percentage = (TextView) rootView.findViewById(R.id.tv_percentage);
        TextView tv_grade_compare = (TextView) rootView.findViewById(R.id.tv_grade_compare);
        TextView tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        LinearLayout ll_notaverage_tips=(LinearLayout)rootView.findViewById(R.id.ll_notaverage_tips);
        LinearLayout ll_average_tips=(LinearLayout)rootView.findViewById(R.id.ll_average_tips);
        TextView tv_notaverage_tips=(TextView)rootView.findViewById(R.id.tv_notaverage_tips);
        TextView tv_average_tips=(TextView)rootView.findViewById(R.id.tv_average_tips);
        LinearLayout ll_grade=(LinearLayout)rootView.findViewById(R.id.ll_grade);
        TextView tv_not_submit = (TextView) rootView.findViewById(R.id.tv_not_submit);
        TextView tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
        TextView tv_submit_hint =(TextView)rootView.findViewById(R.id.tv_submit_hint);
        TextView tv_review=(TextView)rootView.findViewById(R.id.tv_review);
        // The check row is hidden and loadData is never called, so no progress dialog appears and
        // checkBox is left unchanged.
        LinearLayout ll_check_row=(LinearLayout)rootView.findViewById(R.id.check_row);
        
        //隐藏勾选行
        ll_check_row.setVisibility(View.GONE);
        
        tv_title.setText("作业已自动提交");
        // Fake bold is applied through the paint of this TextView only.
        tv_title.getPaint().setFakeBoldText(true);
        
        // gradeType is a boolean here: true shows the score (85f gives "85.0 "), false shows "--
        // ".
        if(gradeType){
        	tv_grade.setText(grade+ " ");
        }else{
        	tv_grade.setText("-- ");
        }
        
        if(allGrade == 100){
        	tv_percentage.setText("分");
        }else{
        	 if(gradeType){
        		 tv_percentage.setText("分（百分制 "+percentage+"）");
             }else{
            	 tv_percentage.setText("分（百分制 --）");
             }
        }
        
        tv_grade_compare.setText("总分 "+allGrade+" 分，");
        if(minutes == 0){
        	tv_time.setText("用时 "+seconds+" 秒");
        }else{
        	tv_time.setText("用时 "+minutes+" 分 "+seconds+" 秒");
        }
        
        // Unlike showGradeResult there is no isComment check: showReviewTips alone shows the
        // review text and hides the grade block.
        if(showReviewTips){//显示作文批改提示
       	 tv_review.setVisibility(View.VISIBLE);
       	 ll_grade.setVisibility(View.GONE);
       	 
       	 	if(iHandType == 0){
       			tv_review.setText("您可自行申请作文批改！");
       		}else if(iHandType == 1){
       			tv_review.setText("请等待本班教师批阅！");
       		}
        }else{
       	 tv_review.setVisibility(View.GONE);
        }

        // The tips are fixed whatever the score; hiding the "不提交" button and the submit hint
        // leaves a single button.
        ll_notaverage_tips.setVisibility(View.GONE);
        ll_average_tips.setVisibility(View.VISIBLE);
        tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        tv_submit.setText("我已了解");
        tv_not_submit.setVisibility(View.GONE);
        tv_submit_hint.setVisibility(View.GONE);


        // Runs for every dismissal, whether from the button or from dismiss(), and tolerates a
        // null callback.
        popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (dismissCallback != null) {
					dismissCallback.onDismiss();
				}
			}
		});

        // This button closes the window directly and does not go through SubmitListener.
        tv_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
    }
    
    /**
     * Reports false before any builder has run.
     */
    public boolean isShowing(){
    	if(popupWindow==null){
    		return false;
    	}
    	return popupWindow.isShowing();
    }

    public void dismiss(){
    	if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
    }
    
    /**
     * Must follow one of the builders; it centers the window with zero offsets using the window
     * and view they created.
     */
    public void show(){
    	popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);        
    }
    
    /**
     * 设置Dismiss消失事件
     * @param dismissListener
     */
    public void setDismissListener(OnDismissListener dismissListener) {
		// Only showClosePopup reads this value, and only while it builds its window.
		this.dismissListener = dismissListener;
	}
    
    
    /**
	 * 弹框展示提交成绩，不显示作文批改提示
	 * 
	 * grade 最终成绩
	 * percentage 百分制分数
	 * isSubmit 是否允许提交：true提交作业，false交作业给老师
	 * minutes 计时分
	 * seconds 计时秒
	 * can_show 分数是否能显示在页面上
	 */
    public void showGradeResultSimple(int gradeType,float grade, float allGrade,
    		int percentage, int minutes,int seconds, boolean isSubmit,boolean can_show) {
    	
    	// Turns review tips off; iHandType 0 is passed but unused, since it only matters when
    	// review tips are shown.
    	showGradeResultDetailed(gradeType,grade, allGrade, percentage, minutes, seconds, isSubmit,false,0,can_show);
    }

    
    /**
	 * 弹框展示提交成绩
	 * 
	 * @param gradeType 成绩类型 1、2、3、4
	 * @param grade 最终成绩
	 * @param allGrade 总分
	 * @param percentage 百分制分数
	 * @param minutes 计时分
	 * @param seconds 计时秒
	 * @param isSubmit true提交作业，false交作业给老师
	 * @param showReviewTips 显示作文批改提示文本
	 * @param iHandType 0或1，决定作文批改提示文本
	 * @param can_show 分数是否能显示在页面上(否则显示为‘--’)
	 */
    public void showGradeResultDetailed(int gradeType,float grade,float allGrade, int percentage,
    		int minutes,int seconds, 
    		boolean isSubmit,boolean showReviewTips,int iHandType,boolean can_show) {  
    	rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_grade_result, null);
        popupWindow = new PopupWindow(rootView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        //需要设置一下此参数，点击外边可消失  
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失  
        popupWindow.setOutsideTouchable(true);
        //不获取焦点
        popupWindow.setFocusable(false);
        
        TextView tv_title =(TextView)rootView.findViewById(R.id.tv_title);
        TextView tv_grade = (TextView) rootView.findViewById(R.id.tv_grade);
        TextView tv_percentage = (TextView) rootView.findViewById(R.id.tv_percentage);
        TextView tv_grade_compare = (TextView) rootView.findViewById(R.id.tv_grade_compare);
        TextView tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        TextView tv_not_submit = (TextView) rootView.findViewById(R.id.tv_not_submit);
        TextView tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
        LinearLayout ll_grade=(LinearLayout)rootView.findViewById(R.id.ll_grade);
        LinearLayout ll_notaverage_tips=(LinearLayout)rootView.findViewById(R.id.ll_notaverage_tips);
        LinearLayout ll_average_tips=(LinearLayout)rootView.findViewById(R.id.ll_average_tips);
        TextView tv_notaverage_tips=(TextView)rootView.findViewById(R.id.tv_notaverage_tips);
        TextView tv_average_tips=(TextView)rootView.findViewById(R.id.tv_average_tips);
        TextView tv_review=(TextView)rootView.findViewById(R.id.tv_review);
        // A local final keeps the callback and click handler tied to this popup's row rather than
        // to a shared field.
        final LinearLayout detailCheckRow = (LinearLayout)rootView.findViewById(R.id.check_row);
        checkBox = (CheckBox)rootView.findViewById(R.id.check_box);
        
        // No isComment check here, unlike showGradeResult: showReviewTips alone hides the grade
        // block.
        if(showReviewTips){//显示作文批改提示
        	 tv_review.setVisibility(View.VISIBLE);
        	 ll_grade.setVisibility(View.GONE);
        	 
			if(iHandType == 0){
				tv_review.setText("您可自行申请作文批改！");
			}else if(iHandType == 1){
				tv_review.setText("请等待本班教师批阅！");
			}
        }else{
        	 tv_review.setVisibility(View.GONE);
        }

        if(isSubmit){
        	tv_title.setText("提交作业");
        	tv_average_tips.setVisibility(View.GONE);
        }else{
        	tv_title.setText("交作业给老师");
        	tv_average_tips.setVisibility(View.VISIBLE);
        }

        
        // gradeType 4 wins over can_show. For other types, can_show false gives "--" with no
        // trailing space, while type 4 gives "-- ".
        if(gradeType == 4){
        	tv_grade.setText("-- ");
        }else{
        	if(can_show){
        		tv_grade.setText(grade+ " ");
        	}else{
        		tv_grade.setText("--");
        	}
        }
        
        if(allGrade == 100){
        	tv_percentage.setText("分");
        }else{
        	// With allGrade 150, gradeType 4 shows "分（百分制 --）", can_show true with percentage 60
        	// shows "分（百分制 60）", and can_show false shows "分（百分制--）" with no space.
        	if(gradeType == 4){
            	tv_percentage.setText("分（百分制 --）");
        	}else if(can_show){
        		tv_percentage.setText("分（百分制 "+percentage+"）");
        	}else{
        		tv_percentage.setText("分（百分制"+"--"+"）");
        	}
        }
        
        tv_grade_compare.setText("总分 "+allGrade+" 分，");
        if(minutes == 0){
        	tv_time.setText("用时 "+seconds+" 秒");
        }else{
        	tv_time.setText("用时 "+minutes+" 分 "+seconds+" 秒");
        }
        
        tv_not_submit.setText("不提交");
        if(gradeType==1){
        	ll_notaverage_tips.setVisibility(View.GONE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("提交");
        }else if(gradeType==2){
        	ll_notaverage_tips.setVisibility(View.VISIBLE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_notaverage_tips.setText("本次成绩非最好成绩");
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("仍要提交");
        }else if(gradeType==3){
        	ll_notaverage_tips.setVisibility(View.VISIBLE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_notaverage_tips.setText("本次成绩不理想，试试再做一次，提交更好成绩");
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("仍要提交");
        }else if(gradeType==4){
        	ll_notaverage_tips.setVisibility(View.GONE);
        	ll_average_tips.setVisibility(View.VISIBLE);
        	tv_average_tips.setText("提交后需要一段时间等待老师收到这份作业");
        	tv_submit.setText("提交");
        }
        
        // Placed after the gradeType branches for the same reason as in showGradeResult: those
        // branches would otherwise show the warning row again.
        if(showReviewTips){//显示作文批改提示
        	ll_notaverage_tips.setVisibility(View.GONE);
        }
        this.loadData(new DataCallback() {
           
			@Override
			public void onError(String message) {
				detailCheckRow.setVisibility(View.GONE);
			}

			@Override
			public void onResult(boolean result) {
				if(result){
					detailCheckRow.setVisibility(View.VISIBLE);
				}else{
					detailCheckRow.setVisibility(View.GONE);
				}
			}
		});
        
        detailCheckRow.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
        
        tv_not_submit.setOnClickListener(new ButtonClickListener());
        tv_submit.setOnClickListener(new ButtonClickListener());
      
    }

	
}
