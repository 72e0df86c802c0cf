/*
 * Builds the request parameter maps for practice and message calls. Every builder fills a Gson
 * JsonObject, adds userId as a string, and passes the JSON text to getPublicParametersMap
 * inherited from RequestHelper, whose Map is returned. All builders but buildMainTypeParams take
 * the student id from MyApplication.getStudentId(). The constructor snapshots version, grade and
 * unit ids from preferences, and only buildSingleTypeParams reads that snapshot; the rest use
 * arguments or MyApplication's current ids. An exception inside a try block is printed and the
 * partly filled object is still returned as a map.
 */
package com.brivetro.PupilClient.request.params;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.remote.base.RequestHelper;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.util.Map;

public class PracticeRequestParams extends RequestHelper {

    /**
     * Static, so each new instance replaces the helper for all instances; it is not read after the
     * constructor.
     */
    private static SharedPrefsHelper preferences;

    /**
     * Snapshot taken at construction; later preference changes are not seen until a new instance
     * is built.
     */
    private String versionId;
    private String gradeId;
    private String unitId;


    public PracticeRequestParams(Context context){
        preferences = new SharedPrefsHelper(context);
        versionId = preferences.getString("versionId");
        gradeId = preferences.getString("gradeId");
        unitId = preferences.getString("unitId");
    }

    /**
     * Produces tid and userId; for example tid "12" with student 5 gives tid "12" and userId "5".
     */
    public Map<String, Object> buildTidParams(String tid) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            params.addProperty("tid", tid);
            // The "" + userId concatenation sends userId as a JSON string rather than a number, as
            // in every builder here.
            params.addProperty("userId", "" + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    // the version is always sent as 33; the version argument is not used
    public Map<String, Object> buildGradeParams(String version,String grade) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            params.addProperty("version", 33);
            params.addProperty("grade", grade);
            params.addProperty("userId", "" + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    /**
     * Sends version, grade and unit exactly as given, each as a string.
     */
    public Map<String, Object> buildUnitParams(String version,String grade,String unit) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            params.addProperty("version", version);
            params.addProperty("grade", grade);
            params.addProperty("unit", unit);
            params.addProperty("userId", "" + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    public Map<String, Object> buildHidParams(String hid, String prid, boolean setting) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            params.addProperty("hid", hid);
            params.addProperty("prid", prid);
            params.addProperty("userId", "" + userId);
            // setting is sent as 1 only when true; when false the key is left out rather than sent
            // as 0.
            if (setting) {
                params.addProperty("setting", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    /**
     * Adds version and grade from MyApplication for type "121", and version, grade and unit for
     * types 6, 7, 8, 9, 13, 16, 18, 19, 50 and 55. Example: type "121" with origin 2 yields type,
     * id, mode, userId, version, grade and origin.
     */
    public Map<String, Object> buildTypeParams(String type, String id, String mode, Integer origin) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            params.addProperty("type", type);
            params.addProperty("id", id);
            params.addProperty("mode", mode);
            params.addProperty("userId",""+userId);

            // type must be non-null: a null type makes equals throw here, the catch prints it, and
            // the map holds only type, id, mode and userId.
            if (type.equals("121")) {
                params.addProperty("version", MyApplication.getInstance().getVersionId());
                params.addProperty("grade", MyApplication.getInstance().getGradeId());
            }

            if (type.equals("6") || type.equals("7")
                    || type.equals("8") || type.equals("9")
                    || type.equals("13")|| type.equals("19")
                    || type.equals("16")|| type.equals("18")) {
                params.addProperty("version", MyApplication.getInstance().getVersionId());
                params.addProperty("grade", MyApplication.getInstance().getGradeId());
                params.addProperty("unit", MyApplication.getInstance().getUnitId());
            }

            if(type.equals("55") || type.equals("50")){
                params.addProperty("version", MyApplication.getInstance().getVersionId());
                params.addProperty("grade", MyApplication.getInstance().getGradeId());
                params.addProperty("unit", MyApplication.getInstance().getUnitId());
            }

            // origin is omitted when null rather than added as a null value.
            if (origin != null) {
                params.addProperty("origin", origin);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    /**
     * single_type 1 adds unit_id from the snapshot; for example 2 sends only single_type,
     * version_id, grade_id and userId.
     */
    public Map<String, Object> buildSingleTypeParams(int singleType) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            params.addProperty("single_type", singleType);
            params.addProperty("version_id", versionId);
            params.addProperty("grade_id", gradeId);
            params.addProperty("userId", "" + userId);
            if (singleType == 1) {
                params.addProperty("unit_id", unitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    public Map<String, Object> buildPracticeIdsParams(String[] practiceIds) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            JsonArray jsonArray = new JsonArray();
            // A null array yields an empty practice_ids array instead of an exception.
            if (practiceIds != null) {
                for (int i=0; i<practiceIds.length; i++) {
                    jsonArray.add(practiceIds[i]);
                }
            }

            params.add("practice_ids", jsonArray);
            params.addProperty("userId", "" + userId);
            // group is fixed at "S" for every call.
            params.addProperty("group", "S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    /**
     * Unlike the other builders, the ids and userId all come from the caller, so it does not
     * depend on this instance's snapshot.
     */
    public Map<String, Object> buildMainTypeParams(String mainType, String versionId, String gradeId, String unitId, int userId) {
        JsonObject params = new JsonObject();
        try {
            params.addProperty("version_id", versionId);
            params.addProperty("grade_id", gradeId);
            params.addProperty("unit_id", unitId);
            params.addProperty("main_type", mainType);
            params.addProperty("userId", "" + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    public Map<String, Object> buildTypeIdParams(String type, String id) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            params.addProperty("type", type);
            params.addProperty("id", id);
            params.addProperty("userId", "" + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    public Map<String, Object> buildMessageParams(String time_type, String sender_type, String status, String page, String page_size, String startTime) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            params.addProperty("time_type", time_type);
            params.addProperty("sender_type", sender_type);
            params.addProperty("status", status);
            params.addProperty("page", page);
            params.addProperty("page_size", page_size);
            // start_time is left out when null or empty, since TextUtils.isEmpty covers both.
            if (!TextUtils.isEmpty(startTime)) {
                params.addProperty("start_time", startTime);
            }
            params.addProperty("userId", "" + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }


    public Map<String, Object> buildListParams(String type, String mode, String version, String grades,
                                               String unit, String page, String pageSize,String isNationKy) {
        JsonObject params = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            params.addProperty("type", type);
            params.addProperty("mode", mode);
            params.addProperty("version", version);
            params.addProperty("grades", grades);
            // "2".equals is null-safe, so a null type just skips unit; for example type "2" adds
            // unit and type "1" does not.
            if ("2".equals(type)) {
                params.addProperty("unit", unit);
            }
            params.addProperty("page", page);
            params.addProperty("page_size", pageSize);
            params.addProperty("userId", "" + userId);
            params.addProperty("is_nation_ky",isNationKy);
            // Type "11" adds directory_id "1"; the null check keeps a null type from throwing.
            if (type != null && type.equals("11")) {
                params.addProperty("directory_id", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(params.toString());
    }

    /**
     * Leaves the id fields null and the static helper as it was, so buildSingleTypeParams then
     * adds null ids.
     */
    public PracticeRequestParams() {}
}
