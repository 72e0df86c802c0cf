/*
 * Shows the downloadable resource packages for the current version as an expandable list, grouped
 * by grade with one child row per unit, and lets the user start or cancel each package's download
 * through a bound DownLoadService. On creation it starts and binds the service, builds the adapter
 * over a set of two-level lists, then posts a request for the resource list. The decrypted reply
 * is saved by DataSyncDao and reread from the ts_resource table to rebuild those lists. Per-row
 * status text and progress come either from each row's download_status or, when the service
 * already holds them for this version, from the binder. Service callbacks write into the same
 * lists by group and child position before refreshing the adapter, so all two-level lists are kept
 * in the same shape as unitBean.
 */
package com.brivetro.PupilClient.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ResourceAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.callback.ExamListener;
import com.brivetro.PupilClient.entity.ResourceBean;
import com.brivetro.PupilClient.entity.ResourceBean.insertBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.service.DownLoadService;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.DataSyncDao;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.PermissionHelper.PermissionCallback;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.StorageUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源下载 选择页面
 */
public class ResourceDownloadActivity extends ActivityManager implements OnClickListener{
    private ExpandableListView listView;
    /**
     * Receives the title, bean, status, progress and size lists in its constructor; the status and
     * progress references are swapped later through setStatusTexts and setProgressValues when the
     * service supplies them.
     */
    private ResourceAdapter adapter;
    /**
     * Group row titles: the version name followed by the grade label from gradeName, one per entry
     * of gradeIds.
     */
    private List<String> groupTitle;
    /**
     * Unit labels built by unitName, one inner list per group, parallel to unitBean.
     */
    private List<List<String>> childTitle;
    /**
     * Distinct grade_id values as strings, in the order they first appear in the ts_resource rows.
     */
    private List<String> gradeIds;
    /**
     * First ts_resource row seen for each grade, parallel to gradeIds; supplies version_id and
     * grade_id for the group title.
     */
    private List<insertBean> gradeBean;
    /**
     * Per grade, the distinct unit_id values in first-seen order.
     */
    private List<List<String>> unitId;
    /**
     * Rows parallel to unitId, holding the first row for each unit; the download click reads url
     * and id from here by group and child position.
     */
    private List<List<insertBean>> unitBean;

    /**
     * Values are the DOWNLOAD, DOWNLOADED or CANCEL labels, or whatever flag the service passes to
     * onResult.
     */
    private List<List<String>> statusTexts;//创建两级list 保存控件状态  接收从数据库加载的数据及点击时改变的值
    /**
     * Values start at 0 or 100 in initDownloadStatus and are then overwritten by the service's
     * progress callbacks.
     */
    private List<List<Integer>> progressValues;//创建两级list 保存进度
    /**
     * Unpacked size of each unit in MB, truncated to one decimal by bytesToMb.
     */
    private List<List<Float>> sizeList;

    private ImageView back;

    /**
     * Last parsed server reply; onResourceListLoaded rebuilds the lists only when it is non-null.
     */
    private ResourceBean resourceBean;
    private DataSyncDao resourceDao;
    private SharedPrefsHelper cache;
    private MyApplication application;
    /**
     * Reassigned from application.getDatabase() at the start of each query method.
     */
    private SQLiteDatabase db;
    /**
     * Ensures the storage permission is requested only on the first focus gain.
     */
    private boolean isfirst = true;

    /**
     * Null until onServiceConnected runs; the click handler and onResourceListLoaded call methods
     * on it.
     */
    private DownLoadService.DownloadBinder binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.resource_download_activity);
        // The service is started as well as bound, so it keeps running after this activity unbinds
        // in onDestroy.
        startService();
        // findViews must run before initData, which attaches the adapter to listView, and initData
        // before setListeners, which registers listeners on that adapter.
        findViews();
        initData();
        setListeners();
        // The list request runs last; its reply rebuilds the lists asynchronously.
        getData();

    }

    private void startService() {
        Intent intent = new Intent(ResourceDownloadActivity.this,DownLoadService.class);
        startService(intent);
        Intent bindIntent = new Intent(ResourceDownloadActivity.this,DownLoadService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // connection.onServiceConnected, not during this call.
        bindService(bindIntent,connection,BIND_AUTO_CREATE);
    }

    private void findViews(){
        listView = (ExpandableListView) findViewById(R.id.resource_listview);
        back = (ImageView) findViewById(R.id.back);
        TextView title = findViewById(R.id.download_exam_title);
    }

    private void initData(){
        resourceDao = new DataSyncDao(this);
        application = MyApplication.getInstance();
        cache = new SharedPrefsHelper(this);
        gradeIds = new ArrayList<String>();
        gradeBean = new ArrayList<insertBean>();
        unitId = new ArrayList<List<String>>();
        unitBean = new ArrayList<List<insertBean>>();
        statusTexts = new ArrayList<List<String>>();//创建两级list 保存控件状态  接收从数据库加载的数据及点击时改变的值
        progressValues = new ArrayList<List<Integer>>();//创建两级list 保存进度
        groupTitle = new ArrayList<String>();
        childTitle = new ArrayList<List<String>>();
        sizeList = new ArrayList<List<Float>>();
        // The adapter is given these empty list objects; the grouping code fills them in place
        // rather than replacing them, so notifyDataSetChanged is enough to show the new rows.
        adapter = new ResourceAdapter(this,groupTitle,childTitle,unitBean,statusTexts,progressValues,sizeList);
        listView.setAdapter(adapter);
        listView.expandGroup(0);
        // 创建目录
        createDir();
    }

    private void setListeners(){
        back.setOnClickListener(this);
        // 父列表点击监听
        listView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true consumes the click, so the list's built-in expand and collapse
                // does not run; toggling is done by the adapter's GroupListener below.
                return true;
            }
        });
        // 父列表折叠监听
        listView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        // 父列表展开监听
        listView.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        // 子列表点击监听
        listView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Returning false leaves the child click unhandled by this listener.
                return false;
            }
        });


        adapter.setGroupListener(new ResourceAdapter.GroupListener() {
            @Override
            public void onGroupClick(TextView mCompany, int groupPosition) {
                // Toggles the tapped group from its current expanded state.
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }

            }
        });
        adapter.setChildListener(new ResourceAdapter.ChildListener() {
            // The button's current text selects the action: the download label enqueues a task,
            // the cancel label cancels it, and any other text, such as the downloaded label, does
            // nothing. unzipSize is in MB, as produced by bytesToMb.
            @Override
            public void onDownloadClick(Button downButton, final ProgressBar progressBar, final int groupPosition, final int childPosition, float unzipSize) {
                // 先判断当前按钮文字是什么
                if (DOWNLOAD.equals(downButton.getText().toString())) {
                    // 先判断是否有足够的空间去下载目标大小
                    String sdPath = StorageUtils2.getDownloadPath((long)(unzipSize * 1024 * 1024));
                    // getDownloadPath returns the sentinel strings NO_PATH or TOO_SMART instead of
                    // a path; the requested size is in bytes, so 1.5 MB asks for 1.5 × 1024 × 1024
                    // = 1,572,864 bytes.
                    if ("NO_PATH".equals(sdPath)
                            || "TOO_SMART".equals(sdPath)) {
                        Toast.makeText(ResourceDownloadActivity.this, "存储空间不足", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The row's url and id come from unitBean at the same positions; the versionId
                    // and the group and child positions are passed along with them.
                    binder.addDownloadTask(unitBean.get(groupPosition).get(childPosition).getUrl(),unitBean.get(groupPosition).get(childPosition).getId(),unzipSize,cache.getString2("versionId"),groupPosition,childPosition);
                    // 开始下载，并将按钮文字 ----> “取消”
                    statusTexts.get(groupPosition).set(childPosition,CANCEL);
                    downButton.setText(CANCEL);
                    downButton.setTextColor(getResources().getColor(R.color.grey400));
                } else if (CANCEL.equals(downButton.getText().toString())) {
                    // 如果按钮文字 = “取消” ，则进行取消相应操作，并且将按钮文字 ----> “下载”
                    binder.cancelDownload(cache.getString2("versionId"),groupPosition,childPosition);

                    // The status list is reset together with the button so the row shows the
                    // download label again when it is redrawn.
                    statusTexts.get(groupPosition).set(childPosition,DOWNLOAD);
                    downButton.setText(DOWNLOAD);
                    downButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void onChildClick() {
            }
        });
    }


    /**
     * Button labels; the click handler compares button text against these and initDownloadStatus
     * seeds statusTexts with them, so changing one value changes both the stored state and the
     * comparison.
     */
    private static final String DOWNLOAD = "下载";
    private static final String DOWNLOADED = "已下载";
    private static final String CANCEL = "取消";

    /**
     * 创建存放文件位置
     */
    private void createDir() {
        // Asks for 0 bytes; the two sentinel strings checked below stand for no usable storage and
        // too little space.
        String sdDownPath = StorageUtils2.getDownloadPath(0L);
        if ("NO_PATH".equals(sdDownPath)) {
            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("TOO_SMART".equals(sdDownPath)) {
            Toast.makeText(this, "SD卡存储空间不足", Toast.LENGTH_SHORT).show();
            return;
        }

        // Ensures a trailing separator before the folder is built as a File.
        if (!sdDownPath.endsWith(File.separator)) {
            sdDownPath = sdDownPath + File.separator;
        }
        File file = new File(sdDownPath);
        // 如果不存在这个文件夹, 创建
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
    }

    /**
     * Reads the stored update time for the current version from ts_config, keyed by the versionId
     * followed by _resource_update_time, e.g. 5_resource_update_time for versionId 5. If several
     * rows match, the last one read wins; with no row or on any exception it returns the empty
     * string, which is then sent as the update time.
     */
    private String loadUpdateTime() {
        String ts = "";

        // 获取数据库对象
        db = application.getDatabase();
        try {
            String sql = "select content FROM ts_config where describe = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{cache.getString2("versionId") + "_resource_update_time"});
            try {

                if (cursor.moveToFirst()) {
                    do {
                        ts = cursor.getString(cursor.getColumnIndex("content"));
                        System.out.println("--------last-------->" +ts);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ts;
    }

    /**
     * 下载资源列表
     */
    private void getData() {

        // Sends the student id, the school type (2 when none is cached), the version id and the
        // last update time to the resource-list endpoint.
        Map<String, Object> map = resourceDao.buildResourceListRequest(
                String.valueOf(MyApplication.getStudentId()),
                String.valueOf(cache.getInt("schoolType", 2)),
                MyApplication.getVersionId(), loadUpdateTime());

         // postSecure answers asynchronously; errors are only logged.
         HttpUtils.postSecure(this, UrlString.GET_RESOURCE_LISTS(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG","资源列表返回："+result);
                // An empty reply is ignored.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        result=result.trim();
                        JSONObject jsonObject=new JSONObject(result);
                        String status=jsonObject.optString("status");
                        if(!TextUtils.isEmpty(status)){
                            // Only status 1 counts as success; info carries an encrypted payload
                            // that CryptoUtils.decrypt opens using MyApplication.appName.
                            if("1".equals(status)){
                                String info=jsonObject.optString("info");
                                info= CryptoUtils.decrypt(MyApplication.appName,info);
                                Log.e("TAGddd",info);
                                if(!TextUtils.isEmpty(info)){
                                    info=info.trim();
                                    Gson json = new Gson();
                                    // Gson maps the decrypted JSON onto ResourceBean; it is kept
                                    // in the field so onResourceListLoaded can test it.
                                    resourceBean = json.fromJson(info, ResourceBean.class);
                                    // The parsed list is saved first and the screen is rebuilt
                                    // from the database only after the save reports success; a
                                    // failed save leaves the screen unchanged.
                                    resourceDao.saveResources(resourceBean, cache.getString2("versionId"), new DataSyncDao.SyncCallback() {
                                        @Override
                                        public void onSuccess() {
                                            onResourceListLoaded();
                                        }

                                        @Override
                                        public void onFailure() {
                                        }
                                    });
                                }
                            }else{
                                // For any other status the decrypted info is only printed.
                                String info=jsonObject.optString("info");
                                info= CryptoUtils.decrypt(MyApplication.appName,info);
                                if(!TextUtils.isEmpty(info)){
                                    System.out.println(info);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Builds group titles from ts_bookversion and the child labels and sizes from unitBean, then
     * appends them to groupTitle, childTitle and sizeList; the caller clears those lists first, so
     * each call yields one entry per grade and per unit.
     */
    private void loadGroupData() {
        // 查询版本名称作为分组标题
        db = application.getDatabase();
        List<String> titles = new ArrayList<String>();
        List<List<String>> childTitles = new ArrayList<List<String>>();
        List<String> childTitlesTwo;
        List<Float> sizeTwo;
        String sql;
        try{
            for (int i = 0; i < gradeIds.size(); i++) {
                // Looks up the version name for this grade's version_id; one title per grade keeps
                // index i below aligned with gradeIds.
                sql = "select VersionName FROM ts_bookversion where VersionId = " + gradeBean.get(i).getVersion_id();
                Cursor cursor = db.rawQuery(sql, null);
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String versionName = cursor.getString(cursor.getColumnIndex("VersionName"));
                            titles.add(versionName);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // Appends the grade label, e.g. the version name followed by 7A for grade_id 13,
                // or nothing for an id gradeName does not know.
                titles.set(i, titles.get(i) + gradeName(String.valueOf(gradeBean.get(i).getGrade_id())));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Titles are appended to the existing groupTitle object so the adapter's reference stays
        // valid.
        groupTitle.addAll(titles);

        // Walks unitBean in step with unitId, so both must have the same shape.
        for (int i = 0; i < unitId.size(); i++) {
            childTitlesTwo = new ArrayList<String>();
            sizeTwo = new ArrayList<Float>();
            for (int k = 0; k < unitId.get(i).size(); k++) {
                childTitlesTwo.add(unitName(unitBean.get(i).get(k).getUnit_id()));
                // Sizes are converted from the stored byte count to MB for display and for the
                // space check at download time.
                sizeTwo.add(bytesToMb(unitBean.get(i).get(k).getUnzip_size()));
            }
            childTitles.add(childTitlesTwo);
            sizeList.add(sizeTwo);
        }
        this.childTitle.addAll(childTitles);
    }

    /**
     * Reads every ts_resource row for the cached versionId into insertBean objects, copying each
     * column; on a failure it returns the rows read so far, possibly none.
     */
    private List<insertBean> queryResourceBeans(){
        db = application.getDatabase();
        List<insertBean> resourceBeans = new ArrayList<insertBean>();
        // insertBean is an inner class of ResourceBean, so each instance needs an enclosing
        // ResourceBean; this one outer object serves all rows.
        ResourceBean outerBean = new ResourceBean();
        try {
            String sql = "select * FROM ts_resource WHERE version_id = " + cache.getString2("versionId");
            Cursor cursor = db.rawQuery(sql,null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ResourceBean.insertBean resourceBean = outerBean.new insertBean();
                        resourceBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        resourceBean.setPackage_type(cursor.getInt(cursor.getColumnIndex("package_type")));
                        resourceBean.setSchool_type(cursor.getInt(cursor.getColumnIndex("school_type")));
                        resourceBean.setReal_grade_id(cursor.getInt(cursor.getColumnIndex("real_grade_id")));
                        resourceBean.setVersion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
                        resourceBean.setGrade_id(cursor.getInt(cursor.getColumnIndex("grade_id")));
                        resourceBean.setUnit_id(cursor.getString(cursor.getColumnIndex("unit_id")));
                        resourceBean.setZip_size(cursor.getInt(cursor.getColumnIndex("zip_size")));
                        resourceBean.setUnzip_size(cursor.getInt(cursor.getColumnIndex("unzip_size")));
                        resourceBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        resourceBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        resourceBean.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                        resourceBean.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
                        resourceBean.setZip_status(cursor.getInt(cursor.getColumnIndex("zip_status")));
                        resourceBeans.add(resourceBean);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceBeans;
    }

    /**
     * Maps grade ids 11 to 19 to short grade labels, e.g. 13 gives 7A and 19 gives 9全; any other
     * id gives the empty string.
     */
    private String gradeName(String ID){
        String Name = "";
        if(ID.equals("13")){
            return "7A";
        } else if(ID.equals("14")){
            return "7B";
        } else if(ID.equals("15")){
            return "8A";
        } else if(ID.equals("16")){
            return "8B";
        } else if(ID.equals("17")){
            return "9A";
        } else if(ID.equals("18")){
            return "9B";
        } else if(ID.equals("19")){
            return "9全";
        } else if(ID.equals("12")){
            return "6B";
        } else if(ID.equals("11")){
            return "6A";
        }
        return Name;
    }

    /**
     * Rebuilds all grouped lists from ts_resource after a successful save, then takes row status
     * from the service when it already has some for this version, or seeds it from the database
     * otherwise.
     */
    private void onResourceListLoaded() {
        if(resourceBean != null){
            List<insertBean> temp = queryResourceBeans();

            // The lists the adapter shows are emptied in place before regrouping.
            groupTitle.clear();
            childTitle.clear();
            sizeList.clear();
            gradeIds.clear();
            gradeBean.clear();

            // Picks each distinct grade in first-seen order, keeping the first row for it.
            for(int i= 0; i < temp.size(); i++){
                if(!gradeIds.contains(String.valueOf(temp.get(i).getGrade_id()))){
                    gradeBean.add(temp.get(i));
                    gradeIds.add(String.valueOf(temp.get(i).getGrade_id()));
                }
            }

            unitId.clear();
            unitBean.clear();

            // Groups units under grades with duplicates removed: rows (grade 13, unit A), (14, B),
            // (13, A), (13, C) give gradeIds [13, 14], unitId [[A, C], [B]], and unitBean holding
            // the first row for each unit.
            for(int i = 0; i < gradeIds.size(); i++){
                for(int p = 0; p < temp.size(); p++){
                    if(gradeIds.get(i).equals(String.valueOf(temp.get(p).getGrade_id()))){
                        //  选中条目，没有集合，填加集合
                        if (unitId.size() <= i){
                            // Inner lists are created on the first row of grade i; grades are
                            // visited in order and each has at least one row, so index i always
                            // exists afterwards.
                            List<String> idTwo = new ArrayList<String>();
                            unitId.add(idTwo);
                            List<insertBean> beanTwo = new ArrayList<insertBean>();
                            unitBean.add(beanTwo);
                        }

                        // unit_id is compared only within grade i, so the same unit under another
                        // grade is kept separately.
                        if(!unitId.get(i).contains(temp.get(p).getUnit_id())){
                            unitId.get(i).add(temp.get(p).getUnit_id());
                            unitBean.get(i).add(temp.get(p));
                        }

                    }
                }
            }

            // loadGroupData needs gradeIds, gradeBean, unitId and unitBean filled, so it runs
            // after the grouping.
            loadGroupData();
            //判断是否有值
            if(binder.getStatusTexts(cache.getString2("versionId")) == null || binder.getStatusTexts(cache.getString2("versionId")).size() == 0){
                //  首次赋值 取值
                System.out.println("从数据库读取--》" + binder.getService().hashCode());
                // Seeds the status and progress lists from download_status and hands them to the
                // service, so a later rebuild for this version takes the branch below.
                initDownloadStatus();
                binder.setStatus(statusTexts,cache.getString2("versionId"),progressValues);
            } else {
                //  从服务中取值
                statusTexts.clear();
                progressValues.clear();
                // The activity's lists are replaced by the binder's, and the adapter is given the
                // new references so clicks, callbacks and drawing all use the same lists.
                statusTexts = binder.getStatusTexts(cache.getString2("versionId"));
                progressValues = binder.getProgressValues(cache.getString2("versionId"));
                System.out.println("从servie获取--》" + statusTexts.get(0).get(0).toString());
                adapter.setStatusTexts(statusTexts);
                adapter.setProgressValues(progressValues);
            }
        }
        // Refreshes even when resourceBean is null; an empty result also shows the no-data toast
        // next.
        adapter.notifyDataSetChanged();
        if (gradeBean != null && gradeBean.size() == 0) {
            Toast.makeText(ResourceDownloadActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one status and progress entry per unit, in the same shape as unitBean:
     * download_status 0 gives the download label with 0 progress, any other value the downloaded
     * label with 100.
     */
    private void initDownloadStatus(){
        for (int i = 0; i < unitBean.size(); i++) {
            List<String> statusTextsTwo = new ArrayList<String>();//创建两级list 保存控件状态  接收从数据库加载的数据及点击时改变的值
            List<Integer> progressValuesTwo = new ArrayList<Integer>();//创建两级list 保存进度
            for (int j = 0; j < unitBean.get(i).size(); j++) {
                if (unitBean.get(i).get(j).getDownload_status() == 0) { //未下载
                    progressValuesTwo.add(0);
                    statusTextsTwo.add(DOWNLOAD);
                } else {
                    statusTextsTwo.add(DOWNLOADED);
                    progressValuesTwo.add(100);
                }
            }
            statusTexts.add(statusTextsTwo);
            progressValues.add(progressValuesTwo);
        }
    }

    /**
     * Converts bytes to MB truncated, not rounded, to one decimal: 1,200,000 bytes is about 1.144
     * MB, times 10 is 11.44, cast to 11, divided by 10 gives 1.1.
     */
    private float bytesToMb(long Size){
        return (int) ((Size / 1024f / 1024f) * 10) / 10f;
    }

    //根据unit_id生成单元简称（第5、6位为类型，第7、8位为序号）
    private String unitName(String statusCode) {
        // A unit_id of "0" gets the fixed label 考场 instead of a parsed name.
        final String noExam="0";
        if(!noExam.equals(statusCode)) {
            // Any other id needs at least 8 characters or charAt throws. An id whose 5th and 6th
            // characters are 01 and 7th and 8th are 03 yields U03; codes 04, 05 and 10 all give R,
            // and a code not listed adds no prefix, leaving just the two digits.
            String sub = "" + statusCode.charAt(4) + statusCode.charAt(5);
            String unitNum = "";
            if (sub.equals("01")) {
                unitNum += "U";
            } else if (sub.equals("02")) {
                unitNum += "M";
            } else if (sub.equals("03")) {
                unitNum += "SU";
            } else if (sub.equals("04")) {
                unitNum += "R";
            } else if (sub.equals("05")) {
                unitNum += "R";
            } else if (sub.equals("06")) {
                unitNum += "T";
            } else if (sub.equals("07")) {
                unitNum += "RU";
            } else if (sub.equals("08")) {
                unitNum += "RUs";
            } else if (sub.equals("09")) {
                unitNum += "L";
            } else if (sub.equals("10")) {
                unitNum += "R";
            } else if (sub.equals("11")) {
                unitNum += "S";
            } else if (sub.equals("12")) {
                unitNum += "F";
            } else if (sub.equals("13")) {
                unitNum += "SM";
            }
            unitNum += statusCode.charAt(6);
            unitNum += statusCode.charAt(7);
            return unitNum;
        }else{
            return "考场";
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes this screen.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }





    /**
     * Stores the binder and registers a listener on the service whose callbacks update the per-row
     * lists by group and child position, then refresh the adapter.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder =  (DownLoadService.DownloadBinder) service;
            binder.getService().setListener(new ExamListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onProgress(int groupPosition, int childPosition,int progress) {
                    // Progress is ignored until the status lists have been filled by
                    // onResourceListLoaded; the adapter is refreshed either way.
                    if (progressValues == null || progressValues.size() == 0){
                    } else {
                        System.out.println(progress);
                        progressValues.get(groupPosition).set(childPosition,progress);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onResult(int groupPosition, int childPosition, String downFlag,int progress) {
                    if (progressValues == null || progressValues.size() == 0){
                    } else {
                        // downFlag becomes the row's status text, so the service decides the final
                        // label shown.
                        statusTexts.get(groupPosition).set(childPosition, downFlag);
                        progressValues.get(groupPosition).set(childPosition,progress);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int groupPosition,int childPosition) {
                    if (statusTexts == null || statusTexts.size() == 0){
                    } else {
                        // An error resets the row to the same text as DOWNLOAD, so the next click
                        // on that button enqueues the task again.
                        statusTexts.get(groupPosition).set(childPosition, "下载");
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed() {

                }

                @Override
                public void onCanceled() {

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in startService; the started service itself is not stopped
        // here.
        unbindService(connection);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //需要存储空间权限
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // isfirst limits the storage-permission request to the first time the window gains focus.
        if (hasFocus && isfirst) {
            isfirst = false;
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                @Override
                public void onConfirm() {
                    // On confirm, finishAll is called on the shared activityStack.
                    activityStack.finishAll();
                }

                @Override
                public void cancel() {
                    Toast.makeText(ResourceDownloadActivity.this, "没有存储权限", Toast.LENGTH_SHORT).show();
                    // Without the permission this screen closes after the toast.
                    finish();
                }

                @Override
                public void onGranted() {

                }
            });
        }
    }

}
