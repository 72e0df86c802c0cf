/*
 * Offers an unclaimed trial meal package. showTrialMeal sets a tablet or phone layout on the given
 * dialog and styles a fixed headline with colour and size spans. It shows the day count from the
 * bean in a font loaded from assets. The draw image opens FreeMealDrawActivity with the bean, and
 * the close image dismisses. It returns the same dialog object it was given.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.FreeMealDrawActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.TrailMealBean;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

public class FreeMealDialog extends Dialog {
    private Context context;
    private ImageView closeIv;
    private ImageView drawIv;
    private TextView titleTv;
    private TextView dayTv;

    public FreeMealDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public FreeMealDialog(Context context) {
        this(context, R.style.dialog);
    }

    public FreeMealDialog showTrialMeal(TrailMealBean trialMealBean, FreeMealDialog dialog) {
        // The tablet flag comes from the application singleton and only chooses between two
        // layouts; both need the four view ids looked up below.
        if (MyApplication.getInstance().isTablet()) {
            dialog.setContentView(R.layout.dialog_tab_free_meal);
        } else {
            dialog.setContentView(R.layout.dialog_free_meal);
        }

        // Not cancelable, so only the draw or close images close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // These lookups run on this instance rather than on the dialog parameter.
        titleTv = findViewById(R.id.tv_title);
        dayTv = findViewById(R.id.tv_day);
        drawIv = findViewById(R.id.iv_draw);
        closeIv = findViewById(R.id.iv_close);

        // The headline has 19 characters, and the index ranges split it three ways. The first 6
        // are white at 10sp, the next 9 (the price and the package) are yellow at 13sp, and the
        // last 4 are white at 10sp. Sizes go through spToPx because this AbsoluteSizeSpan
        // constructor takes pixels.
        String text = "您有一份价值100元的体验套餐尚未领取";
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan spanColorBody1 = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        spannableString.setSpan(spanColorBody1, 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(ScreenUtils.spToPx(context, 10));
        spannableString.setSpan(spanSize, 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan spanColorBody2 = new ForegroundColorSpan(Color.parseColor("#FEE043"));
        spannableString.setSpan(spanColorBody2, 6, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan spanSize2 = new AbsoluteSizeSpan(ScreenUtils.spToPx(context, 13));
        spannableString.setSpan(spanSize2, 6, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan spanColorBody3 = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        spannableString.setSpan(spanColorBody3, 15, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan spanSize3 = new AbsoluteSizeSpan(ScreenUtils.spToPx(context, 10));
        spannableString.setSpan(spanSize3, 15, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleTv.setText(spannableString);

        // The path resolves to fonts/D-DIN-Bold.ttf in the app assets; Typeface.createFromAsset
        // throws if that file is absent.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts" + "/" + "D-DIN-Bold" + ".ttf");
        dayTv.setTypeface(typeface);
        dayTv.setText(trialMealBean.getDays());

        drawIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started with the bean as passed in, and the dialog is dismissed
                // afterwards.
                FreeMealDrawActivity.start(context, trialMealBean);
                dialog.dismiss();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
