/*
 * Registers the device with the cloud push service and shows pushed messages as local
 * notifications. bindUserAccount binds the device to the student id, and registerClassAlias binds
 * it to the class id read from ts_class_user, so a push can reach one user or a whole class. On
 * Android 8.0 and later, createNotificationChannel must run before showNotification, because the
 * builder posts to channel "1", which that method creates. Each notification shown takes the next
 * value of an instance counter.
 */
package com.brivetro.PupilClient.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.NotificationDetailActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.NotificationRootBean;

/**
 * 本地通知
 */

public class LocalNotificationHelper {
    /**
     * Serves as both the PendingIntent request code and the notification id, then goes up by one.
     * Each notification from this instance keeps its own entry and extras instead of replacing the
     * last one; a new instance starts again at 0.
     */
    private int notificationId = 0;

    private Context context;

    public LocalNotificationHelper(Context context) {
        this.context = context;
    }


    /*
     * 查询当前用户所在班级的id
     */
    private String queryClassId() {
        String classId = "";
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        String sql = "SELECT class_id from ts_class_user where user_id= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(MyApplication.getStudentId())});

        // If the user has several rows, the loop keeps the class_id of the last one; with no rows
        // the result stays empty and registerClassAlias binds nothing.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                classId = cursor.getString(cursor.getColumnIndex("class_id"));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return classId;
    }

    /*
     * 注册班级：通过班级id，绑定设备到别名，推送根据班级id推送到每个班级
     */
    public void registerClassAlias() {
        CloudPushService cps = PushServiceFactory.getCloudPushService();
        String classId = queryClassId();
        if (!StringUtil.isEmpty(classId)) {
            cps.addAlias(classId, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d("LocalNotificationUtils", "init classId success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                }
            });
            Log.d("LocalNotificationUtils", "bindClassIdSuccess: ");
        }
    }


    /*
     *注册用户：通过userAccount 绑定设备到账号，推送根据id推送到每个用户
     */
    public void bindUserAccount() {
        String cloudAccount = "" + MyApplication.getStudentId();
        CloudPushService cps = PushServiceFactory.getCloudPushService();
        cps.bindAccount(cloudAccount, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("LocalNotificationUtils", "init userAccount success" + s);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        Log.d("LocalNotificationUtils", "bindUserIdSuccess ");
    }

    /*
    *通知渠道的创建
     */
    public void createNotificationChannel() {
        // Channels exist only from API 26; below that, NotificationCompat ignores the channel id
        // and nothing needs creating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id must match the channel id that showNotification passes to its builder.
            String id = "1";
            String description = "";                                       //依据自己的需求设置
            int importance = NotificationManager.IMPORTANCE_HIGH;     //设置通知重要度，重要度分为几个等级，重要度的设置越高，消息弹窗形式就越浮夸
            NotificationChannel mChannel = new NotificationChannel(id, description, importance);
            mChannel.setDescription("关闭后外语通不会在通知栏发出推送");
            mChannel.enableLights(true);                                 //是否使用led灯使灯光闪烁
            mChannel.setLightColor(Color.RED);                      //设置灯光颜色
            mChannel.enableVibration(false);                         //是否有震动
            // An empty pattern together with enableVibration(false) gives no vibration.
            long[] vibrates = {};                                          //震动的时间 如：long[]{3000,5000}
            mChannel.setVibrationPattern(vibrates);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /*
    *显示推送的消息
     */
    public void showNotification(Context context, String title, NotificationRootBean bean) {
        String body = bean.getContent();
        String imageUrl = bean.getExtra().getImage();
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("title", title);
        intent.putExtra("body", body);

        // The extras carry a haveImage flag, and imageUrl is added only when the image string is
        // not empty.
        if ("".equals(imageUrl)) {
            intent.putExtra("haveImage", false);
        } else {
            intent.putExtra("haveImage", true);
            intent.putExtra("imageUrl", imageUrl);
        }

        // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE; FLAG_UPDATE_CURRENT
        // replaces the extras when a PendingIntent with the same request code already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(this.context, "1");//createNotificationChannel 创建的渠道
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);//标题
        builder.setContentText(body);//内容
        builder.setSmallIcon(R.mipmap.ic_launcher_round);//状态栏图标
        // Auto cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        notificationManager.notify(notificationId++, builder.build());
    }

}
