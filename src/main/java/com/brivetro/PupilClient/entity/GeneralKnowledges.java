/*
 * Holds a data list of knowledge items. @SerializedName maps the snake_case keys en_text,
 * knowledge_id and test_id onto camel-case fields, while level and text match by their own names.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralKnowledges {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * Removing an annotation makes Gson look for the camel-case key instead, and the field
         * then stays null.
         */
        @SerializedName("en_text")
        private String enText;
        @SerializedName("knowledge_id")
        private String knowledgeId;
        private int level;
        @SerializedName("test_id")
        private String testId;
        private String text;

        public String getEnText() {
            return enText;
        }

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public int getLevel() {
            return level;
        }

        public String getTestId() {
            return testId;
        }

        public String getText() {
            return text;
        }
    }
}
