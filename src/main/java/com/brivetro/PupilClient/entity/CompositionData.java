/*
 * Builds a request parameter map from a JSON object holding the current student id as userId and
 * the caller's hid.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.remote.base.RequestHelper;

import java.util.Map;

public class CompositionData extends RequestHelper {
    public Map<String, Object> getComHomeworkPracticeListMap(String hid) {
        JsonObject params = new JsonObject();
        params.addProperty("userId", MyApplication.getStudentId());
        params.addProperty("hid", hid);
        // A null hid is added as JSON null, so the string then carries "hid":null.
        return getPublicParametersMap(params.toString());
    }
}
