/*
 * Shows one vocabulary word as a card that can be flipped. The view is a LinearLayout that
 * inflates view_word_learn and caches its children once in the constructor. Callers fill the card
 * with set_word_info or bindDetail, can load a picture with setWordPicture, and register a
 * LearnWordClickListener for the two option buttons. Tapping the card runs flipCard, which swaps
 * the front and back layouts between two animations and records the visible face in flipped.
 * resetCard and setCardRoll let callers return the card to its front or stop it flipping.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CiHuiDetailBean;
import com.brivetro.PupilClient.entity.WordInfoBean;

import org.xutils.image.ImageOptions;

public class View_Learn_Word extends LinearLayout {

    private Context context;

    /**
     * Holds the inflated children so each lookup happens once; initViews fills every field before
     * any other method reads it.
     */
    private class LearnWordViews {
        private RelativeLayout firstOption;
        private RelativeLayout secondOption;
        private CardView cardView;
        private LinearLayout frontLayout;
        private LinearLayout backLayout;
        private ImageView wordImage;
        private TextView wordText;
        private TextView phoneticText;
        private TextView sampleText;
        private TextView meaningText;
    }

    private LearnWordViews views = null;

    private LearnWordClickListener listener = null;

    /**
     * True while the back layout is the visible face. It is toggled only when the first half of a
     * flip ends, and cleared by resetCard.
     */
    private boolean flipped = false;

    public View_Learn_Word(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;

        // Attaches the layout to this view itself, so initViews can find the children with
        // findViewById on this.
        LayoutInflater.from(context).inflate(R.layout.view_word_learn, this, true);

        initViews();
    }

    private void initViews() {
        views = new LearnWordViews();

        views.firstOption = (RelativeLayout) findViewById(R.id.first_option);
        views.secondOption = (RelativeLayout) findViewById(R.id.second_option);
        views.cardView = (CardView) findViewById(R.id.card_view);
        views.frontLayout = (LinearLayout) findViewById(R.id.front_layout);
        views.backLayout = (LinearLayout) findViewById(R.id.back_layout);
        views.wordText = (TextView) findViewById(R.id.word_text);
        views.phoneticText = (TextView) findViewById(R.id.phonetic_text);
        views.wordImage = (ImageView) findViewById(R.id.word_image);
        views.meaningText = (TextView) findViewById(R.id.meaning_text);
        views.sampleText = (TextView) findViewById(R.id.sample_text);

        // A tap flips the card over 500 ms. setClickable(false), from the type 1 or "2" branches
        // or from setCardRoll(false), stops this handler from firing.
        views.cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flipCard(v, 500);
            }
        });

        // The two option buttons report the fixed indices 2 and 3. Taps are dropped while no
        // listener is set.
        views.firstOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(2);
                }
            }
        });

        views.secondOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(3);
                }
            }
        });

    }

    /**
     * 卡片旋转
     */
    private void flipCard(final View view, final long duration) {
        // 在视图布局完成后获取其宽高
        view.post(new Runnable() {
            @Override
            public void run() {
                // The centre computed here is passed to both FlipAnimation instances, so the two
                // halves of the flip share one pivot.
                final float centerX = view.getWidth() / 2.0f;
                final float centerY = view.getHeight() / 2.0f;
                final float scale = 0.0f;

                // The first half runs from 0 to 90 and keeps its final state through
                // setFillAfter(true) until the second animation replaces it.
                final FlipAnimation flipAnimation = new FlipAnimation(context, 0,
                        90, centerX, centerY, scale, true);
                flipAnimation.setDuration(duration);
                flipAnimation.setFillAfter(true);
                flipAnimation.setInterpolator(new AccelerateInterpolator());

                view.startAnimation(flipAnimation);

                flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Toggles the face flag, then shows the matching layout, so the face swap
                        // falls between the two halves of the flip.
                        if (flipped) {
                            flipped = false;
                        } else {
                            flipped = true;
                        }

                        if (flipped) {
                            views.frontLayout.setVisibility(View.GONE);
                            views.backLayout.setVisibility(View.VISIBLE);
                        } else {
                            views.backLayout.setVisibility(View.GONE);
                            views.frontLayout.setVisibility(View.VISIBLE);
                        }

                        // 重新设置动画，旋转270~360度
                        final FlipAnimation rotation = new FlipAnimation(context, 270,
                                360, centerX, centerY, scale, true);
                        rotation.setDuration(duration);
                        rotation.setFillAfter(false);

                        // setFillAfter(false) on the second half leaves no lasting transform on
                        // the view once it ends.
                        view.startAnimation(rotation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * Shows the front without animating. It does nothing when the front is already showing, so it
     * can be called before binding a new word.
     */
    public void resetCard() {
        if (flipped) {
            views.frontLayout.setVisibility(View.VISIBLE);
            views.backLayout.setVisibility(View.GONE);
            flipped = false;
        }
    }

    /**
     * Type 0 shows the phonetics and makes the card flippable; type 1 hides the phonetics and
     * disables flipping. Any other type leaves the word, meaning and card state as they were and
     * only updates the sample. For type 0, getPhoneticEn() must be non-null, because equals is
     * called on it.
     */
    public void set_word_info(WordInfoBean wordInfoBean) {
        if (wordInfoBean.getType() == 0) {
            views.wordText.setText(wordInfoBean.getText());
            // Identical En and Am transcriptions are shown once; otherwise both appear separated
            // by a space, for example "a" and "b" give "a b".
            if (wordInfoBean.getPhoneticEn().equals(wordInfoBean.getPhoneticAm())) {
                views.phoneticText.setText(wordInfoBean.getPhoneticEn());
            } else {
                views.phoneticText.setText(wordInfoBean.getPhoneticEn() + " " + wordInfoBean.getPhoneticAm());
            }
            // Only type 0 prefixes the category, for example category "n." and meaning "apple"
            // give "n. apple".
            views.meaningText.setText(wordInfoBean.getCategoryText() + " " + wordInfoBean.getMeaning());
            views.phoneticText.setVisibility(View.VISIBLE);
            views.cardView.setClickable(true);
            views.cardView.setFocusable(true);
        } else if (wordInfoBean.getType() == 1) {
            views.cardView.setFocusable(false);
            views.cardView.setClickable(false);
            views.wordText.setText(wordInfoBean.getText());
            views.meaningText.setText(wordInfoBean.getMeaning());
            views.phoneticText.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" alike. A missing English sample therefore shows the
        // placeholder 暂无, and the Chinese sample is not shown even if present. Otherwise English
        // and Chinese go on two lines.
        if (TextUtils.isEmpty(wordInfoBean.getSampleEn())) {
            views.sampleText.setText("暂无");
        } else {
            views.sampleText.setText(wordInfoBean.getSampleEn() + "\n" + wordInfoBean.getSampleCh());
        }
    }

    /**
     * Mirrors set_word_info for a detail bean. The string type "1" acts like type 0 but without
     * the category prefix on the meaning, and "2" acts like type 1. mType must not be null, since
     * equals is called on it.
     */
    public void bindDetail(CiHuiDetailBean detailBean, String mType) {
        if (mType.equals("1")) {
            Log.d("set_word_info: ", "set_word_info: " + detailBean.getDetail().getText());
            views.wordText.setText(detailBean.getDetail().getText());
            if (detailBean.getDetail().getPhoneticEn().equals(detailBean.getDetail().getPhoneticAm())) {
                views.phoneticText.setText(detailBean.getDetail().getPhoneticEn());
            } else {
                views.phoneticText.setText(detailBean.getDetail().getPhoneticEn() + " " + detailBean.getDetail().getPhoneticAm());
            }
            views.meaningText.setText(detailBean.getDetail().getMeaning());
            views.phoneticText.setVisibility(View.VISIBLE);
            views.cardView.setClickable(true);
            views.cardView.setFocusable(true);
        } else if (mType.equals("2")) {
            views.cardView.setFocusable(false);
            views.cardView.setClickable(false);
            views.wordText.setText(detailBean.getDetail().getText());
            views.meaningText.setText(detailBean.getDetail().getMeaning());
            views.phoneticText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(detailBean.getDetail().getSampleEn())) {
            views.sampleText.setText("暂无");
        } else {
            views.sampleText.setText(detailBean.getDetail().getSampleEn() + "\n" + detailBean.getDetail().getSampleCh());
        }
    }

    /**
     * Loads photoUrl into the word image through xUtils, showing the wordinfo drawable both while
     * loading and if loading fails.
     */
    public void setWordPicture(final String photoUrl) {

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.wordinfo)
                .setFailureDrawableId(R.drawable.wordinfo).build();
        org.xutils.x.image().bind(views.wordImage, photoUrl, imageOptions);
    }

    /**
     * Turns flipping on or off by changing whether the card accepts clicks and focus; it does not
     * undo a flip already shown.
     */
    public void setCardRoll(boolean enable) {
        views.cardView.setClickable(enable);
        views.cardView.setFocusable(enable);
    }

    public void setOnViewClickListener(LearnWordClickListener listener) {
        this.listener = listener;
    }

    public interface LearnWordClickListener {
        void onViewClick(int index);
    }
}
