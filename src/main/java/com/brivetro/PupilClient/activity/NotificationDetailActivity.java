/*
 * Displays one notification's title, content and, when available, its time. The launching intent
 * picks the source. With "from" at 0, which is also the default, the text is looked up by
 * "notificationId" in NotificationStore, and the stored time is shown either as a clock time or as
 * a full date, decided through isSameDay. Any other "from" value takes the title, body and an
 * optional image URL straight from the intent extras and hides the time row.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.NotificationSimpleBean;
import com.brivetro.PupilClient.utils.NotificationStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通知详情界面
 * title
 * content
 * time
 */
public class NotificationDetailActivity extends ActivityManager{

    private TextView titleView;
    private TextView contentView;
    private TextView timeView;

    private LinearLayout imageContainer;
    private ImageView notificationImage;
    private ImageView closeButton;

    private NotificationStore store;

    /**
     * Binds the views from dialog_notification_message. onCreate calls it after setContentView,
     * because findViewById only finds views once the layout is inflated, and before setListeners
     * and every branch that writes to the views.
     */
    private void initViews() {

        imageContainer = (LinearLayout) findViewById(R.id.modification_dialog_pic);
        notificationImage = (ImageView) findViewById(R.id.dialog_img);

        titleView = (TextView) findViewById(R.id.title_tv);
        contentView = (TextView) findViewById(R.id.content_tv);
        timeView = (TextView) findViewById(R.id.time_tv);

        closeButton = (ImageView) findViewById(R.id.close_iv);
    }

    /**
     * 判断某两个（Date）日期是否是同一天的
     *
     * @param date1 日期 1
     * @param date2 日期 2
     * @return 如果是同一天则返回true，否则返回false
     */
    private boolean isSameDay(Date date1, Date date2) {
        // Compares year, month and day of month in the default Calendar, so 23:59 and 00:01 of the
        // next day count as different days. A null date throws IllegalArgumentException instead of
        // returning false.
        if (date1 != null && date2 != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        } else {
            throw new IllegalArgumentException("The date must not be null");
        }
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification_message);

        // 获取到intent
        Intent mIntent = getIntent();
        // Both values default to 0 when missing, so an intent without extras takes the
        // stored-notification branch and then shows the error text.
        int from = mIntent.getIntExtra("from", 0);
        int id = mIntent.getIntExtra("notificationId", 0);

        boolean haveImage = mIntent.getBooleanExtra("haveImage", false);

        initViews();
        setListeners();

        if (from == 0) {

            // An id of 0 means no notification to load. Only the error text is set, and title and
            // time stay empty.
            if (id == 0) {
                contentView.setText("错误，请关闭此页面");
            } else {

                store = NotificationStore.getInstance(this);
                NotificationSimpleBean notification = store.getNotification(id);

                // The stored time must match the yyyy-MM-dd HH:mm pattern below; otherwise parse
                // throws and the time view is left blank.
                String time = notification.getTime();

                titleView.setText(notification.getTitle());
                contentView.setText(notification.getContentMessage());

                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                try {
                    Date nowDate = new Date();
                    Date markTimeDate = dateTimeFormat.parse(time);
                    // Formatting now and parsing it back drops the seconds, so both dates pass
                    // through the same pattern and time zone before the day comparison.
                    Date nowToMinute = dateTimeFormat.parse(dateTimeFormat.format(nowDate));

                    // Same day shows only HH:mm, otherwise the full date. Example: a notification
                    // from today shows "09:30", one from an earlier day shows "2020-01-02 09:30".
                    if (isSameDay(nowToMinute, markTimeDate)) {
                        // 是同一天，显示时间
                        String nowDateString = timeFormat.format(markTimeDate);
                        timeView.setText(nowDateString);
                    } else {
                        // 显示日期
                        String nowDateString = dateTimeFormat.format(markTimeDate);
                        timeView.setText(nowDateString);
                    }
                } catch (ParseException e) {
                    // On a bad stored time only the time view is skipped, because title and
                    // content were set above.
                    e.printStackTrace();
                }
            }

        } else {

            if (haveImage) {
                // Shown first and hidden again below when the URL is empty, so an empty URL gives
                // no image area even though haveImage was true.
                imageContainer.setVisibility(View.VISIBLE);

                String title = mIntent.getStringExtra("title");
                String message = mIntent.getStringExtra("body");
                String url = mIntent.getStringExtra("imageUrl");

                titleView.setText(title);
                contentView.setText(message);

                if ("".equals(url)) {
                    imageContainer.setVisibility(View.GONE);
                } else {
                    // Any non-empty URL is loaded by Glide into notificationImage, so the image
                    // may appear after the text.
                    Glide.with(NotificationDetailActivity.this).load(url).into(notificationImage);
                }

            } else {
                imageContainer.setVisibility(View.GONE);
                String title = mIntent.getStringExtra("title");
                String message = mIntent.getStringExtra("body");

                titleView.setText(title);
                contentView.setText(message);
            }
            // Notifications built from extras carry no time, so the time row is hidden whether or
            // not there is an image.
            timeView.setVisibility(View.GONE);
        }
    }
}
