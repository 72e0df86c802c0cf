/*
 * Lists question results stored as maps. Each row shows text extracted from the question's tagged
 * content and a correct or wrong icon chosen from its score. getView reads the "QsContent" and
 * "level" keys of the map at the row position, reuses inflated rows through a tagged ViewHolder,
 * and stripes backgrounds by row parity.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

import java.util.List;
import java.util.Map;

public class QuestionAdapter extends BaseAdapter {

    private List<Map<String, Object>> dataList = null;
    private LayoutInflater inflater = null;
    private ViewHolder holder = null;

    public QuestionAdapter(List<Map<String, Object>> dataList, Context context) {
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, Object> detail = dataList.get(position);
        holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.specialty_question_info, null, false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.item_layout);
            holder.textView = convertView.findViewById(R.id.item_title);
            holder.iconView = convertView.findViewById(R.id.item_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String context = (String) detail.get("QsContent");
        // Takes the text between the first "<p>" and the first "</p>", then turns CnText tags into
        // parentheses. For example, "<p>cat<CnText>猫</CnText></p>" becomes "cat(猫)". Both markers
        // must be present in that order, or substring throws.
        String chinese = context.substring(context.indexOf("<p>") + 3, context.indexOf("</p>"));
        chinese = chinese.replace("<CnText>", "(");
        chinese = chinese.replace("</CnText>", ")");
        holder.textView.setText(chinese);
        // level must be a non-null Integer. 60 or above shows the correct icon, so 60 passes and
        // 59 does not.
        if((Integer) detail.get("level") >= 60){
            holder.iconView.setImageResource(R.drawable.correct_icon);
        }else{
            holder.iconView.setImageResource(R.drawable.wrong_icon);
        }
        // Even positions get white and odd ones light gray. The color is set on every bind so a
        // recycled row takes its new position's color.
        if(position % 2 == 0){
            holder.layout.setBackgroundColor(Color.WHITE);
        }else{
            holder.layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }
        return convertView;
    }

    private class ViewHolder{
        private LinearLayout layout;
        private TextView textView;
        private ImageView iconView;
    }
}
