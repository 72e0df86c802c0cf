/*
 * Read-only tree nested three levels deep. Each DataBean carries a releaseId and a list of
 * records. Each RecordBean names a tableName, a dbType and a mainKey, and holds its entries as a
 * list of string-keyed maps.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;
import java.util.Map;

public class SQLiteDataBaseRemoteBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<RecordBean> record;
        private String releaseId;

        public List<RecordBean> getRecord() {
            return record;
        }

        public String getReleaseId() {
            return releaseId;
        }

        public static class RecordBean {

            /**
             * Map values are typed Object, so callers must check or cast each value before use.
             */
            private List<Map<String, Object>> data;
            private String dbType;
            private String mainKey;
            private String tableName;

            public List<Map<String, Object>> getData() {
                return data;
            }

            public String getDbType() {
                return dbType;
            }

            public String getMainKey() {
                return mainKey;
            }

            public String getTableName() {
                return tableName;
            }
        }
    }
}
