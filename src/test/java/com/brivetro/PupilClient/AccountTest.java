package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs (issue 3), each from the app's launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestApp.server();
    }

    /** The first value of a query on the user's database, as text; null when no row. */
    static String value(String sql, String... args) {
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** #5: a pupil logs in with account and password; the login-time sync fills the local database; the main screen opens. */
    @Test
    public void passwordLoginSyncsAndOpensMain() throws Exception {
        Activity reached = TestApp.loginAs("pupil01", "123456");
        assertTrue(String.valueOf(reached), reached instanceof MainActivity);
        assertEquals(2, MyApplication.getStudentId());
        assertEquals("01030101", value("select unit_id from ts_user_default_book where user_id=?", "2"));
        assertEquals("小明", value("select name from ts_user where id=?", "2"));
        assertEquals("1", value("select course_id from ts_course_history where user_id=?", "2"));
        assertEquals("通用版", value("select alias from ts_book_version_alias where id=?", "1"));
        assertEquals("1", value("select content from ts_config where describe=?", "TsConfig"));
    }
}
