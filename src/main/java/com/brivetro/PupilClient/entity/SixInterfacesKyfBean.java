/*
 * Holds one page of a paged JSON response: Gson maps the key named in each @SerializedName
 * annotation onto its field, the data array becomes a list of nested DataBean rows, and page with
 * total_page tell the caller where this page sits among the others. Both classes implement
 * Serializable, so a parsed response and all its rows can go through Java serialization as one
 * object graph.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SixInterfacesKyfBean implements Serializable{
    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * Gson fills this with a list when data is present; when the key is absent or JSON null the
     * field stays null rather than empty, so check before iterating.
     */
    @SerializedName("data")
    private List<DataBean> data;
    /**
     * Boxed Integer rather than int, so a response without page or total_page leaves null here
     * instead of 0; callers that unbox must check for null first.
     */
    @SerializedName("page")
    private Integer page;
    @SerializedName("total_page")
    private Integer totalPage;

    public String getServer() {
        return server;
    }

    public String getIp() {
        return ip;
    }

    public List<DataBean> getData() {
        return data;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        // Builds a debug string; data is rendered through the list's own toString, which in turn
        // calls DataBean.toString for each row.
        return "SixInterfacesKyfBean{" +
                "server='" + server + '\'' +
                ", ip='" + ip + '\'' +
                ", data=" + data +
                ", page=" + page +
                ", totalPage=" + totalPage +
                '}';
    }

    public static class DataBean implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("item_name")
        private String itemName;
        /**
         * paperId is the only numeric field of a row; like the page counters it is boxed, so a
         * missing paper_id reads as null.
         */
        @SerializedName("paper_id")
        private Integer paperId;
        @SerializedName("level")
        private String level;
        /**
         * practice_times is kept as text, so any counting or comparison needs explicit parsing by
         * the caller.
         */
        @SerializedName("practice_times")
        private String practiceTimes;
        @SerializedName("grammar_text")
        private String grammarText;

        public String getId() {
            return id;
        }

        public String getItemName() {
            return itemName;
        }

        public Integer getPaperId() {
            return paperId;
        }

        public String getLevel() {
            return level;
        }

        public String getPracticeTimes() {
            return practiceTimes;
        }

        public String getGrammarText() {
            return grammarText;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setPaperId(Integer paperId) {
            this.paperId = paperId;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setPracticeTimes(String practiceTimes) {
            this.practiceTimes = practiceTimes;
        }

        public void setGrammarText(String grammarText) {
            this.grammarText = grammarText;
        }

        @Override
        public String toString() {
            // The printed label is Data, not DataBean, so log lines will not show the class name
            // as written.
            return "Data{" +
                    "id='" + id + '\'' +
                    ", itemName='" + itemName + '\'' +
                    ", paperId=" + paperId +
                    ", level='" + level + '\'' +
                    ", practiceTimes='" + practiceTimes + '\'' +
                    ", grammarText='" + grammarText + '\'' +
                    '}';
        }
    }

}
