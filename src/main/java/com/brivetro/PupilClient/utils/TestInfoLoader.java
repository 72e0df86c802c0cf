/*
 * Turns test and grade data into BasicInfo rows for lists shown to the user. The build methods
 * copy id, name, level and preview text from two kinds of bean lists, skipping entries with an
 * empty id. For the general beans, the preview is pulled out of the question's XML.
 * queryVersionInfos reads distinct grade and version pairs from ts_lddw_index, names each pair
 * with buildBookTitle and marks one row as selected. renameDuplicateNames and sortByLevel then
 * adjust a finished list in place.
 */
package com.brivetro.PupilClient.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.entity.ClassicLddwsBean;
import com.brivetro.PupilClient.entity.GeneralLddwsBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * 试卷信息工具类，负责构建BasicInfo列表
 * 包括从数据库查询年级和版本、构建书名、设置选中状态等
 * 同时包含同名卷处理和排序等辅助功能
 */
public class TestInfoLoader {
    /**
     * Set in the constructor from the application and used only by queryVersionInfos.
     */
    private SQLiteDatabase database;
    private MyApplication application = MyApplication.getInstance();

    /**
     * 构造函数，初始化数据库连接
     */
    public TestInfoLoader() {
        // The result of getWritableDatabase is not kept; the handle used for queries comes from
        // getDatabase on the next line.
        application.getWritableDatabase();
        database = application.getDatabase();
    }

    /**
     * 从XML内容中提取纯文本
     */
    private String extractTextFromXml(String content) {
        // Any parse error returns the placeholder text "暂无数据" instead of throwing, so callers
        // always get a string.
        try {
            StringBuilder builder = new StringBuilder();
            Document doc = DocumentHelper.parseText(content);
            org.dom4j.Element root = doc.getRootElement();
            List<org.dom4j.Element> list = root.elements();

            for (int i = 0; i < list.size(); i++) {
                // Only Qs elements directly under the root are read, then T elements under each
                // Qs. Text at other depths is never collected.
                if (list.get(i).getName().equals("Qs")) {
                    List<org.dom4j.Element> qsChildren = list.get(i).elements();
                    for (int j = 0; j < qsChildren.size(); j++) {
                        if (qsChildren.get(j).getName().equals("T")) {
                            List<org.dom4j.Element> tChildren = qsChildren.get(j).elements();
                            for (int k = 0; k < tChildren.size(); k++) {
                                if (tChildren.get(k).getName().equals("p")) {
                                    List<org.dom4j.Element> pChildren = tChildren.get(k).elements();
                                    for (int m = 0; m < pChildren.size(); m++) {
                                        // For each child of a p element, the trimmed text of its
                                        // own children comes first, then its own text. For
                                        // <p><s>abc</s>def</p>, this loop adds "abc" and the p's
                                        // text "def" is added further down, giving "abc\ndef\n".
                                        List<org.dom4j.Element> grandchildren = pChildren.get(m).elements();
                                        for (int n = 0; n < grandchildren.size(); n++) {
                                            String text = grandchildren.get(n).getTextTrim();
                                            if (text != null && !text.equals("")) {
                                                builder.append(text).append("\n");
                                            }
                                        }
                                        String ownText = pChildren.get(m).getTextTrim();
                                        if (ownText != null && !ownText.equals("")) {
                                            builder.append(pChildren.get(m).getTextTrim()).append("\n");
                                        }
                                    }
                                }
                                // Runs for every child of T, p or not, so a p element's own text
                                // comes after the text of its children.
                                if (tChildren.get(k).getTextTrim() != null && !tChildren.get(k).getTextTrim().equals("")) {
                                    builder.append(tChildren.get(k).getTextTrim()).append("\n");
                                }
                            }
                        }
                    }
                }
            }
            return builder.toString();
        } catch (Exception e) {
            return "暂无数据";
        }
    }

    /**
     * 根据testId获取对应的level
     *
     * @param list   测试数据列表
     * @param testId 测试ID
     * @return 对应的level值
     */
    public int getLevelByTestId(List<PracticeTestsBean.InfoBean.TestsBean.TestParent> list, String testId) {
        // If the testId appears more than once, the level of the last match is kept. An unknown id
        // gives 0.
        int level = 0;
        try {
            if (!TextUtils.isEmpty(testId) && list != null) {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        PracticeTestsBean.InfoBean.TestsBean.TestParent t = list.get(i);
                        // A null child list throws inside the try and makes the method return 0.
                        List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> tc = t.getTestChildList();
                        for (int j = 0; j < tc.size(); j++) {
                            if (tc.get(j).getTestId().equals(testId)) {
                                level = tc.get(j).getLevel();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return level;
    }

    /**
     * 从ClassicLddwsBean构建BasicInfo列表
     *
     * @return 构建好的BasicInfo列表
     */
    public List<BasicInfo> buildClassicInfos(List<ClassicLddwsBean.DataBean> list) {
        // Entries with an empty testId are skipped. Any exception, such as a null list, returns
        // null instead of a partial list, so callers must check for null.
        List<BasicInfo> infos = new ArrayList<>();
        try {
            for (int i = 0; i < list.size(); i++) {
                BasicInfo basicInfo = new BasicInfo();
                String source = list.get(i).getTestId();
                if (!TextUtils.isEmpty(source)) {
                    basicInfo.setTestId(source);//试卷ID
                    basicInfo.setKnowledgeId(source);//属性里面也要写入试卷ID
                    basicInfo.setName(list.get(i).getOrigin());
                    basicInfo.setLevel(list.get(i).getLevel());
                    basicInfo.setOldLevel(list.get(i).getLevel());
                    basicInfo.setPreviewText(list.get(i).getPreviewText());//预览
                    infos.add(basicInfo);
                }
            }
            return infos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询年级+版本Ids
     *
     * @param versionIds      版本ids
     * @param defaultPosition 默认选中的年级位置
     * @return 构建好的BasicInfo列表
     */
    public List<BasicInfo> queryVersionInfos(String versionIds, int defaultPosition) {
        List<BasicInfo> infos = new ArrayList<>();
        // Each id becomes its own "?" placeholder; for example, "33,34" gives "in ( ?,? )" with
        // two bound arguments.
        List<String> idArgs = splitIdList(versionIds);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.size(); i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String sql = "select distinct GradeId,VersionId from ts_lddw_index where VersionId in ( " + placeholders + " ) order by VersionId asc";
        Cursor cursor = database.rawQuery(sql, idArgs.toArray(new String[0]));

        while (cursor.moveToNext()) {
            BasicInfo bean = new BasicInfo();
            String gradeId = cursor.getString(0);
            String versionId = cursor.getString(1);
            bean.setTestId(gradeId);
            bean.setName(buildBookTitle(versionId, gradeId));
            bean.setVersionId(versionId);

            // defaultPosition is a 0-based row index in the ordered result, so 0 selects the first
            // row and a value outside the range selects none.
            if (cursor.getPosition() == defaultPosition) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
            infos.add(bean);
        }
        cursor.close();

        return infos;
    }

    /**
     * 将逗号分隔的id串拆分为查询参数
     */
    private List<String> splitIdList(String ids) {
        // Splits on commas, trims each part and strips one pair of matching single or double
        // quotes: "'33', \"34\" ,,41" gives [33, 34, 41]. Empty parts are dropped.
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return result;
        }
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\"")))) {
                id = id.substring(1, id.length() - 1).trim();
            }
            if (!id.isEmpty()) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * 从ClassicLddwsBean构建BasicInfo列表
     *
     * @return 构建好的BasicInfo列表
     */
    public List<BasicInfo> buildClassicInfosAlt(List<ClassicLddwsBean.DataBean> list) {
        // Same mapping as buildClassicInfos, including the skip of empty ids and the null return
        // on any exception.
        List<BasicInfo> infos = new ArrayList<>();
        try {
            for (int i = 0; i < list.size(); i++) {
                BasicInfo basicInfo = new BasicInfo();
                String source = list.get(i).getTestId();
                if (!TextUtils.isEmpty(source)) {
                    basicInfo.setTestId(source);//试卷ID
                    basicInfo.setKnowledgeId(source);//属性里面也要写入试卷ID
                    basicInfo.setName(list.get(i).getOrigin());
                    basicInfo.setLevel(list.get(i).getLevel());
                    basicInfo.setOldLevel(list.get(i).getLevel());
                    basicInfo.setPreviewText(list.get(i).getPreviewText());//预览
                    infos.add(basicInfo);
                }
            }
            return infos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从GeneralLddwsBean构建BasicInfo列表
     *
     * @return 构建好的BasicInfo列表
     */
    public List<BasicInfo> buildGeneralInfos(List<GeneralLddwsBean.InfoBean.TestsBean.TestsBean1.TestsBean2> list) {
        List<BasicInfo> infos = new ArrayList<>();
        try {
            for (int i = 0; i < list.size(); i++) {
                BasicInfo basicInfo = new BasicInfo();
                // These beans take their id from getId rather than getTestId; empty ids are
                // skipped in the same way.
                String source = list.get(i).getId();
                if (!TextUtils.isEmpty(source)) {
                    basicInfo.setTestId(source);
                    basicInfo.setKnowledgeId(source);
                    basicInfo.setName(list.get(i).getOrigin());
                    basicInfo.setLevel(list.get(i).getLevel());
                    basicInfo.setOldLevel(list.get(i).getLevel());
                    String previewText = list.get(i).getQuestionContent();
                    // Wrapping in <My> gives the content one root element, so several top-level Qs
                    // elements parse as one document. Bad XML turns the preview into "暂无数据".
                    previewText = "<My>" + previewText + "</My>";
                    previewText = extractTextFromXml(previewText);
                    basicInfo.setPreviewText(previewText);//预览
                    infos.add(basicInfo);
                }
            }
            return infos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据版本ID和年级ID构建书名
     *
     * @param versionId 版本ID
     * @param gradeId   年级ID
     * @return 构建好的书名
     */
    public String buildBookTitle(String versionId, String gradeId) {
        // A gradeId that is null or not numeric falls back to 1.
        int grade = 1;
        try {
            grade = Integer.parseInt(gradeId);
        } catch (Exception ignored) {
        }

        // Versions 33, 34, 41 and 42 map to "1" through "4"; any other version gives "0". For
        // example, ("34", "3") gives "点读经典2第3册".
        String versionShort = "0";
        if ("33".equals(versionId)) {
            versionShort = "1";
        } else if ("34".equals(versionId)) {
            versionShort = "2";
        } else if ("41".equals(versionId)) {
            versionShort = "3";
        } else if ("42".equals(versionId)) {
            versionShort = "4";
        }

        return "点读经典" + versionShort + "第" + grade + "册";
    }

    /**
     * 处理同名卷问题，为同名卷添加序号
     *
     * @param infos 待处理的BasicInfo列表
     */
    public void renameDuplicateNames(List<BasicInfo> infos) {
        // Works in two passes. The first pass appends a running count to every name and records
        // the totals: A, B, A becomes A-1, B-1, A-2 with A=2 and B=1.
        Map<String, Integer> nameCountMap = new HashMap<>();

        for (int i = 0; i < infos.size(); i++) {
            BasicInfo info = infos.get(i);
            String name = info.getName();
            int count = nameCountMap.get(name) == null ? 0 : nameCountMap.get(name);
            nameCountMap.put(name, ++count);
            info.setName(name + "-" + count);
        }

        for (int i = 0; i < infos.size(); i++) {
            BasicInfo info = infos.get(i);
            String name = info.getName();

            // The text after the last "-" is removed to get the base name back. A name that
            // already held a dash, such as "X-Y", becomes "X-Y-1" and strips back to "X-Y".
            if (name.contains("-")) {
                name = name.substring(0, name.lastIndexOf("-"));
            }

            // Only names that occurred once lose their suffix, so the example ends as A-1, B, A-2.
            if (nameCountMap.get(name) != null && nameCountMap.get(name) == 1) {
                info.setName(name);
            }
        }
    }

    /**
     * 对BasicInfo列表按level排序
     *
     * @param infos 待排序的BasicInfo列表
     */
    public void sortByLevel(List<BasicInfo> infos) {
        // 按照 level 排序
        Collections.sort(infos, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 instanceof BasicInfo && o2 instanceof BasicInfo) {
                    BasicInfo m1 = (BasicInfo) o1;
                    BasicInfo m2 = (BasicInfo) o2;
                    // Ascending by level. Collections.sort is stable, so items with equal levels
                    // keep their earlier order.
                    return m1.getLevel() - m2.getLevel();
                }
                return 0;
            }
        });
    }
}
