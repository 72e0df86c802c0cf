/*
 * Wraps a list of test records, kept as loose key-to-value maps, plus the _ip and _server strings.
 * Values are typed Object, so each reader must cast them per key and handle a missing key, for
 * which Map.get returns null.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TestsRecordByPracticeidsBean implements Serializable {

    private String _ip;
    private String _server;
    private List<Map<String, Object>> ts_test_record;



    public List<Map<String, Object>> getTs_test_record() {
        return ts_test_record;
    }

    public void setTs_test_record(List<Map<String, Object>> ts_test_record) {
        this.ts_test_record = ts_test_record;
    }

    public String get_ip() {
        return _ip;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }
}
