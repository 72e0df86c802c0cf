/*
 * Word list adapter: each row shows a word's text and four status icons for listening, reading,
 * speaking and writing, with row backgrounds alternating between two colours by position. A status
 * above 69 shows one icon and anything lower shows the marker icon. Row taps reach
 * WordClickListener with the row position only when ClickThrottle.isClickAllowed returns true.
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
import com.brivetro.PupilClient.entity.WordInfoBean;
import com.brivetro.PupilClient.utils.ClickThrottle;

import java.util.List;

public class WordAdapter extends BaseAdapter {
    private List<WordInfoBean> words;
    private LayoutInflater inflater;
    private WordClickListener listener;
    /**
     * Holds the holder of the row currently being bound; getView resets it at the start of each
     * call.
     */
    private WordViewHolder holder;

    public WordAdapter(Context context, List<WordInfoBean> results) {
        this.words= results;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Example: a status of 70 shows the aws icon, while 69 shows the marker icon.
     */
    private void setStatusIcon(int status, ImageView iconView){
        if (status>69){
            iconView.setImageResource(R.drawable.icon_practice_aws);
        }else iconView.setImageResource(R.drawable.icon_practice_marker);
    }
    public void setOnItemClickListener(WordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
       // words must be non-null, because size() is called directly.
       return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordInfoBean wordInfoBean = words.get(position);
        holder = null;
        if (convertView==null){
            // No parent is given and attachToRoot is false, so the list view attaches the row
            // itself.
            convertView = inflater.inflate(R.layout.adapter_word, null, false);
            holder = new WordViewHolder();
            holder.container = convertView.findViewById(R.id.word_container);
            holder.text = convertView.findViewById(R.id.tv_word);
            holder.listenIcon = convertView.findViewById(R.id.iv_word_listen);
            holder.readIcon = convertView.findViewById(R.id.iv_word_read);
            holder.speakIcon = convertView.findViewById(R.id.iv_word_speak);
            holder.writeIcon = convertView.findViewById(R.id.iv_word_write);
            convertView.setTag(holder);
        }else holder = (WordViewHolder) convertView.getTag();
        // Even positions take the first colour and odd positions the second, which gives striped
        // rows.
        if (position % 2 == 0) {
            holder.container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#E9F0ED"));
        }
        holder.text.setText(wordInfoBean.getText());
        // Each of the four skills is judged on its own, so a row can mix both icons.
        setStatusIcon(wordInfoBean.getWordListen(), holder.listenIcon);
        setStatusIcon(wordInfoBean.getWordRead(), holder.readIcon);
        setStatusIcon(wordInfoBean.getWordSpeak(), holder.speakIcon);
        setStatusIcon(wordInfoBean.getWordWrite(), holder.writeIcon);
        // Rebound on every bind so a recycled row reports its current position; the throttle drops
        // taps it does not allow before the listener is checked.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()){
                    if (listener!=null) listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    private class WordViewHolder{
        private LinearLayout container;
        private TextView text;
        private ImageView listenIcon;
        private ImageView readIcon;
        private ImageView speakIcon;
        private ImageView writeIcon;
    }

    public interface WordClickListener{
        void onItemClick(int position);
    }
}
