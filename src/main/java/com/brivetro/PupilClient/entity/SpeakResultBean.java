/*
 * Read-only result tree: an mp3 string, plus a result that holds count and score strings and a
 * list of text entries, each holding a list of word entries.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class SpeakResultBean {

    private String mp3;
    private resultBean result;

    public String getMp3() {
        return mp3;
    }

    public resultBean getResult() {
        return result;
    }

    public static class resultBean {

        /**
         * count and score are strings, so parse them before doing any arithmetic.
         */
        private String count;
        private String score;
        private List<textBean> text;

        public String getCount() {
            return count;
        }

        public String getScore() {
            return score;
        }

        public List<textBean> getText() {
            return text;
        }

        public static class textBean {

            private List<wordBean> word;

            public List<wordBean> getWord() {
                return word;
            }

            /**
             * Declares no fields, so a word entry carries nothing beyond its place in the list.
             */
            public static class wordBean {
            }
        }
    }
}
