/*
 * Turns the user's unit levels, fetched through JsonUtils, into six display maps and delivers them
 * to the Notifier. refresh starts the fetch; on success the result is stored in unitLevels,
 * loadSixItems builds the list on an AsyncTask background thread, and the list is handed to
 * notifyList on the main thread. A failed fetch is only logged, so the listener hears nothing.
 * Calling loadSixItems before any successful fetch still delivers six maps, all empty.
 */
package com.brivetro.PupilClient.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.entity.UserUnitLevelsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SixItemsLoader extends LocalDbQuery {
    /**
     * Latest fetched levels; null until the first successful fetch, and read by buildSixItems on
     * the background thread.
     */
    private UserUnitLevelsBean unitLevels;
    private Notifier listener;
    private ProgressDialog progressDialog;
    private Context context;

    public SixItemsLoader(Context context, Notifier notifier) {
        this.listener = notifier;
        this.context=context;
        new UnitLevelSqlBuilder();
    }

    private void fetchUnitLevels() {
        new JsonUtils(context).fetchUserUnitLevels(new JsonUtils.UserUnitLevelsCallback() {
            @Override
            public void onSuccess(UserUnitLevelsBean userUnitLevelsBean) {
                Log.d("getUserUnitLevels", "onSuccess: " + userUnitLevelsBean);
                unitLevels = userUnitLevelsBean;
                // Building starts only after the levels are stored, so the background task reads
                // this result.
                loadSixItems();
            }

            @Override
            public void onError(String s) {
                // No retry and no call to the listener on error.
                Log.d("getUserUnitLevels", "onError: "+s);
            }
        });
    }


    /**
     * Fills one map per known practice type and returns six maps in a fixed order, empty for any
     * type the data lacks.
     */
    private List<Map<String, String>> buildSixItems() {

        List<Map<String, String>> lstSixItems = new ArrayList<>();

        MyApplication.getVersionId();
        MyApplication.getGradeId();
        MyApplication.getUnitId();

        // Null when no levels have been fetched, which the check below turns into six empty maps.
        List<UserUnitLevelsBean.Data.SixItems> sixItems = unitLevels != null ? unitLevels.getData().getSixItems() : null;

        Map<String, String> wordMap = new HashMap<>();
        Map<String, String> grammarMap = new HashMap<>();
        Map<String, String> listenMap = new HashMap<>();
        Map<String, String> speakMap = new HashMap<>();
        Map<String, String> textMap = new HashMap<>();
        Map<String, String> testMap = new HashMap<>();

        if (unitLevels != null && sixItems.size() > 0) {

            for (UserUnitLevelsBean.Data.SixItems sixItem : sixItems) {

                // The type code picks the map: 6, 7, 9, 20, 30 and 100 each have one; any other
                // code is ignored, and a repeated code overwrites the earlier entry's values.
                int index = sixItem.getType();

                switch (index) {
                    case 6: {//听力
                        listenMap.put("name", "练听力");
                        listenMap.put("count", String.valueOf(sixItem.getTotalCount()));
                        listenMap.put("type", "listen");
                        listenMap.put("index", index+"");
                        listenMap.put("level", String.valueOf(sixItem.getLevel()));
                        // A level above 69 counts as mastered: 70 gives 已掌握, 69 gives 未掌握.
                        listenMap.put("grasp",sixItem.getLevel()>69?"已掌握":"未掌握");
                        // Summary line from the counts: 12 in total with 5 mastered gives
                        // 单词:12个,掌握5个; every type below uses the same keys and format.
                        listenMap.put("text", "单词"+":"+sixItem.getTotalCount()+"个,掌握"+sixItem.getMasterCount()+"个");
                        listenMap.put("graspCount",String.valueOf(sixItem.getMasterCount()));
                        break;
                    }
                    case 7: {//说
                        speakMap.put("name", "练口语");
                        speakMap.put("count", String.valueOf(sixItem.getTotalCount()));
                        speakMap.put("type", "speak");
                        speakMap.put("index", index+"");
                        speakMap.put("level", String.valueOf(sixItem.getLevel()));
                        speakMap.put("grasp",sixItem.getLevel()>69?"已掌握":"未掌握");
                        speakMap.put("text", "单词"+":"+sixItem.getTotalCount()+"个,掌握"+sixItem.getMasterCount()+"个");
                        speakMap.put("graspCount",String.valueOf(sixItem.getMasterCount()));
                        break;
                    }
                    case 9: {//背诵课文
                        textMap.put("name", "背课文");
                        textMap.put("count", String.valueOf(sixItem.getTotalCount()));
                        textMap.put("type", "text");
                        textMap.put("index", index+"");
                        textMap.put("level", String.valueOf(sixItem.getLevel()));
                        textMap.put("grasp",sixItem.getLevel()>69?"已掌握":"未掌握");
                        textMap.put("text", "单词"+":"+sixItem.getTotalCount()+"个,掌握"+sixItem.getMasterCount()+"个");
                        textMap.put("graspCount",String.valueOf(sixItem.getMasterCount()));
                        break;
                    }
                    case 20: {//背单词
                        wordMap.put("name", "背单词");
                        wordMap.put("count", String.valueOf(sixItem.getTotalCount()));
                        wordMap.put("type", "word");
                        wordMap.put("index", index+"");
                        wordMap.put("level", String.valueOf(sixItem.getLevel()));
                        wordMap.put("grasp",sixItem.getLevel()>69? "已掌握":"未掌握");
                        wordMap.put("text", "单词"+":"+sixItem.getTotalCount()+"个,掌握"+sixItem.getMasterCount()+"个");
                        wordMap.put("graspCount",String.valueOf(sixItem.getMasterCount()));
                        break;
                    }
                    case 30: {//语法
                        grammarMap.put("name", "学语法");
                        grammarMap.put("count", String.valueOf(sixItem.getTotalCount()));
                        grammarMap.put("type", "grammar");
                        grammarMap.put("index", index+"");
                        grammarMap.put("level", String.valueOf(sixItem.getLevel()));
                        grammarMap.put("grasp",sixItem.getLevel()>69? "已掌握":"未掌握");
                        grammarMap.put("text", "单词"+":"+sixItem.getTotalCount()+"个,掌握"+sixItem.getMasterCount()+"个");
                        grammarMap.put("graspCount",String.valueOf(sixItem.getMasterCount()));
                        break;
                    }
                    case 100: {//深度学习
                        testMap.put("name", "深度学习");
                        testMap.put("count", String.valueOf(sixItem.getTotalCount()));
                        testMap.put("type", "test");
                        testMap.put("index", index+"");
                        testMap.put("level", String.valueOf(sixItem.getLevel()));
                        testMap.put("grasp",sixItem.getLevel()>69?"已掌握":"未掌握" );
                        testMap.put("text","单词:"+sixItem.getTotalCount()+"个,掌握"+sixItem.getMasterCount()+"个" );
                        testMap.put("graspCount",String.valueOf(sixItem.getMasterCount()));
                        break;
                    }
                }

            }
            }
        // Output order is fixed as test, word, grammar, listen, speak, text, independent of the
        // server's order, so a map's position depends only on its type.
        lstSixItems.add(testMap);
        lstSixItems.add(wordMap);
        lstSixItems.add(grammarMap);
        lstSixItems.add(listenMap);

        lstSixItems.add(speakMap);
        lstSixItems.add(textMap);
        Log.d("getSixDataNew: ", "getSixDataNew: "+lstSixItems);
        return lstSixItems;
    }


    /**
     * Rebuilds from the current unitLevels without a new fetch; each call starts a new AsyncTask.
     */
    public void loadSixItems() {
        new AsyncTask<Void, Integer, List<Map<String, String>>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Map<String, String>> doInBackground(Void... voids) {
                return buildSixItems();
            }

            @Override
            protected void onPostExecute(List<Map<String, String>> lstSixItems) {
                super.onPostExecute(lstSixItems);
                // Runs on the main thread: the progress dialog is closed if showing before the
                // list goes to the listener.
                CommonUtils.dismissIfShowing(progressDialog);
                listener.notifyList(lstSixItems, 0);
            }
        }.execute();
    }

    public void refresh() {
        // Each refresh issues a new request; the list is rebuilt only when that request succeeds.
        fetchUnitLevels();
    }
}
