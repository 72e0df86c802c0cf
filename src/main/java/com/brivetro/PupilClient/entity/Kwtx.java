/*
 * Serializable record for one audio segment: start and end times as ints, ids, a memo, a type
 * code, two MP3 references, text and a level. Most accessors use a get_tx/set_tx prefix that does
 * not match the field names, for example iStart is read by get_txStart. With no serialVersionUID
 * declared, Java computes the stream id from the class shape, so adding or renaming fields breaks
 * reading earlier serialized copies.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

public class Kwtx implements Serializable {
    /**
     * Nothing keeps iStart at or below iEnd; both default to 0.
     */
    private int    iStart; //< 音频开始时间
    private int     iEnd; //< 音频结束时间

    private String txId; //< 子音频id
    private String txMemo; //< 子音频备注
    private int    txType; //< 子音频类型
    private String    jzId; //< 对应资源上级Id
    private String    txChMp3; //< 中文MP3
    private String    txEnMp3; //< 英文MP3
    private String  txText; //< 子音频文本
    private int   level;

    public String get_txText() {
        return txText;
    }

    public void set_txText(String txText) {
        this.txText = txText;
    }

    public String getJzId() {
        return jzId;
    }

    public void setJzId(String jzId) {
        this.jzId = jzId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String get_txEnMp3() {
        return txEnMp3;
    }

    public void set_txEnMp3(String txEnMp3) {
        this.txEnMp3 = txEnMp3;
    }

    public String get_txChMp3() {
        return txChMp3;
    }

    public void set_txChMp3(String txChMp3) {
        this.txChMp3 = txChMp3;
    }

    public String get_txId() {
        return txId;
    }

    public void set_txId(String txId) {
        this.txId = txId;
    }

    public int get_txEnd() {
        return iEnd;
    }

    public void set_txEnd(int iEnd) {
        this.iEnd = iEnd;
    }

    public int get_txStart() {
        return iStart;
    }

    public void set_txStart(int iStart) {
        this.iStart = iStart;
    }

    public int get_txType() {
        return txType;
    }

    public void set_txType(int txType) {
        this.txType = txType;
    }

    public String get_txMemo() {
        return txMemo;
    }

    public void set_txMemo(String txMemo) {
        this.txMemo = txMemo;
    }
}
