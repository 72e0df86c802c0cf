/*
 * Shows one row per test type with a label and two buttons, and reports which button was pressed
 * at which position through OnItemClickListener. Each bind installs a PositionClickListener
 * carrying that row's position on both buttons, and the listener tells them apart by view id. A
 * static time gate, shared by all instances, drops clicks that come within 200 ms of the previous
 * click.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.PracticeTestsBean;

import java.util.List;

public class PracticeTestAdapter extends RecyclerView.Adapter<PracticeTestAdapter.TypeViewHolder> {

    private Context context;
    private List<PracticeTestsBean.InfoBean.TestsBean.TestParent> items;
    private OnItemClickListener clickListener;

    //============防止快速点击==========
    private static long lastClickTime;
    /**
     * Returns true when at least 200 ms have passed since the previous call. It records the
     * current time on every call, even a rejected one. Calls at 1000, 1150, 1300 and 1600 ms
     * return true, false, false and true, because each gap is measured from the call just before
     * it. The first call passes because lastClickTime starts at 0. The state is static, so it
     * spans both buttons, all rows and all adapter instances.
     */
    private static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 200){
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    public PracticeTestAdapter(Context context, List<PracticeTestsBean.InfoBean.TestsBean.TestParent> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TypeViewHolder typeViewHolder, int position) {
        typeViewHolder.typeText.setText(items.get(position).getTypeText());
        // A fresh listener per bind keeps the captured position in step with the row being shown.
        typeViewHolder.secondButton.setOnClickListener(new PositionClickListener(position));
        typeViewHolder.firstButton.setOnClickListener(new PositionClickListener(position));
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.add_practice_test_item, null);
        return new TypeViewHolder(view);
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView firstButton;
        private TextView secondButton;
        public TypeViewHolder(View view) {
            super(view);
            typeText = (TextView) view.findViewById(R.id.practice_test_type_text);
            firstButton = (TextView) view.findViewById(R.id.first_btn);
            secondButton = (TextView) view.findViewById(R.id.second_btn);
        }

    }

    public class PositionClickListener implements View.OnClickListener {
        private int position;
        public PositionClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Clicks rejected by the gate are dropped. Both button ids share this listener, and
            // the switch picks the callback.
            if(isFastClick()){
                switch (v.getId()){
                    case R.id.first_btn:
                        if(clickListener != null){
                            clickListener.onPrimaryClick(position);
                        }
                        break;
                    case R.id.second_btn:
                        if(clickListener != null){
                            clickListener.onSecondaryClick(position);
                        }
                        break;
                }
            }
        }
    }

    public interface OnItemClickListener{
        void onPrimaryClick(int position);
        void onSecondaryClick(int position);

    }

    /**
     * Until this is set, clicks still pass through the time gate but reach no one.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        clickListener = listener;
    }

}
