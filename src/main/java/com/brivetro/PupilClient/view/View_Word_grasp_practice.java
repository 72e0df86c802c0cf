/*
 * Shows four mastery ratings for one word: listen, read, speak and write. Each rating appears as a
 * coloured label followed by a full or empty star, inside a LinearLayout that inflates
 * view_grasp_pratice and caches its children in the constructor. The set_value overloads and
 * setValueAt pass each rating to setLevelText, which turns a level string into styled text. Taps
 * on the four rows go to a GraspPracticeClickListener as indices 1 to 4.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CiHuiDetailBean;
import com.brivetro.PupilClient.entity.WordInfoBean;

import java.util.List;

public class View_Word_grasp_practice extends LinearLayout {

    private Context context;

    private class GraspPracticeViews {
        LinearLayout listenLayout;
        LinearLayout readLayout;
        LinearLayout speakLayout;
        LinearLayout writeLayout;
        TextView listenText;
        TextView readText;
        TextView speakText;
        TextView writeText;
    }

    private GraspPracticeViews views = null;

    /**
     * 监听器
     */
    private GraspPracticeClickListener listener = null;

    public View_Word_grasp_practice(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_grasp_pratice, this, true);

        initViews();

    }

    private void initViews() {
        views = new GraspPracticeViews();

        views.listenLayout = (LinearLayout) findViewById(R.id.listen_layout);
        views.readLayout = (LinearLayout) findViewById(R.id.read_layout);
        views.speakLayout = (LinearLayout) findViewById(R.id.speak_layout);
        views.writeLayout = (LinearLayout) findViewById(R.id.write_layout);

        views.listenText = (TextView) findViewById(R.id.listen_text);
        views.readText = (TextView) findViewById(R.id.read_text);
        views.speakText = (TextView) findViewById(R.id.speak_text);
        views.writeText = (TextView) findViewById(R.id.write_text);

        // The rows report 1 for listen, 2 for read, 3 for speak and 4 for write. Taps before a
        // listener is set are ignored.
        views.listenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(1);
                }
            }
        });

        views.readLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(2);
                }
            }
        });

        views.speakLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(3);
                }
            }
        });

        views.writeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(4);
                }
            }
        });
    }

    /**
     * Builds the label followed by "<", five tabs and ">", colours the whole string, and places
     * the star image over the middle tab. For example, "听得懂" gives a 10-character string, so the
     * image span covers index 6 to 7, the third of the tabs at indices 4 to 8.
     */
    private void setLevelText(String levelText, String caText, TextView textView) {
        String string = caText + "<\t\t\t\t\t>";
        SpannableString spannableString = new SpannableString(string);

        int level;
        // Null, empty or non-numeric input falls back to 0, which shows an empty star.
        try {
            level = Integer.parseInt(levelText);
        } catch (Exception e) {
            level = 0;
        }

        int res;
        // 70 and above earn a full star, so "70" is full while "69" or "-5" is empty.
        if (level > 69) {
            res = R.drawable.star_full;
        } else {
            res = R.drawable.star_empty;
        }

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9F7B1F")),
                0, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new CenteredImageSpan(context, res, 2),
                string.length() - 4, string.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    /**
     * Rates the i-th word of the list exactly as set_value(WordInfoBean) would; i must be a valid
     * index into lis.
     */
    public void setValueAt(List<WordInfoBean> lis, int i) {
        WordInfoBean wordInfoBean = lis.get(i);

        setLevelText(String.valueOf(wordInfoBean.getWordListen()), "听得懂", views.listenText);
        setLevelText(String.valueOf(wordInfoBean.getWordRead()), "会\t\t读", views.readText);
        setLevelText(String.valueOf(wordInfoBean.getWordSpeak()), "会\t\t说", views.speakText);
        setLevelText(String.valueOf(wordInfoBean.getWordWrite()), "会拼写", views.writeText);
    }

    public void setOnViewClickListener(GraspPracticeClickListener listener) {
        this.listener = listener;
    }

    /**
     * String.valueOf turns each getter's value into text, so it shares setLevelText with the
     * string levels used by the detail overload.
     */
    public void set_value(WordInfoBean bean) {
        setLevelText(String.valueOf(bean.getWordListen()), "听得懂", views.listenText);
        setLevelText(String.valueOf(bean.getWordRead()), "会\t\t读", views.readText);
        setLevelText(String.valueOf(bean.getWordSpeak()), "会\t\t说", views.speakText);
        setLevelText(String.valueOf(bean.getWordWrite()), "会拼写", views.writeText);
    }

    /**
     * Reads the level strings directly from the detail bean's four skill entries. They go through
     * the same parse and the same threshold of 70.
     */
    public void set_value(CiHuiDetailBean ciHuiDetailBean){
        setLevelText(ciHuiDetailBean.getDetail().getFourCan().getListenBean().getLevel(), "听得懂", views.listenText);
        setLevelText(ciHuiDetailBean.getDetail().getFourCan().getReadBean().getLevel(), "会\t\t读", views.readText);
        setLevelText(ciHuiDetailBean.getDetail().getFourCan().getSpeakBean().getLevel(), "会\t\t说", views.speakText);
        setLevelText(ciHuiDetailBean.getDetail().getFourCan().getWriteBean().getLevel(), "会拼写", views.writeText);
    }

    public interface GraspPracticeClickListener {
        void onViewClick(int index);
    }
}
