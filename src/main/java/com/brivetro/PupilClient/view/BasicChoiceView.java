/*
 * Inflates a title and a RadioGroup into this layout and fills the group with two to four choice
 * buttons. setChoices matches the group's existing children to the new choices by relabelling,
 * appending or removing buttons, and then checks the button with id 0. setRGChange forwards each
 * checked id to the caller. The child views are looked up only outside edit mode, so in a layout
 * preview titleView and choiceGroup stay null and the setters must not be called there. setBg
 * picks a background for four kind codes and leaves the background unchanged for any other value.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class BasicChoiceView extends RelativeLayout {

    /**
     * Holds the choice buttons. Buttons created by setChoices get ids equal to their choice index.
     */
    private RadioGroup choiceGroup;

    private TextView titleView;
    private Context context;

    public BasicChoiceView(Context context) {
        super(context);
        initView(context);
    }

    public BasicChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BasicChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout directly under this
        // RelativeLayout. The layout preview skips it.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.layout_practice_choice, this);
            titleView = (TextView) findViewById(R.id.choiceTitle);
            choiceGroup = (RadioGroup) findViewById(R.id.radioGroup);
        }
    }

    public void setBg(int bg) {
        // Only -2, -1, 1 and 2 change the background. 0 or any other code keeps the current one.
        switch (bg) {
            case -2:
                setBackgroundResource(R.drawable.dkxzdt);
                break;
            case -1:
                setBackgroundResource(R.drawable.txxzdt);
                break;
            case 1:
                setBackgroundResource(R.drawable.dxxzdt);
                break;
            case 2:
                setBackgroundResource(R.drawable.duoxzdt);
                break;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setChoices(String... choices) {
        // Children are counted before any change, so each branch knows how many buttons it can
        // reuse.
        int radioCount = choiceGroup.getChildCount();
        // Fewer than two or more than four choices leave the buttons untouched, but the group is
        // still checked at id 0 below.
        if (choices.length > 1)
            switch (choices.length) {
                case 2:
                    // With fewer than two children, two buttons are appended with ids 0 and 1.
                    // Existing children are not removed.
                    if (radioCount < 2) {
                        // The cast requires context to be an Activity, although the inflater
                        // actually used comes from the static LayoutInflater.from(context).
                        // Inflating with the group as parent but not attached, then calling
                        // addView, gives the button the group's layout params.
                        RadioButton radioButton = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton.setText(choices[0]);
                        // The id matches the choice index, so the checked id reported through
                        // setRGChange is the chosen index.
                        radioButton.setId(0);
                        choiceGroup.addView(radioButton);
                        RadioButton radioButton1 = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton1.setText(choices[1]);
                        radioButton1.setId(1);
                        choiceGroup.addView(radioButton1);
                    } else if (radioCount == 2) {
                        ((RadioButton) choiceGroup.getChildAt(0)).setText(choices[0]);
                        ((RadioButton) choiceGroup.getChildAt(1)).setText(choices[1]);
                    } else if (radioCount > 2) {
                        ((RadioButton) choiceGroup.getChildAt(0)).setText(choices[0]);
                        ((RadioButton) choiceGroup.getChildAt(1)).setText(choices[1]);
                        // Keeps the first two buttons. With five children this removes three,
                        // starting at index 2.
                        choiceGroup.removeViews(2, radioCount - 2);
                    }
                    break;
                case 3:
                    // Three choices follow the same pattern. When two buttons already exist, only
                    // the missing third one is appended.
                    if (radioCount < 2) {
                        RadioButton radioButton = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton.setText(choices[0]);
                        radioButton.setId(0);
                        choiceGroup.addView(radioButton);
                        RadioButton radioButton1 = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton1.setText(choices[1]);
                        radioButton1.setId(1);
                        choiceGroup.addView(radioButton1);
                        RadioButton radioButton2 = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton2.setText(choices[2]);
                        radioButton2.setId(2);
                        choiceGroup.addView(radioButton2);
                    } else if (radioCount == 2) {
                        ((RadioButton) choiceGroup.getChildAt(0)).setText(choices[0]);
                        ((RadioButton) choiceGroup.getChildAt(1)).setText(choices[1]);
                        // Only the third button is new here. The first two keep the ids they
                        // already had.
                        RadioButton radioButton = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton.setText(choices[2]);
                        radioButton.setId(2);
                        choiceGroup.addView(radioButton);
                    } else if (radioCount == 3) {
                        ((RadioButton) choiceGroup.getChildAt(0)).setText(choices[0]);
                        ((RadioButton) choiceGroup.getChildAt(1)).setText(choices[1]);
                        ((RadioButton) choiceGroup.getChildAt(2)).setText(choices[2]);
                        // A third choice longer than three characters gets a 13 sp text size,
                        // otherwise 15 sp. This sizing is applied only in the branches that reuse
                        // the third button.
                        if (choices[2].length() > 3)
                            ((RadioButton) choiceGroup.getChildAt(2)).setTextSize(13);
                        else
                            ((RadioButton) choiceGroup.getChildAt(2)).setTextSize(15);
                    } else if (radioCount > 3) {
                        ((RadioButton) choiceGroup.getChildAt(0)).setText(choices[0]);
                        ((RadioButton) choiceGroup.getChildAt(1)).setText(choices[1]);
                        ((RadioButton) choiceGroup.getChildAt(2)).setText(choices[2]);
                        if (choices[2].length() > 3)
                            ((RadioButton) choiceGroup.getChildAt(2)).setTextSize(13);
                        else
                            ((RadioButton) choiceGroup.getChildAt(2)).setTextSize(15);
                        // Removes the buttons beyond the third.
                        choiceGroup.removeViews(3, radioCount - 3);
                    }
                    break;
                case 4:
                    // For four choices with fewer than two children, all four buttons are appended
                    // with ids 0 to 3.
                    if (radioCount < 2) {
                        RadioButton radioButton = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton.setText(choices[0]);
                        radioButton.setId(0);
                        choiceGroup.addView(radioButton);
                        RadioButton radioButton1 = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton1.setText(choices[1]);
                        radioButton1.setId(1);
                        choiceGroup.addView(radioButton1);
                        RadioButton radioButton2 = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton2.setText(choices[2]);
                        radioButton2.setId(2);
                        choiceGroup.addView(radioButton2);
                        RadioButton radioButton3 = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton3.setText(choices[3]);
                        radioButton3.setId(3);
                        choiceGroup.addView(radioButton3);
                    } else if (radioCount == 2) {
                        ((RadioButton) choiceGroup.getChildAt(0)).setText(choices[0]);
                        ((RadioButton) choiceGroup.getChildAt(1)).setText(choices[1]);
                        // With two children, the third and fourth buttons are appended and are not
                        // resized here.
                        RadioButton radioButton = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton.setText(choices[2]);
                        radioButton.setId(2);
                        choiceGroup.addView(radioButton);
                        RadioButton radioButton1 = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        radioButton1.setText(choices[3]);
                        radioButton1.setId(3);
                        choiceGroup.addView(radioButton1);
                    } else if (radioCount == 3) {
                        ((RadioButton) choiceGroup.getChildAt(0)).setText(choices[0]);
                        ((RadioButton) choiceGroup.getChildAt(1)).setText(choices[1]);
                        ((RadioButton) choiceGroup.getChildAt(2)).setText(choices[2]);
                        if (choices[2].length() > 3)
                            ((RadioButton) choiceGroup.getChildAt(2)).setTextSize(13);
                        else
                            ((RadioButton) choiceGroup.getChildAt(2)).setTextSize(15);
                        RadioButton radioButton1 = (RadioButton) ((Activity) context).getLayoutInflater().from(context).inflate(R.layout.item_practice_choice, choiceGroup, false);
                        // The new fourth button gets the same length-based text size before it is
                        // added.
                        if (choices[3].length() > 3)
                            radioButton1.setTextSize(13);
                        else
                            radioButton1.setTextSize(15);
                        radioButton1.setText(choices[3]);
                        radioButton1.setId(3);
                        choiceGroup.addView(radioButton1);
                    } else if (radioCount == 4) {
                        // All four buttons are resized by label length before relabelling. The
                        // loop indexes four children, which this branch's count of four
                        // guarantees.
                        for (int i = 0; i < choices.length; i++) {
                            if (choices[i].length() > 3)
                                ((RadioButton) choiceGroup.getChildAt(i)).setTextSize(13);
                            else
                                ((RadioButton) choiceGroup.getChildAt(i)).setTextSize(15);
                        }
                        ((RadioButton) choiceGroup.getChildAt(0)).setText(choices[0]);
                        ((RadioButton) choiceGroup.getChildAt(1)).setText(choices[1]);
                        ((RadioButton) choiceGroup.getChildAt(2)).setText(choices[2]);
                        ((RadioButton) choiceGroup.getChildAt(3)).setText(choices[3]);
                    } else if (radioCount > 4) {
                        ((RadioButton) choiceGroup.getChildAt(0)).setText(choices[0]);
                        ((RadioButton) choiceGroup.getChildAt(1)).setText(choices[1]);
                        ((RadioButton) choiceGroup.getChildAt(2)).setText(choices[2]);
                        ((RadioButton) choiceGroup.getChildAt(3)).setText(choices[3]);
                        // Removes the buttons beyond the fourth.
                        choiceGroup.removeViews(4, radioCount - 4);
                    }
                    break;
            }
        // Selects the button whose id is 0. RadioGroup notifies the setRGChange listener only when
        // this changes the checked id.
        choiceGroup.check(0);
    }

    public void setRGChange(OnChoiceCheckedListener listener) {
        // Replaces any earlier listener. Every change in the group, including the check(0) made by
        // setChoices, is passed on as the raw button id.
        choiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onChecked(checkedId);
            }
        });
    }

    public interface OnChoiceCheckedListener {
        void onChecked(int checkedId);
    }
}
