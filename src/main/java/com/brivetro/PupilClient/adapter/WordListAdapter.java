/*
 * Lists words from string-keyed maps. Each row can expand to show four skill indicators, for the
 * keys 听得懂, 会读, 会说 and 会拼写, each lit or dark. The mode fixed at construction picks the source:
 * mode 1 decodes a list of coded status strings, while mode 0 reads one boolean per skill straight
 * from the map and hides skills that are absent. The holder of the row being bound is kept in a
 * field so that applyWordStatus can paint it, and row taps are forwarded with action type 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

import java.util.List;
import java.util.Map;

public class WordListAdapter extends BaseAdapter {

    /**
     * Each map needs "wordText" as a String and "isShow" as a Boolean; mode 1 also reads
     * "wordinfo" as a list of strings.
     */
    private List<Map<String, Object>> wordList;
    private LayoutInflater inflater;
    /**
     * Sets how getView reads the detail indicators: 1 for coded strings, 0 for per-skill booleans.
     * Any other value shows the detail section without touching the icons.
     */
    private int mode;
    /**
     * Holds the holder of the row currently in getView. applyWordStatus paints through it, so it
     * must be assigned before that call, and it refers to the right row only during that getView.
     */
    private WordViewHolder holder;

    private OnItemActionListener actionListener;

    public WordListAdapter(Context context, List<Map<String, Object>> data, int mode) {
        this.wordList = data;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return wordList.size();
    }

    @Override
    public Object getItem(int position) {
        return wordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = wordList.get(position);
        holder = null;
        if (convertView == null) {
            // Inflated with no parent. The holder caches the child views and is stored in the tag
            // for recycling.
            convertView = inflater.inflate(R.layout.word_list_item, null, false);
            holder = new WordViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (WordViewHolder) convertView.getTag();
        }

        holder.wordText.setText((String) map.get("wordText"));
        // Rows alternate backgrounds: even positions are white, and odd positions use a second
        // fixed colour.
        if (position % 2 == 0) {
            holder.rootLayout.setBackgroundColor(Color.WHITE);
        } else {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }

        // The cast unboxes the value, so "isShow" must be present. True expands the row with the
        // up triangle; false collapses it with the down triangle.
        if ((boolean) map.get("isShow")) {
            holder.statusIcon.setImageResource(R.drawable.triangle_up);
            holder.detailLayout.setVisibility(View.VISIBLE);

            try {
                // Mode 1 first darkens all four icons, then each status string may light one of
                // them; a skill with no string stays dark.
                if (mode == 1) {
                    //直接展示回答结果
                    holder.understandIcon.setImageResource(R.drawable.circle_dark);
                    holder.readIcon.setImageResource(R.drawable.circle_dark);
                    holder.speakIcon.setImageResource(R.drawable.circle_dark);
                    holder.spellIcon.setImageResource(R.drawable.circle_dark);
                    List<String> wordInfo = (List<String>) map.get("wordinfo");
                    // Entries are applied in order, so a later string for the same skill overrides
                    // an earlier one.
                    for (int i = 0; i < wordInfo.size(); i++) {
                        String statusStr = null;
                        if (wordInfo.size() > i) {
                            statusStr = wordInfo.get(i);
                        }
                        applyWordStatus(statusStr);
                    }
                } else if (mode == 0) {
                    //key值为item名称，value值为选中状态
                    //当key值为空的时候，不显示
                    if (map.get("听得懂") != null) {
                        // A present skill shows its layout and is lit only when its Boolean is
                        // true. The same rule repeats for the other three keys.
                        holder.understandLayout.setVisibility(View.VISIBLE);
                        holder.understandIcon.setImageResource(((boolean) map.get("听得懂") == true)?R.drawable.circle_light : R.drawable.circle_dark);
                    } else {
                        holder.understandLayout.setVisibility(View.GONE);
                    }

                    if (map.get("会读") != null) {
                        holder.readLayout.setVisibility(View.VISIBLE);
                        holder.readIcon.setImageResource(((boolean) map.get("会读") == true)?R.drawable.circle_light : R.drawable.circle_dark);
                    } else {
                        holder.readLayout.setVisibility(View.GONE);
                    }

                    if (map.get("会说") != null) {
                        holder.speakLayout.setVisibility(View.VISIBLE);
                        holder.speakIcon.setImageResource(((boolean) map.get("会说") == true)?R.drawable.circle_light : R.drawable.circle_dark);
                    } else {
                        holder.speakLayout.setVisibility(View.GONE);
                    }

                    if (map.get("会拼写") != null) {
                        holder.spellLayout.setVisibility(View.VISIBLE);
                        holder.spellIcon.setImageResource((boolean) map.get("会拼写") == true?R.drawable.circle_light : R.drawable.circle_dark);
                    } else {
                        holder.spellLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing or mistyped entry, leaves all four icons dark.
                // Layout visibility stays as far as the code had got.
                holder.understandIcon.setImageResource(R.drawable.circle_dark);
                holder.readIcon.setImageResource(R.drawable.circle_dark);
                holder.speakIcon.setImageResource(R.drawable.circle_dark);
                holder.spellIcon.setImageResource(R.drawable.circle_dark);
            }
        } else {
            holder.statusIcon.setImageResource(R.drawable.triangle_down);
            holder.detailLayout.setVisibility(View.GONE);
        }

        // A new listener on each bind captures this row's position and reports action type 1.
        // Nothing happens if no listener is set.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemAction(position, 1);
                }
            }
        });

        return convertView;
    }

    private class WordViewHolder {

        private RelativeLayout rootLayout;
        private TextView wordText;
        private ImageView statusIcon;
        private ImageView understandIcon;
        private ImageView readIcon;
        private ImageView speakIcon;
        private ImageView spellIcon;
        private LinearLayout spellLayout;

        private LinearLayout detailLayout;
        private LinearLayout understandLayout;
        private LinearLayout readLayout;
        private LinearLayout speakLayout;

        public WordViewHolder(View convertView) {
            rootLayout = convertView.findViewById(R.id.rootLayout);
            wordText = convertView.findViewById(R.id.wordTextView);
            statusIcon = convertView.findViewById(R.id.statusIconImageView);
            understandIcon = convertView.findViewById(R.id.understandLightImageView);
            readIcon = convertView.findViewById(R.id.readLightImageView);
            speakIcon = convertView.findViewById(R.id.speakLightImageView);
            spellIcon = convertView.findViewById(R.id.spellLightImageView);
            LinearLayout contentLayout = convertView.findViewById(R.id.contentLayout);
            spellLayout = convertView.findViewById(R.id.spellLayout);
            detailLayout = convertView.findViewById(R.id.detailLayout);
            understandLayout = convertView.findViewById(R.id.understandLayout);
            readLayout = convertView.findViewById(R.id.readLayout);
            speakLayout = convertView.findViewById(R.id.speakLayout);
        }
    }

    public interface OnItemActionListener {

        /**
         * 点击操作
         * @param position 选中的index
         * @param type 操作类型
         */
        public void onItemAction(int position, int type);
    }

    /**
     * Each string is a skill code plus an optional flag, joined by a fixed separator. Code 0
     * drives the understand icon, 101 speak, 102 read and 103 spell. With one part the icon stays
     * dark; with two parts it lights only when the flag is "t", so code 101 with flag "t" lights
     * the speak icon. More than two parts, or an unknown code, changes nothing.
     */
    private void applyWordStatus(String statusStr) {
        // A null string is skipped, leaving the icon as getView set it.
        if (statusStr == null) {
            return;
        }

        // split drops trailing empty parts, so a code followed by the separator and nothing else
        // counts as one part.
        String[] wordItems = statusStr.split("C1SFFS1C");

        if (wordItems[0].equals("0")) {//0对应“听得懂”

            //判断是灰色还是亮色
            if (wordItems.length == 1) {
                holder.understandIcon.setImageResource(R.drawable.circle_dark);
            } else if (wordItems.length == 2) {
                holder.understandIcon.setImageResource((wordItems[1].equals("t"))?R.drawable.circle_light : R.drawable.circle_dark);
            }
        } else if (wordItems[0].equals("101")) {//101对应“会说”

            //判断是灰色还是亮色
            if (wordItems.length == 1) {
                holder.speakIcon.setImageResource(R.drawable.circle_dark);
            } else if (wordItems.length == 2) {
                holder.speakIcon.setImageResource((wordItems[1].equals("t"))?R.drawable.circle_light : R.drawable.circle_dark);
            }
        } else if (wordItems[0].equals("102")) {//102对应“会读”

            //判断是灰色还是亮色
            if (wordItems.length == 1) {
                holder.readIcon.setImageResource(R.drawable.circle_dark);
            } else if (wordItems.length == 2) {
                holder.readIcon.setImageResource((wordItems[1].equals("t"))?R.drawable.circle_light : R.drawable.circle_dark);
            }
        } else if (wordItems[0].equals("103")) {//103对应“会拼写”

            //判断是灰色还是亮色
            if (wordItems.length == 1) {
                holder.spellIcon.setImageResource(R.drawable.circle_dark);
            } else if (wordItems.length == 2) {
                holder.spellIcon.setImageResource((wordItems[1].equals("t"))?R.drawable.circle_light : R.drawable.circle_dark);
            }
        }
    }
}
