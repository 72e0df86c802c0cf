/*
 * Drives the message centre end to end under Robolectric against the stub server. send puts rows
 * into the server's messages table, and mainWithMessages logs pupil01 in and waits until the app's
 * poll has copied those rows into MessageStore. The test then walks from the type list to the
 * message list and the detail page, and on to read and delete. list forces a measure and layout so
 * that RecyclerView children exist before getChildAt is used. serverMessage reads rows back from
 * the server, so read and delete are checked where they land and not only in the local store.
 */
package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.activity.MessageCenterActivity;
import com.brivetro.PupilClient.activity.MessageDetailActivity;
import com.brivetro.PupilClient.activity.MessageListActivity;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.LoginManager;
import com.brivetro.PupilClient.utils.MessageStore;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The message centre: types → list → detail, read, delete, from the main screen's Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** A message the school sends pupil01 now (the server keeps its time in the app's "yyyy/MM/dd HH:mm:ss"). */
    private static void send(int id, String title, String summary, String eventData) {
        // Each row uses id for both message_id and message_original_id, and user_id "2" ties it to
        // pupil01; that id later appears in the detail page's URL.
        JsonObject m = new JsonObject();
        m.addProperty("message_id", id);
        m.addProperty("message_original_id", id);
        m.addProperty("user_id", "2");
        m.addProperty("message_type", 1);
        m.addProperty("sub_type", 0);
        m.addProperty("title", title);
        m.addProperty("summary", summary);
        // start_time is id minutes before now, so 101 is one minute old and 102 two minutes old,
        // which gives the two rows distinct times whatever the clock reads.
        m.addProperty("start_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60_000L * id)));
        m.addProperty("expire_time", "2099/12/31 23:59:59");
        m.addProperty("have_read", 0);
        // event_type is 1 only when the event data holds a url, so 101 is an event card with a
        // page to open and 102 is plain text.
        m.addProperty("event_type", eventData.contains("url") ? 1 : 0);
        m.addProperty("event_data", eventData);
        m.addProperty("alert_type", 0);
        m.addProperty("alert_category", 0);
        m.addProperty("model_num", 1310);
        m.addProperty("deleted", 0);
        m.addProperty("image_url", "");
        StubServer.state().table("messages").add(m);
    }

    /** pupil01 logged in from the app's start, on the main screen, with the messages the poll brought in stored. */
    static Activity mainWithMessages() throws Exception {
        // The stub server's data and LoginManager's instance are reset, and UrlString.cleanFlag is
        // called, before seeding; the two rows sent next are then what the poll finds.
        TestApp.server();
        StubServer.reset();
        LoginManager.resetInstance();
        UrlString.cleanFlag();
        send(101, "期中练习报告", "本次期中练习的报告已生成，点击查看。",
                "{\"url\":\"http://student.service.example/message/report.html?userid={{userid}}\",\"buttontitle\":\"查看报告\"}");
        send(102, "开学通知", "新学期的练习已经开放，请按时完成老师布置的作业。", "{}");
        Activity main = TestApp.loginAs("pupil01", "123456");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // The poll runs in the background, so the test waits up to 20 s for type 1 to hold both
        // rows instead of reading the store at once.
        assertTrue("the message poll stores pupil01's messages",
                TestApp.waitFor(() -> new MessageStore().getMessagesByType(1).size() >= 2, 20000));
        return main;
    }

    private static JsonObject serverMessage(int id) {
        return StubServer.state().find("messages", "message_id", String.valueOf(id));
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // A RecyclerView creates no children until it is measured and laid out; an exact 480×800
        // size followed by layout makes getChildAt(0) return the first visible item.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void readMessageShowsAsReadAndDeletedOneIsGone() throws Exception {
        Activity main = mainWithMessages();
        TestApp.click(main, R.id.tab_main_radio);
        TestApp.click(main, R.id.my_messageLayout);
        Activity center = TestApp.next(main, 3000);
        assertTrue(center instanceof MessageCenterActivity);
        TestApp.settle(1000);

        // the type with unread messages shows their count
        RecyclerView types = list(center, R.id.otherMessage_RV);
        assertTrue(TestApp.texts(center).contains("系统通知"));
        // Both seeded messages are unread and of type 1, so the first type's badge is visible and
        // reads "2" before anything is opened.
        View badge = types.getChildAt(0).findViewById(R.id.tv_msg_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", ((android.widget.TextView) badge).getText().toString());

        // the list of that type; an event card opens its page
        types.getChildAt(0).findViewById(R.id.item_layout).performClick();
        TestApp.settle(300);
        Activity messages = TestApp.next(center, 3000);
        assertTrue(messages instanceof MessageListActivity);
        assertTrue(TestApp.texts(messages).contains("系统通知消息"));
        assertTrue(TestApp.texts(messages).contains("期中练习报告"));
        RecyclerView cards = list(messages, R.id.message_lv);
        // The first card is the event message 101: its detail screen loads 101's url with
        // {{userid}} replaced by pupil01's id, 2.
        cards.getChildAt(0).findViewById(R.id.cv_message_detail).performClick();
        Activity detail = TestApp.next(messages, 3000);
        assertTrue(detail instanceof MessageDetailActivity);
        TestApp.settle(1000);
        // The detail screen puts its WebView as the first child of web_view_container, and that
        // view's shadow records the last URL loaded.
        ShadowWebView page = shadowOf((android.webkit.WebView) ((android.view.ViewGroup) detail.findViewById(R.id.web_view_container)).getChildAt(0));
        assertEquals("http://student.service.example/message/report.html?userid=2", page.getLastLoadedUrl());

        // back from the list marks its messages read, here and on the server
        messages.findViewById(R.id.back_button).performClick();
        TestApp.settle(1000);
        assertEquals(1, serverMessage(101).get("have_read").getAsInt());
        assertEquals(1, serverMessage(102).get("have_read").getAsInt());
        // The centre is closed and opened again from main so that its type list reloads; with
        // nothing unread left, the badge is GONE.
        center.findViewById(R.id.MessageCenter_Back).performClick();
        TestApp.click(main, R.id.my_messageLayout);
        center = TestApp.next(main, 3000);
        TestApp.settle(1000);
        types = list(center, R.id.otherMessage_RV);
        assertEquals(View.GONE, types.getChildAt(0).findViewById(R.id.tv_msg_num).getVisibility());

        // a long press offers delete; the deleted message is gone from the list, the store and the server
        messages = TestApp.start(new Intent(center, MessageListActivity.class).putExtra("type_id", 1).putExtra("type_name", "系统通知"));
        cards = list(messages, R.id.message_lv);
        cards.getChildAt(0).findViewById(R.id.cv_message_detail).performLongClick();
        // The long press shows a delete popup, which the application shadow keeps as the latest
        // PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.delete_btn).performClick();
        TestApp.settle(1000);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(1, new MessageStore().getMessagesByType(1).size());
        // The test doesn't assume which card came first: the surviving id is read from the store,
        // and the other id is taken as the deleted one.
        int left = new MessageStore().getMessagesByType(1).get(0).getMessageId();
        int deleted = left == 101 ? 102 : 101;
        assertEquals(1, serverMessage(deleted).get("deleted").getAsInt());
        // The survivor may have no deleted field at all, so has() is checked before the field is
        // read.
        assertFalse(serverMessage(left).has("deleted") && serverMessage(left).get("deleted").getAsInt() == 1);

        // the card left, moved up, deletes its own message
        cards = list(messages, R.id.message_lv);
        cards.getChildAt(0).findViewById(R.id.cv_message_detail).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_btn).performClick();
        TestApp.settle(1000);
        assertEquals(0, new MessageStore().getMessagesByType(1).size());
        assertEquals(1, serverMessage(left).get("deleted").getAsInt());
    }
}
