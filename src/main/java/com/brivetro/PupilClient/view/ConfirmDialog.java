/*
 * Builds a two-button confirmation dialog from caller-supplied title, message and button labels.
 * It reports the user's choice back through ConfirmDialogListener together with the position given
 * at construction. Nothing is inflated until show() runs, which builds and displays the
 * AlertDialog and then attaches one shared listener class to both buttons.
 */
package com.brivetro.PupilClient.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class ConfirmDialog {
	private Context context;
	private TextView titleView,messageView;
	private TextView confirmButton,cancelButton;
	private ConfirmDialogListener callback;
	/**
	 * Passed back unchanged to both callbacks, so one listener can serve several items and tell
	 * them apart.
	 */
	private int position;
	private Dialog dialog;
	private String title,message,cancelText,confirmText;

	public  ConfirmDialog(Context context,String title,String message,int position, String confirmText,String cancelText, ConfirmDialogListener callback){
		this.context=context;
		this.title=title;
		this.message=message;
		this.position=position;
		this.confirmText=confirmText;
		this.cancelText=cancelText;
		this.callback=callback;
	}
	
	/**
	 * Does nothing when the context is null, so no dialog appears and no callback ever fires.
	 */
	public void show(){
		if(context!=null){
			View dialogView = LayoutInflater.from(context).inflate(R.layout.elementary_confirm_dialog,null,false);
			titleView=(TextView)dialogView.findViewById(R.id.dialog_title);
			messageView=(TextView)dialogView.findViewById(R.id.dialog_message);
			confirmButton=(TextView)dialogView.findViewById(R.id.confirm_btn);
			cancelButton=(TextView)dialogView.findViewById(R.id.cancel_btn);
			titleView.setText(title);
			messageView.setText(message);
			confirmButton.setText(confirmText);
			cancelButton.setText(cancelText);
			//实例化AlterDialog
			dialog=new AlertDialog.Builder(context).setView(dialogView).create();
			dialog.show();
			// Only outside touches are blocked; an AlertDialog stays cancelable by the back key,
			// and closing it that way calls neither callback.
			dialog.setCanceledOnTouchOutside(false);
			confirmButton.setOnClickListener(new ActionClickListener(ConfirmClick));
			cancelButton.setOnClickListener(new ActionClickListener(CancelClick));
		}
	}	
	
	/**
	 * Compile-time constants, which lets the listener's switch use them as case labels; each
	 * button's listener is built with one of them.
	 */
	private final int ConfirmClick=1;
	private final int CancelClick=2;
	private class ActionClickListener implements View.OnClickListener{
		private int action=0;
		
		public ActionClickListener(int action) {
			this.action=action;
		}
		
		@Override
		public void onClick(View view) {
			// The dialog is dismissed before the callback runs, so a callback that opens another
			// dialog does so after this one is gone.
			switch (action) {
			case ConfirmClick:
				dialog.dismiss();
				callback.onConfirm(position);
				break;
			case CancelClick:
				dialog.dismiss();
				callback.onCancel(position);
				break;
			}
		}
	}
	
	public interface ConfirmDialogListener {
		void onConfirm(int position);
		void onCancel(int position);
	}

}
