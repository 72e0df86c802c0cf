// Stand-in for TinyPinyin's com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict (not
// served by Maven Central): Chinese place names whose characters are read otherwise than usual.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CnCityDict implements PinyinDict {

    private static volatile CnCityDict instance;

    private final Map<String, String[]> mapping;

    private CnCityDict() {
        Map<String, String[]> m = new HashMap<>();
        m.put("重庆", new String[]{"CHONG", "QING"});
        m.put("长沙", new String[]{"CHANG", "SHA"});
        m.put("长春", new String[]{"CHANG", "CHUN"});
        m.put("长治", new String[]{"CHANG", "ZHI"});
        m.put("厦门", new String[]{"XIA", "MEN"});
        m.put("蚌埠", new String[]{"BENG", "BU"});
        m.put("六安", new String[]{"LU", "AN"});
        m.put("丽水", new String[]{"LI", "SHUI"});
        m.put("乐山", new String[]{"LE", "SHAN"});
        m.put("台州", new String[]{"TAI", "ZHOU"});
        m.put("铅山", new String[]{"YAN", "SHAN"});
        m.put("单县", new String[]{"SHAN", "XIAN"});
        m.put("莘县", new String[]{"SHEN", "XIAN"});
        m.put("东阿", new String[]{"DONG", "E"});
        m.put("番禺", new String[]{"PAN", "YU"});
        m.put("亳州", new String[]{"BO", "ZHOU"});
        mapping = Collections.unmodifiableMap(m);
    }

    /**
     * The context is ignored in this stub, and the word list is the short fixed one above; the
     * library's dictionary reads its much longer list from the app's assets.
     */
    public static CnCityDict getInstance(Context context) {
        if (instance == null) {
            synchronized (CnCityDict.class) {
                if (instance == null) {
                    instance = new CnCityDict();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, String[]> mapping() {
        return mapping;
    }
}
