/*
 * Holds a parsed reply with _server and _ip metadata and three row lists read from the keys
 * table1, table2 and table3. Rows in the first two lists have two string cells, list1 and list2,
 * and rows in the third add list3. Every class implements Serializable, so the whole reply can be
 * serialized together.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 作文课购买规则 实体类
 */
public class CompositionBuyRuleInfoBean implements Serializable {

    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * Any of the three lists is null when its key is absent from the JSON, so check each one
     * before reading its size or rows.
     */
    @SerializedName("table1")
    private List<Table1Bean> table1;
    @SerializedName("table2")
    private List<Table2Bean> table2;
    @SerializedName("table3")
    private List<Table3Bean> table3;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<Table1Bean> getTable1() {
        return table1;
    }

    public void setTable1(List<Table1Bean> table1) {
        this.table1 = table1;
    }

    public List<Table2Bean> getTable2() {
        return table2;
    }

    public void setTable2(List<Table2Bean> table2) {
        this.table2 = table2;
    }

    public List<Table3Bean> getTable3() {
        return table3;
    }

    public void setTable3(List<Table3Bean> table3) {
        this.table3 = table3;
    }

    /**
     * Table1Bean and Table2Bean have the same two fields but are separate types. A
     * List<Table1Bean> cannot be assigned to table2 or passed where a List<Table2Bean> is
     * expected, so rows must be copied across.
     */
    public static class Table1Bean implements Serializable {

        @SerializedName("list1")
        private String list1;
        @SerializedName("list2")
        private String list2;

        public String getList1() {
            return list1;
        }

        public void setList1(String list1) {
            this.list1 = list1;
        }

        public String getList2() {
            return list2;
        }

        public void setList2(String list2) {
            this.list2 = list2;
        }
    }

    public static class Table2Bean implements Serializable {

        @SerializedName("list1")
        private String list1;
        @SerializedName("list2")
        private String list2;

        public String getList1() {
            return list1;
        }

        public void setList1(String list1) {
            this.list1 = list1;
        }

        public String getList2() {
            return list2;
        }

        public void setList2(String list2) {
            this.list2 = list2;
        }
    }

    /**
     * Table3Bean rows carry a third cell, list3, which stays null when a row has no list3 key, so
     * a three-column display should allow for that.
     */
    public static class Table3Bean implements Serializable {

        @SerializedName("list1")
        private String list1;
        @SerializedName("list2")
        private String list2;
        @SerializedName("list3")
        private String list3;

        public String getList1() {
            return list1;
        }

        public void setList1(String list1) {
            this.list1 = list1;
        }

        public String getList2() {
            return list2;
        }

        public void setList2(String list2) {
            this.list2 = list2;
        }

        public String getList3() {
            return list3;
        }

        public void setList3(String list3) {
            this.list3 = list3;
        }
    }
}
