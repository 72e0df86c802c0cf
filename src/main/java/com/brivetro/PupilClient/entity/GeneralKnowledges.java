package com.brivetro.PupilClient.entity;

import java.util.List;

public class GeneralKnowledges {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String enText;
        private String knowledgeId;
        private int level;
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
