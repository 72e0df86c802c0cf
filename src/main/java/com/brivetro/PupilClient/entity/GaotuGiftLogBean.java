/*
 * Wraps one gift-log object whose haveReceived int stays 0 when nothing assigns it.
 */
package com.brivetro.PupilClient.entity;

public class GaotuGiftLogBean {

    private GaotuGiftLog gaotuGiftLog;

    public GaotuGiftLog getGaotuGiftLog() {
        return gaotuGiftLog;
    }

    public static class GaotuGiftLog {

        private int haveReceived;

        public int getHaveReceived() {
            return haveReceived;
        }
    }
}
