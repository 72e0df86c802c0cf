// Stand-in for Alibaba Cloud push SDK's com.alibaba.sdk.android.push.AndroidPopupActivity (not served
// by Maven Central): the activity a notification opens. When its intent carries the push fields
// ("title", "summary" and "extraMap", the extras as a JSON object string) onCreate passes them to
// onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String extraMap = intent != null ? intent.getStringExtra("extraMap") : null;
        if (extraMap == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(extraMap);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            return; // not a push intent
        }
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), params);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> params);
}
