/*
 * Lists the vocabulary of the grade, unit and version held by MyApplication and starts study of a
 * chosen word. loadWordList fetches the list through JsonUtils and, on success, binds it to a new
 * WordListAdapter2 whose item callback builds the launch intent for NewLearn_word_Activity. Before
 * launching, the knowledge ids of the whole list go to ResourceDownloader, whose onSelected
 * callback shows its messages and whose onCancel callback starts the study screen. The list is
 * fetched again on restart and on every activity result.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.adapter.WordListAdapter2;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.CiHuiListBean;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.ResourceDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewSelect_word_Activity extends ActivityManager{

    private ListView wordListView;
    private ImageView backButton;
    private JsonUtils wordService;
    private List<CiHuiListBean.Lists> wordLists;
    private WordListAdapter2 wordListAdapter;
    private Intent launchIntent;
    private List<Map<String, String>> sixDataList;
    /**
     * Shared buffer for the knowledge ids of the clicked list; it is cleared and refilled on each
     * item click.
     */
    private List<String>  knowledgeIds;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_select_word);

        initViews();

        loadWordList();

    }

    private void initViews() {
        wordListView = findViewById(R.id.word_list);
        backButton = findViewById(R.id.back_new_word_analysis);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewSelect_word_Activity.this.finish();
            }
        });

        // Created once here so the click handler set up in loadWordList can clear and reuse it.
        knowledgeIds = new ArrayList<>();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadWordList();
    }

    private void loadWordList() {
        // The service and the dialog are created again on every load, including reloads from
        // onRestart and onActivityResult.
        wordService = new JsonUtils(this);
        progressDialog = new ProgressDialog(this);
        String gradeId = MyApplication.getGradeId();
        String unitId = MyApplication.getUnitId();
        String versionId = MyApplication.getVersionId();
        wordLists = new ArrayList<>();
        // Read again from this activity's launch extras on each load and forwarded to the study
        // screen.
        sixDataList = (List<Map<String, String>>) getIntent().getExtras().getSerializable("mSixDataList");

        CommonUtils.showProgressDialog(progressDialog,"请稍等","单词数据查询中...");
        wordService.fetchCiHuiList(versionId, gradeId, unitId, new JsonUtils.CiHuiListCallback() {
            @Override
            public void onSuccess(CiHuiListBean bean) {
                Log.d("NewSelect_word_Activity", "onSuccess: " + bean);
                CommonUtils.dismissIfShowing(progressDialog);
                // Cleared before adding so a reload replaces the entries instead of appending; a
                // new adapter is then attached.
                wordLists.clear();
                wordLists.addAll(bean.getLists());
                wordListAdapter = new WordListAdapter2(NewSelect_word_Activity.this, wordLists);
                wordListView.setAdapter(wordListAdapter);

                wordListAdapter.setItemClickListener(new WordListAdapter2.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, CiHuiListBean.Lists bean, List<CiHuiListBean.Lists> list) {
                        launchIntent = new Intent();
                        knowledgeIds.clear();
                        for (int i = 0; i<list.size();i++){
                                knowledgeIds.add(list.get(i).getKnowledgeId());
                        }

                        launchIntent.setClass(NewSelect_word_Activity.this, NewLearn_word_Activity.class);
                        launchIntent.putExtra("gradeId", gradeId);
                        launchIntent.putExtra("unitId", unitId);
                        launchIntent.putExtra("versionId", versionId);
                        launchIntent.putExtra("knowledge_type", bean.getKnowledgeType());
                        launchIntent.putExtra("knowledge_id", bean.getKnowledgeId());
                        launchIntent.putExtra("index", position);
                        launchIntent.putExtra("cihuilist", (Serializable) list);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mSixDataList", (Serializable) sixDataList);

                        launchIntent.putExtras( bundle );
                        ResourceDownloader downloader = new ResourceDownloader(NewSelect_word_Activity.this);
                        // Requests resources for every id in the list, not only the clicked word;
                        // the study screen opens only from onCancel.
                        downloader.downloadBookByTestIds(knowledgeIds, new InputListener() {
                            @Override
                            public void onSelected(String msg) {
                                // 提示消息
                                Toast.makeText(NewSelect_word_Activity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel() {
                                // 进入学习页面
                                startActivity(launchIntent);
                            }
                        });



                    }
                });
            }

            @Override
            public void onError(String error) {
                CommonUtils.dismissIfShowing( progressDialog );

                Log.d("NewSelect_word_Activity", "onError: "+error);

                Toast.makeText(NewSelect_word_Activity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Any returning result triggers a full reload, whatever the codes.
        loadWordList();
    }


}
