/*
 * Binds message detail entries to card items in a RecyclerView. Each card shows a start time
 * reformatted for display, a title, a summary, an optional image placed left or right by a layout
 * code, and an optional button whose title comes from the entry's JSON event data. Card taps are
 * wired only when the event data parses and an event listener is set; a tap reports event kind 1
 * or 2 with the holder's position. Long presses on any card go to the long-press listener.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.MessageDetailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailAdapter extends RecyclerView.Adapter<MessageDetailAdapter.DetailHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<MessageDetailBean> details;

    private OnEventClickListener eventListener;
    private OnLongPressListener longPressListener;

    public MessageDetailAdapter(Context context, List<MessageDetailBean> details) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.details = details;
    }

    @Override
    public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without being attached, as RecyclerView expects. There is a
        // single view type.
        View view = inflater.inflate(R.layout.message_detail_list_item, parent, false);
        return new DetailHolder(view);
    }

    @Override
    public void onBindViewHolder(final DetailHolder holder, int i) {
        // Position used for binding; the listeners read the holder's current position when they fire.
        final int position = holder.getAdapterPosition();



        // Both formatters are built on every bind. The input pattern is slash-separated with
        // seconds, and the output writes the date with Chinese year, month and day markers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        java.util.Date date;
        try {
            date = format.parse(details.get(position).getStartTime());
            String dateTime = displayFormat.format(date);
            holder.startTimeText.setText(" " + dateTime + " ");
        } catch (ParseException e) {
            // On a time that does not match the input pattern, the exception is printed and the
            // start-time text is left unchanged.
            e.printStackTrace();
        }

        // Reset before the switch because only layout code 1120 hides the summary, and holders are
        // reused.
        holder.summaryText.setVisibility(View.VISIBLE);
        switch (details.get(position).getModelNum()) {
            // Layout code 1120 shows the image on the right when a URL is present. It always hides
            // the summary and the left image.
            case 1120: //右侧图片
                if (!"".equals(details.get(position).getImageUrl())) {
                    holder.imageLeft.setVisibility(View.GONE);
                    holder.imageRight.setVisibility(View.VISIBLE);
                    Glide.with(context).load(details.get(position).getImageUrl()).into(holder.imageRight);
                } else {
                    holder.imageLeft.setVisibility(View.GONE);
                    holder.imageRight.setVisibility(View.GONE);
                }
                holder.summaryText.setVisibility(View.GONE);
                holder.imageLeft.setVisibility(View.GONE);
                break;
            // Code 1310 hides both images and keeps the summary visible.
            case 1310: //无图片
                holder.imageLeft.setVisibility(View.GONE);
                holder.imageRight.setVisibility(View.GONE);
                break;
            // Code 1530 loads the image on the left; with an empty URL, only the left view is
            // hidden.
            case 1530: //左侧图片
                if (!"".equals(details.get(position).getImageUrl())) {
                    holder.imageLeft.setVisibility(View.VISIBLE);
                    holder.imageRight.setVisibility(View.GONE);
                    Glide.with(context).load(details.get(position).getImageUrl()).into(holder.imageLeft);
                } else {
                    holder.imageLeft.setVisibility(View.GONE);
                }
                break;
            // Any other code only hides the left image.
            default:
                holder.imageLeft.setVisibility(View.GONE);
                break;
        }

        holder.titleText.setText(details.get(position).getTitle());
        holder.summaryText.setText(details.get(position).getSummary());



        String eventData = details.get(position).getEventData();
        String buttonTitle;
        // Cleared first so that a recycled card does not keep the click handler of the entry it
        // showed before.
        holder.cardView.setOnClickListener(null);
        if (eventData != null) {
            try {
                JSONObject dataJson = new JSONObject(eventData);
                // A missing "buttontitle" key still shows the button, with an empty title.
                buttonTitle = dataJson.optString("buttontitle");
                holder.buttonText.setText(buttonTitle);
                holder.buttonText.setVisibility(View.VISIBLE);

                if (eventListener != null) {

                    // Event type 1 reports kind 1, and every other event type reports kind 2.
                    if (1 == details.get(position).getEventType()) {
                        holder.cardView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                eventListener.onEventClick(1, holder.getAdapterPosition());
                            }
                        });
                    } else {
                        holder.cardView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                eventListener.onEventClick(2, holder.getAdapterPosition());
                            }
                        });
                    }

                }
            } catch (JSONException e) {
                // Invalid JSON is printed. The button's visibility then stays as it was, and the
                // card has no click handler.
                e.printStackTrace();
            }

        } else {
            holder.buttonText.setVisibility(View.GONE);
        }

        // The listener's return value goes back to the view, so the listener decides whether the
        // long press is consumed. setLongPressListener must be called before any card is
        // long-pressed, because this call makes no null check.
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longPressListener.onLongPress(holder, holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * The list is shared with the activity, which removes the entry itself after this call, so
     * only the removal is announced here.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }

    public void setEventListener(OnEventClickListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setLongPressListener(OnLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public interface OnEventClickListener {
        /**
         * period receives the event kind, 1 or 2, chosen from the entry's event type.
         */
        public void onEventClick(int period, int position);
    }

    public interface OnLongPressListener {
        public boolean onLongPress(RecyclerView.ViewHolder holder, int position);
    }

    class DetailHolder extends RecyclerView.ViewHolder {

        TextView startTimeText;
        CardView cardView;
        ImageView imageLeft;
        TextView titleText;
        ImageView imageRight;
        TextView summaryText;
        TextView buttonText;

        DetailHolder(View itemView) {
            super(itemView);
            startTimeText = itemView.findViewById(R.id.tv_cardview_carriage_header);
            cardView = itemView.findViewById(R.id.cv_message_detail);
            imageLeft = itemView.findViewById(R.id.iv_left);
            titleText = itemView.findViewById(R.id.tv_cardview_carriage_title);
            imageRight = itemView.findViewById(R.id.iv_right);
            summaryText = itemView.findViewById(R.id.tv_cardview_carriage_content);
            buttonText = itemView.findViewById(R.id.tv_cardview_carriage_btn);
        }
    }
}
