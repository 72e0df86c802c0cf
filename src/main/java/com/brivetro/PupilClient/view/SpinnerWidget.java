/*
 * A clickable text view that shows the current choice from a list of strings and, when tapped with
 * at least two items present, opens a popup list above itself to pick another. setSpinnerData
 * stores the list and shows its first entry. A tap runs onClick, which builds the popup in
 * showPopup. Tapping a row calls setValueReturn(String), which updates the shown text, notifies
 * the ValueListener and closes the popup. The entry equal to "智慧练习" gets a leading icon span from
 * buildTitleSpan and its own background.
 */
package com.brivetro.PupilClient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class SpinnerWidget extends TextView implements View.OnClickListener{
    private Context context = null;
    /**
     * Replaced on each showPopup call; row click handlers dismiss whatever popup this field holds
     * when they run.
     */
    private PopupWindow mPopWin;
    /**
     * Held by reference from setSpinnerData, not copied; null until that is called.
     */
    private List<String> items;
    private ValueListener listener;
    private int itemHeight;


    public SpinnerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Row height is 33 dp, converted to pixels once and used for every popup row.
        itemHeight = DensityUtils.dipToPx(context, 33f);
        initListeners();
    }

    private void initListeners() {
        setOnClickListener(this);
    }

    private void showPopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_spinner, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.spinner_layout);
        // Rows are built from a snapshot, so the popup lists the items as they were when it
        // opened.
        final List<String> itemsCopy = new ArrayList<>();
        itemsCopy.addAll(items);
        // The current text decides which row looks selected. contains() matches substrings, so the
        // icon form, which prefixes three spaces, still matches its item.
        String textValue = getText().toString();
        for (final String item : itemsCopy) {
            TextView textView = getTextView();
            // Each row sits between transparent 5 px spacers, one before and one after, so
            // adjacent rows are 10 px apart.
            layout.addView(getBackgroundTextView());
            textView.setTextSize(14f);

            if (item.equals("智慧练习")){
                textView.setBackgroundResource(R.drawable.background_ultra_survey_start);
            }else{
                textView.setBackgroundResource(R.drawable.background_spinner);
            }

            // The selected row gets white text and, for the special item, the highlighted icon.
            // Unselected rows use grey text, or green text with the plain icon for the special
            // item.
            if (textValue.contains(item)) {
                textView.setSelected(true);
                if (item.equals("智慧练习")){
                    textView.setText(buildTitleSpan(true, item));
                }else{
                    textView.setText(item);
                }
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                textView.setSelected(false);

                if (item.equals("智慧练习")){
                    textView.setText(buildTitleSpan(false,item));
                    textView.setTextColor(Color.parseColor("#24C47A"));
                }else{
                    textView.setText(item);
                    textView.setTextColor(Color.parseColor("#333333"));
                }
            }
            layout.addView(textView);
            layout.addView(getBackgroundTextView());
            // Picking a row goes through setValueReturn(String), which looks up the item's first
            // index in the current list, so duplicate entries report the first position.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setValueReturn(item);
                    mPopWin.dismiss();
                }
            });
        }
        // The popup is focusable and sized to its content, then widened to this view's width. The
        // transparent background lets touches outside the popup dismiss it.
        mPopWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWin.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mPopWin.setWidth(getWidth());
        mPopWin.setOutsideTouchable(true);
        mPopWin.setAnimationStyle(R.style.spinnerPopupAnimation);
        //在控件上方显示PopupWindow
        int[] location = new int[2];
        getLocationOnScreen(location);
        // measure(0, 0) measures the content without constraints to learn its height before
        // showing. For example, a widget top at y=800 and a popup height of 200 place the popup
        // top at 570, 30 px above the widget.
        mPopWin.getContentView().measure(0, 0);
        int popupHeight = mPopWin.getContentView().getMeasuredHeight();
        mPopWin.showAtLocation(SpinnerWidget.this, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight - 30);
    }

    /**
     * Builds a full-width, 5 px tall transparent spacer row.
     */
    private TextView getBackgroundTextView() {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
        tv.setBackgroundColor(Color.parseColor("#00000000"));
        return tv;
    }

    private TextView getTextView() {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setListener(ValueListener adapterView) {
        this.listener = adapterView;
    }

    /**
     * Prefixes three spaces and replaces the first one with an icon span, leaving two spaces
     * between the icon and the title; highlight picks the selected icon.
     */
    public  SpannableString buildTitleSpan(boolean highlight, String title){
        SpannableString ssb = new SpannableString("   " + title);
        CenteredImageSpan imageSpan;
        if (highlight){
            imageSpan = new CenteredImageSpan(context, R.drawable.exercise_ic_special_selected, 2);
        }else{
            imageSpan = new CenteredImageSpan(context, R.drawable.exercise_ic_special, 2);
        }
        ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public void onClick(View v) {
        // With no list, or with only one item, there is nothing else to choose, so a toast shows
        // instead of the popup.
        if (items != null && items.size() > 1) {
            showPopup();
        }else{
            CommonUtils.showShortToast(context, getResources().getString(R.string.no_practice));
        }
    }

    /**
     * An empty list leaves the text unchanged, because setValue(0) then finds no item.
     */
    public void setSpinnerData(List<String> items) {
        this.items = items;
        this.setValue(0);
    }

    /**
     * Shows the item at index without notifying the listener; an index at or past the list size is
     * ignored.
     */
    public void  setValue(int index){
        if (items!=null && items.size()>index) {
            if (items.get(index).equals("智慧练习")){
                setText(buildTitleSpan(true, items.get(index)));
            }else{
                setText(items.get(index));
            }
        }
    }
    /**
     * Works like setValue but also notifies the listener, and it sets plain text even for the
     * special item.
     */
    public void setValueReturn(int index) {
        if (items!=null && items.size()>index) {
            setText(items.get(index));
            if (listener != null) {
                listener.onValueSelected(index, items.get(index));
            }
        }
    }
    /**
     * Uses the first index of value; a value not in the list changes nothing.
     */
    public void setValueReturn(String value) {
        int index = items.indexOf(value);
        if (items!=null && index >= 0 && items.size()>index) {
            if (items.get(index).equals("智慧练习")){
                setText(buildTitleSpan(true, items.get(index)));
            }else{
                setText(items.get(index));
            }
            if (listener != null) {
                listener.onValueSelected(index, value);
            }
        }
    }

    /**
     * Callback that receives the chosen index and its string after a user pick or a setValueReturn
     * call.
     */
    public interface ValueListener {
        void onValueSelected(int index, String value);
    }
}
