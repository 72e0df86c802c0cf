/*
 * Reads a word's per-part levels through the inherited getWordpartLevels and copies them onto
 * WordInfoBean objects. getWordPartLevels reduces the rows to a fixed four-element list, and
 * applyLevels maps that list onto the listen, read, speak and write fields; applyLevelsToList does
 * this for each word in turn.
 */
package com.brivetro.PupilClient.utils;

import com.brivetro.PupilClient.entity.TsPersonalWordpartLevelClass;
import com.brivetro.PupilClient.entity.WordInfoBean;

import java.util.ArrayList;
import java.util.List;

public class WordPartLevelHelper extends LocalDbQuery {

    /**
     * 构建单词听、读、说、写
     * 四个部分水平
     * @param wordId
     * @param wordType
     * @return
     */
    public List<Integer> getWordPartLevels(String wordId, int wordType) {
        List<Integer>result = new ArrayList<>();

        List<TsPersonalWordpartLevelClass> errorCache = this.getWordpartLevels(wordId, wordType);

        // 分别获取四个部分的Level
        int w101 = 0;
        int w102 = 0;
        int w103 = 0;
        int w104 = 0;
        // A part with no row keeps level 0, a repeated item_order lets the later row win, and
        // orders outside 101 to 104 are ignored.
        for (TsPersonalWordpartLevelClass item : errorCache) {

            switch (item.getItem_order()) {
                case 101:
                    w101 = item.getLevel();
                    break;
                case 102:
                    w102 = item.getLevel();
                    break;
                case 103:
                    w103 = item.getLevel();
                    break;
                case 104:
                    w104 = item.getLevel();
                    break;
            }
        }
        // The list order is 101, 103, 102, 104, and applyLevels reads indexes 0 to 3 as listen,
        // read, speak and write, so read takes 103 and speak takes 102.
        result.add(w101);
        result.add(w103);
        result.add(w102);
        result.add(w104);
        return result;
    }

    /**
     * 把四项水平分别设置给bean
     * @param bean
     */
    public void applyLevels(WordInfoBean bean) {
        List<Integer>result = this.getWordPartLevels(bean.getId(), bean.getType());
        bean.setWordListen(result.get(0));
        bean.setWordRead(result.get(1));
        bean.setWordSpeak(result.get(2));
        bean.setWordWrite(result.get(3));
    }

    /**
     * 把四项水平分别设置给列表中的每个bean
     * @param bean
     */
    public void applyLevelsToList(List<WordInfoBean> bean) {
        for (WordInfoBean item : bean) {
            this.applyLevels(item);
        }
    }

}
