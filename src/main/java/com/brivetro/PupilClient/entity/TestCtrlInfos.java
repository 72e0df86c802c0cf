/*
 * Carries one control step for a question screen: the item and question it belongs to, a wait
 * time, a hint, an action code, and whether and which audio to play. It is a plain Serializable
 * holder that only stores values and makes no decisions itself.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

public class TestCtrlInfos implements Serializable{
    private  int itemOrder;//每道题的序号,第二个界面的题目数量-1指作答完成,界面控制器(动作与方法控制)1
    private int qsIndex;//该题对应的题目序号（conf文件中题型简介里相关的题目序号）
    /**
     * This is stored as a String, so callers must parse it into a number before using it as a
     * delay, and a null or non-numeric value makes that parse fail.
     */
    private String watTime;//等待时间(所有控制）毫秒
    private String hint;//父标签里的hintText

    private String actType;//ddd第一个界面：题目题干与提示语 ddd：讲解动画 dds：有音频的讲解动画
    //第二个界面：答题   df：关闭语音输入按钮 dt：开启语音输入按钮  db：开启语音输入按钮，关闭下一题按钮
    //第三个界面：正确答案 dc：答对 dw：答错 dtc：部分正确 de：无操作
    private int mp3Type;//1：播放；2不播放（默认是播放）
    private String mp3Path;//音频路径
    public int getItemOrder() {
        return itemOrder;
    }
    public void setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
    }
    public int getQsIndex() {
        return qsIndex;
    }
    public void setQsIndex(int qsIndex) {
        this.qsIndex = qsIndex;
    }
    public String getActType() {
        return actType;
    }
    public void setActType(String actType) {
        this.actType = actType;
    }
    public int getMp3Type() {
        return mp3Type;
    }
    public void setMp3Type(int mp3Type) {
        this.mp3Type = mp3Type;
    }
    public String getMp3Path() {
        return mp3Path;
    }
    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }
    public String getHint() {
        return hint;
    }
    public void setHint(String hint) {
        this.hint = hint;
    }
    public String getWatTime() {
        return watTime;
    }
    public void setWatTime(String watTime) {
        this.watTime = watTime;
    }
}
