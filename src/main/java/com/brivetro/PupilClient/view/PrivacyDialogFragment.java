/*
 * Shows the privacy notice as a dialog whose text carries two tappable spans, and each span opens
 * PrivacyAgreementActivity with a different "type" extra. The agree and disagree buttons both
 * write the "is_privacy_agree" flag to the "Sp_1" preferences and then dismiss the dialog. Only
 * agree calls the PrivacyAgreeListener. That listener comes from setListener or, if none was
 * given, from a host context that implements the interface, which onAttach picks up. The prefs
 * helper is also created in onAttach, so clicks depend on the fragment having been attached.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.PrivacyAgreementActivity;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

public class PrivacyDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Text of the notice. The spans in onCreateView index into it by fixed character offsets, so
	 * any edit to this string must keep those offsets in step.
	 */
	private String privacyText = "因您未同意青禾教育软件许可及服务协议以及隐私权政策，青禾学习宝无法收集必要个人信息或打开必要权限，仅能为您提供基础业务与功能。"
			+ "为了我们能更好地为您提供完整业务，请浏览并同意《软件许可及服务协议》《隐私权政策》。 ";
	private PrivacyAgreeListener listener;
	private SharedPrefsHelper prefs;
	
	public static PrivacyDialogFragment newInstance() {
		PrivacyDialogFragment fragment = new PrivacyDialogFragment();
		return fragment;
	}

	public void setListener(PrivacyAgreeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Built here because a context exists only once the fragment is attached; onClick writes
		// through this helper.
		prefs = new SharedPrefsHelper(getContext(), "Sp_1");
		// A fragment made again by the system (the screen turned, the process restored) gets no
		// setListener call; a host that is itself the listener is attached again here.
		if (listener == null && context instanceof PrivacyAgreeListener) {
			listener = (PrivacyAgreeListener) context;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_agree:
			prefs.putBoolean2("is_privacy_agree", true);
			// Only agreeing notifies the listener: the one given to setListener, or the host that
			// is a PrivacyAgreeListener. Disagreeing just stores false.
			listener.onAgreed();
			dismiss();
			break;

		case R.id.tv_disagree:
			prefs.putBoolean2("is_privacy_agree", false);
			dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Dialog背景设为透明
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		View view = inflater.inflate(R.layout.dialog_privacy, container, false);

		TextView contentView = (TextView) view.findViewById(R.id.tv_privacy_content);
		SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyText);
		//《软件许可及服务协议》
		ClickableSpan agreementSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getContext(), PrivacyAgreementActivity.class);
				// The "type" extra is 1 for this span and 3 for the other span, and the same
				// activity receives both.
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		};
		// 《隐私权政策》
		ClickableSpan privacySpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getContext(), PrivacyAgreementActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		};
		// Ranges include the start index and exclude the end index (characters 87 to 95, then 98
		// to 102 of privacyText). An end beyond the text length makes setSpan throw.
		spannableString.setSpan(agreementSpan, 87, 96, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(privacySpan, 98, 103, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentView.setLinkTextColor(Color.parseColor("#3EC3FA"));
		// Without LinkMovementMethod the TextView ignores taps on a ClickableSpan, and neither
		// link would open.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		contentView.setText(spannableString);
		
		TextView disagreeView = (TextView) view.findViewById(R.id.tv_disagree);
		disagreeView.setOnClickListener(this);
		
		TextView agreeView = (TextView) view.findViewById(R.id.tv_agree);
		agreeView.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Called once agreement has been saved, just before the dialog is dismissed.
	 */
	public interface PrivacyAgreeListener {
		void onAgreed();
	}

	

}
