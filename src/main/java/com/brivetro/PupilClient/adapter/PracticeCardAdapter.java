/*
 * Renders practice cards in a recycler list, each described by a string map with the keys type,
 * count, graspCount and level. The type picks the image, labels, units, title and button text.
 * count and graspCount fill the two numbers, falling back to "0" when they are missing or empty,
 * and level drives the progress bar. Presses on the card's button pass through a one-second static
 * throttle shared by every instance before the position reaches the PracticeClickListener.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.recycler.BaseRecyclerAdapter;
import com.brivetro.PupilClient.recycler.CommonViewHolder;

import java.util.List;
import java.util.Map;

public class PracticeCardAdapter  extends BaseRecyclerAdapter<Map<String, String>> {
    /**
     * Static, so a single timestamp governs clicks across all instances of this adapter.
     */
    private static long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted clicks.
     */
    private static long clickInterval = 1000;
    public PracticeClickListener listener;
    public PracticeCardAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Every attempt, accepted or not, becomes the new last click. Example: after an accepted click
     * at 5000, attempts at 5600 and 6400 are both rejected because each gap (600, then 800) is
     * under 1000. An attempt at 7500 is allowed.
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowed = (currentTime - lastClickTime) >= clickInterval;
        lastClickTime = currentTime;
        return isAllowed;
    }
    @Override
    public void convert(CommonViewHolder holder, Map<String, String> itemData, int position) {
        String cardType = itemData.get("type");
        // Switching on a null String would throw NullPointerException. The "default" value matches
        // no case, so such a card only gets its progress bar and button listener set.
        if (cardType == null) cardType="default";
        switch (cardType) {
            // The text, listen and speak cards share their label and unit strings and differ only
            // in image, title and button text.
            case "text":
                holder.setImage(R.id.iv_img, R.drawable.icon_practice_background);
                holder.setTextValue(R.id.tv_label, "题数");
                holder.setTextValue(R.id.tv_count_unit, "题");
                holder.setTextValue(R.id.tv_grasp_unit, "题");
                holder.setTextValue(R.id.tv_title, "背课文");
                // TextUtils.isEmpty is true for both null and "", so either case shows "0".
                holder.setTextValue(R.id.tv_sub_title,TextUtils.isEmpty(itemData.get("count"))?"0":itemData.get("count"));
                holder.setTextValue(R.id.tv_grasp,TextUtils.isEmpty(itemData.get("graspCount"))?"0":itemData.get("graspCount"));
                holder.setButtonText(R.id.bt_handle, "背课文");
                break;
            case "listen":
                holder.setImage(R.id.iv_img, R.drawable.icon_practice_find_sound);
                holder.setTextValue(R.id.tv_label, "题数");
                holder.setTextValue(R.id.tv_count_unit, "题");
                holder.setTextValue(R.id.tv_grasp_unit, "题");
                holder.setTextValue(R.id.tv_title, "练听力");
                holder.setTextValue(R.id.tv_sub_title,TextUtils.isEmpty(itemData.get("count"))?"0":itemData.get("count"));
                holder.setTextValue(R.id.tv_grasp,TextUtils.isEmpty(itemData.get("graspCount"))?"0":itemData.get("graspCount"));
                holder.setButtonText(R.id.bt_handle, "练听力");
                break;
            case "speak":
                holder.setImage(R.id.iv_img, R.drawable.icon_practice_find_speak);
                holder.setTextValue(R.id.tv_label, "题数");
                holder.setTextValue(R.id.tv_count_unit, "题");
                holder.setTextValue(R.id.tv_grasp_unit, "题");
                holder.setTextValue(R.id.tv_title, "练口语");
                holder.setTextValue(R.id.tv_sub_title,TextUtils.isEmpty(itemData.get("count"))?"0":itemData.get("count"));
                holder.setTextValue(R.id.tv_grasp,TextUtils.isEmpty(itemData.get("graspCount"))?"0":itemData.get("graspCount"));
                holder.setButtonText(R.id.bt_handle, "练口语");
                break;
            // The word and grammar cards use a different unit string from the question-based cards
            // above.
            case "word":
                holder.setImage(R.id.iv_img, R.drawable.icon_practice_words);
                holder.setTextValue(R.id.tv_label, "单词");
                holder.setTextValue(R.id.tv_count_unit, "个");
                holder.setTextValue(R.id.tv_grasp_unit, "个");
                holder.setTextValue(R.id.tv_title, "背单词");
                holder.setTextValue(R.id.tv_sub_title,TextUtils.isEmpty(itemData.get("count"))?"0":itemData.get("count"));
                holder.setTextValue(R.id.tv_grasp,TextUtils.isEmpty(itemData.get("graspCount"))?"0":itemData.get("graspCount"));
                holder.setButtonText(R.id.bt_handle, "背单词");
                break;
            case "grammar":
                holder.setImage(R.id.iv_img, R.drawable.icon_practice_grammer);
                holder.setTextValue(R.id.tv_label, "语法");
                holder.setTextValue(R.id.tv_count_unit, "个");
                holder.setTextValue(R.id.tv_grasp_unit, "个");
                holder.setTextValue(R.id.tv_title, "学语法");
                holder.setTextValue(R.id.tv_sub_title,TextUtils.isEmpty(itemData.get("count"))?"0":itemData.get("count"));
                holder.setTextValue(R.id.tv_grasp,TextUtils.isEmpty(itemData.get("graspCount"))?"0":itemData.get("graspCount"));
                holder.setButtonText(R.id.bt_handle, "学语法");
                break;
            // The test card uses its own image, title, label and button text and sets its label
            // after the counts.
            case "test":
                holder.setImage(R.id.iv_img, R.drawable.icon_practice_deep);
                holder.setTextValue(R.id.tv_count_unit, "题");
                holder.setTextValue(R.id.tv_title, "深度学习");
                holder.setTextValue(R.id.tv_sub_title,TextUtils.isEmpty(itemData.get("count"))?"0":itemData.get("count"));
                holder.setTextValue(R.id.tv_grasp,TextUtils.isEmpty(itemData.get("graspCount"))?"0":itemData.get("graspCount"));
                holder.setTextValue(R.id.tv_label, "题型突破");
                holder.setButtonText(R.id.bt_handle, "深度学习");
                break;
        }
        // When present, level must be a decimal integer string, because parseInt throws
        // NumberFormatException otherwise. A missing level sets the progress to 0.
        String levelStr = itemData.get("level");
        if (levelStr!=null){
            holder.setProgressValue(R.id.pr_proce, Integer.parseInt(levelStr));
        }else holder.setProgressValue(R.id.pr_proce, 0);
        // The listener is rebound on each convert call so the captured position belongs to the row
        // being bound.
        holder.setClickListener(R.id.bt_handle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAllowed = PracticeCardAdapter.isClickAllowed();
                if (isAllowed){
                    if (listener != null) listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Has the same effect as assigning the public listener field directly.
     */
    public void setListener(PracticeClickListener listener) {
        this.listener = listener;
    }

    public interface  PracticeClickListener{
        void onItemClick(int position);
    }
}
