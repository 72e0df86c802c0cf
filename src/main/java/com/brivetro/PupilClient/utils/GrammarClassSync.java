/*
 * Loads grammar lesson data from the local database through LocalDbQuery and hands it to a
 * Notifier view. saveGrammarClassLevel puts the stored level on one lesson before notifying, and
 * loadClassList fetches the module list for the version, grade and unit ids held in MyApplication.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.entity.Ts_xxgramma_class;

import java.util.List;
import java.util.Map;

/**
 * 语法课时
 */
public class GrammarClassSync {

    private Notifier view;
    private LocalDbQuery dataSource;

    public GrammarClassSync(Context context, Notifier view){
        this.view = view;
        this.dataSource = new LocalDbQuery();
    }

    public void  saveGrammarClassLevel(String classId){
        Map<String, Object> levelItem = dataSource.getKnowledgeLevel(classId, "3");
        Ts_xxgramma_class content = dataSource.getGrammar(classId);

        // A missing level entry defaults to 0; a present value must be an Integer, or the cast
        // throws.
        if (levelItem.get("level") != null) {
            content.setLevel((Integer)levelItem.get("level"));
        } else {
            content.setLevel(0);
        }

        this.view.notifyItem(content, 1);
    }

    /**
     * 去掉指定字符
     * @param str
     * @return
     */
    public String removeChars(String str) {
        return str.replace("", "").replace("", "")
                .replace("", "").replace("", "");
    }

    public void loadClassList(){
        String versionId = MyApplication.getVersionId();
        String gradeId = MyApplication.getGradeId();
        String unitId = MyApplication.getUnitId();
        // The list goes to the view unchanged, with 1 as the notifier's second argument, as in
        // saveGrammarClassLevel.
        List<Map<String, Object>> datalist = this.dataSource.getModuleList(versionId, gradeId, unitId);
        this.view.notifyList(datalist, 1);
    }
}
