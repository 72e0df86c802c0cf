/*
 * Keeps messages and message types in two tables of the application's writable SQLite database,
 * which the constructor obtains once and every method shares. Saves use replace, so a row that
 * clashes with an existing unique key overwrites it; deleting and reading only flip the is_deleted
 * and have_read flags, and both list queries skip deleted rows. saveMessage writes on its own new
 * thread and returns at once, so a read issued right after it may not see the row yet; every other
 * method runs on the caller's thread.
 */
package com.brivetro.PupilClient.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.MessageDetailBean;
import com.brivetro.PupilClient.entity.MessageTypeBean;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {
    private SQLiteDatabase database;

    public MessageStore() {
        database = MyApplication.getInstance().getWritableDatabase();
    }

    public int getUnreadCount() {
        // Counts distinct unread message ids, so several rows with one id count once; is_deleted
        // is not consulted.
        String sql = "SELECt count(DISTINCT message_id) count FROM ts_messages WHERE have_read = 0";
        Cursor cursor = database.rawQuery(sql, null);
        // An aggregate without GROUP BY returns one row, so -1 remains only if no row comes back;
        // with no unread messages the result is 0.
        int count = -1;
        while (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return count;
    }

    public void deleteMessage(int messageId) {
        // Soft delete: the row stays and only the flag changes; messageId is an int, so the
        // concatenated SQL always holds a plain number.
        String sql = "update ts_messages set is_deleted = 1 where message_id = " + messageId;
        database.execSQL(sql);
    }

    public void saveMessage(final MessageDetailBean detailBean) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                cv.put("message_id", detailBean.getMessageId());
                cv.put("message_original_id", detailBean.getMessageOriginalId());
                cv.put("message_type", detailBean.getMessageType());
                cv.put("title", detailBean.getTitle());
                cv.put("summary", detailBean.getSummary());
                cv.put("start_time", detailBean.getStartTime());
                cv.put("expire_time", detailBean.getExpireTime());
                cv.put("have_read", detailBean.getHaveRead());
                cv.put("event_type", detailBean.getEventType());
                cv.put("event_data", detailBean.getEventData());
                cv.put("alert_type", detailBean.getAlertType());
                cv.put("alert_category", detailBean.getAlertCategory());
                cv.put("model_num", detailBean.getModelNum());
                cv.put("image_url", detailBean.getImageUrl());
                // If the values clash with a unique key already stored, the old row is removed and
                // this one inserted, so have_read comes from the bean rather than being kept.
                database.replace("ts_messages", null, cv);
            }
        });
        thread.start();
    }

    /**
     * Runs on the caller's thread and, like saveMessage, replaces any row that clashes on a unique
     * key.
     */
    public void saveMessageType(MessageTypeBean typeBean) {
        ContentValues cv = new ContentValues();
        cv.put("type_id", typeBean.getTypeId());
        cv.put("is_hidden", typeBean.getHidden());
        cv.put("logo_url", typeBean.getLogoUrl());
        cv.put("type_name", typeBean.getTypeName());
        cv.put("is_show_badge_num", typeBean.getShowBadgeNum());
        database.replace("ts_message_types", null, cv);
    }

    public List<MessageTypeBean> getMessageTypes() {
        List<MessageTypeBean> typeBeans = new ArrayList<>();
        // The join keeps only visible, undeleted types that have at least one undeleted message.
        // Per type, time is the newest start_time and badge is SUM(1 - have_read), the unread
        // count when have_read holds 0 or 1: flags 1, 0, 0 give 2. In SQLite a bare column beside
        // a single MAX() comes from the row holding that maximum, so summary is the newest
        // message's.
        String sql = "SELECT ts_message_types.*, summary, MAX(start_time) time, SUM(1 - have_read) badge " +
                "FROM ts_message_types,ts_messages " +
                "WHERE ts_message_types.is_hidden = 0 " +
                "AND ts_message_types.is_deleted = 0 " +
                "AND ts_messages.is_deleted = 0 " +
                "AND ts_message_types.type_id = ts_messages.message_type " +
                "GROUP BY ts_message_types.type_id " +
                "ORDER BY time DESC";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            MessageTypeBean bean = new MessageTypeBean();
            bean.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
            bean.setHidden(cursor.getInt(cursor.getColumnIndex("is_hidden")));
            bean.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
            bean.setTypeName(cursor.getString(cursor.getColumnIndex("type_name")));
            // The computed unread count fills the show-badge field, not the stored
            // is_show_badge_num column.
            bean.setShowBadgeNum(cursor.getInt(cursor.getColumnIndex("badge")));
            bean.setEventType(cursor.getInt(cursor.getColumnIndex("event_type")));
            bean.setEventData(cursor.getString(cursor.getColumnIndex("event_data")));
            bean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));
            bean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            typeBeans.add(bean);
        }
        cursor.close();
        return typeBeans;
    }

    public List<MessageDetailBean> getMessagesByType(int type) {
        List<MessageDetailBean> messages = new ArrayList<>();
        // Bound arguments select one type and drop deleted rows; newest start_time first.
        Cursor cursor = database.query("ts_messages", new String[]{"*"},
                "message_type = ? and is_deleted != ?", new String[]{type + "", "1"}, null, null,
                "start_time DESC");
        while (cursor.moveToNext()) {
            MessageDetailBean bean = new MessageDetailBean();
            bean.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
            bean.setMessageType(cursor.getInt(cursor.getColumnIndex("message_type")));
            bean.setSubType(cursor.getInt(cursor.getColumnIndex("message_subtype")));
            bean.setModelNum(cursor.getInt(cursor.getColumnIndex("model_num")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            bean.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            bean.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
            bean.setExpireTime(cursor.getString(cursor.getColumnIndex("expire_time")));
            bean.setHaveRead(cursor.getInt(cursor.getColumnIndex("have_read")));
            bean.setEventType(cursor.getInt(cursor.getColumnIndex("event_type")));
            bean.setEventData(cursor.getString(cursor.getColumnIndex("event_data")));
            bean.setDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));
            messages.add(bean);
        }
        cursor.close();
        return messages;
    }

    public void markAsRead(int messageId) {
        String sql = "update ts_messages set have_read = 1 where message_id = " + messageId;
        database.execSQL(sql);
    }
}
