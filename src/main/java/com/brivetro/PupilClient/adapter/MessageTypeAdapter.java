/*
 * Shows one RecyclerView row per message type, with its logo, unread badge, name, summary and last
 * message time, and reports taps as the type's id and name. Every read goes through the holder's
 * current adapter position rather than the bind argument. clearData empties the shared list and
 * then redraws everything.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.MessageTypeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.MessageTypeHolder> {

    private List<MessageTypeBean> messageTypes;
    private Context context;
    private LayoutInflater inflater;
    private OnTypeClickListener clickListener;


    public MessageTypeAdapter(Context context, List<MessageTypeBean> messageTypes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.messageTypes = messageTypes;
    }

    @Override
    public MessageTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates the same item layout against the parent without attaching it.
        View view = inflater.inflate(R.layout.message_type_list_item, parent, false);
        return new MessageTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageTypeHolder holder, int position) {
        // The type is looked up at tap time from the holder's current position, so it follows
        // inserts and removals. The click listener must be set before any tap, because it is
        // called without a null check.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onTypeClick(messageTypes.get(holder.getAdapterPosition()).getTypeId(), messageTypes.get(holder.getAdapterPosition()).getTypeName());
            }
        });

        // Glide shows the bundled symbol icon until the logo has loaded.
        Glide.with(context).load(messageTypes.get(holder.getAdapterPosition()).getLogoUrl())
                .placeholder(R.drawable.icon_symbol).into(holder.logoImage);
        // A zero count hides the badge. Counts below 99 show the number, and 99 or more show
        // "99+": 5 gives "5", while 99 and 150 both give "99+".
        if (messageTypes.get(holder.getAdapterPosition()).getShowBadgeNum() != 0) {
            holder.badgeText.setVisibility(View.VISIBLE);
            int badgeNum = messageTypes.get(holder.getAdapterPosition()).getShowBadgeNum();
            if (badgeNum < 99) {
                holder.badgeText.setText("" + badgeNum);
            } else {
                holder.badgeText.setText("99+");
            }
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }


        holder.nameText.setText(messageTypes.get(holder.getAdapterPosition()).getTypeName());
        holder.summaryText.setText(messageTypes.get(holder.getAdapterPosition()).getSummary());

        //设置时间
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        // The display drops the year and the seconds, keeping month, day, hours and minutes.
        SimpleDateFormat displayFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        java.util.Date date;
        try {
            date = inputFormat.parse(messageTypes.get(holder.getAdapterPosition()).getTime());
            String dateStr = displayFormat.format(date);
            holder.timeText.setText(dateStr);
        } catch (ParseException e) {
            // A time that does not match the input pattern is printed, and the time text keeps its
            // previous value.
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        // Reads the shared list live; after clearData this returns zero.
        return messageTypes.size();
    }

    /**
     * Empties the list (shared with the activity) and redraws.
     */
    public void clearData() {
        messageTypes.clear();
        notifyDataSetChanged();
    }

    public void setClickListener(OnTypeClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnTypeClickListener {

        public void onTypeClick(int id, String typeName);
    }

    /**
     * Looks up the row's child views once, so each bind only sets their content.
     */
    class MessageTypeHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;

        ImageView logoImage;
        TextView badgeText;
        TextView nameText;
        TextView timeText;
        TextView summaryText;


        MessageTypeHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            logoImage = itemView.findViewById(R.id.logo);
            badgeText = itemView.findViewById(R.id.tv_msg_num);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_message_time);
            summaryText = itemView.findViewById(R.id.tv_message_content);
        }
    }
}
