/*
 * Shows a list of articles and, when one is tapped, downloads that article's test audio and then
 * opens AutoTestActivity with type 9 and the article id. GrammarClassSync.loadClassList is called
 * from onActivityCreated and again from onResume. Its result comes back through the Notifier
 * callback notifyList with index 1, which swaps in the new list and a fresh adapter. The download
 * callback decides what happens next: onSelected shows the given string as a toast, and onCancel
 * starts the prepared test intent.
 */
package com.brivetro.PupilClient.fragment.practice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.QuestionAdapter;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.test.autotest.AutoTestActivity;
import com.brivetro.PupilClient.utils.GrammarClassSync;
import com.brivetro.PupilClient.utils.ResourceDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleListFragment extends Fragment implements Notifier {
    // UI Components
    private ImageView backButton;
    private ListView articleListView;

    // Adapters and Data Lists
    private QuestionAdapter adapter;
    /**
     * Assigned only in notifyList. Item clicks index into it by position, so positions line up
     * with the adapter built from this same list.
     */
    private List<Map<String, Object>> articles;
    /**
     * After each tap this holds exactly one entry, the tapped article's id, because it is cleared
     * before the add.
     */
    private List selectedIds;

    // Utility Classes
    private ResourceDownloader testLauncher;
    private Activity activity;
    private GrammarClassSync articleLoader;
    /**
     * Kept in a field so the download callback, which runs later, starts the intent built for the
     * latest tap. A second tap before that callback fires overwrites it.
     */
    private Intent launchIntent;
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, which is why the method suppresses the InflateParams lint
        // check.
        View view = inflater.inflate(R.layout.fragment_module_practice, null, false);
        initViews(view);


        testLauncher = new ResourceDownloader(getActivity());

        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first display the list is requested twice: once here and once more in onResume, which
        // follows. Each result lands in notifyList.
        articleLoader.loadClassList();
    }

    private void initViews(View view) {
        activity = getActivity();
        backButton = view.findViewById(R.id.module_back);
        articleListView = view.findViewById(R.id.mInterpretationList);
        // Passing this fragment as the Notifier is how loaded data gets back into notifyList and
        // notifyItem.
        articleLoader = new GrammarClassSync(activity,this);
        selectedIds = new ArrayList<>();

        // Back button click listener
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Close the current activity
                activity.finish();
            }
        });

        articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Each article map must have an "ArticleId" entry. It is cast to String for the extra
            // and converted with toString for the download.
            Map<String,Object> article = articles.get(position);
            launchIntent=new Intent(activity, AutoTestActivity.class);
            launchIntent.putExtra("type", 9);
            launchIntent.putExtra("myId", (String) article.get("ArticleId"));
            Log.e("info","articleid == " + article.get("ArticleId"));
            selectedIds.clear();
            selectedIds.add(article.get("ArticleId"));

            // The test starts only from onCancel, after the downloader has finished with this id.
            testLauncher.downloadSingleTestAudio(article.get("ArticleId").toString(),
                    new InputListener() {
                        @Override
                        public void onSelected(String selectedItem) {
                            Toast.makeText(getActivity(),selectedItem,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {
                            startActivity(launchIntent);
                        }
                    });

            }
        });
    }
    @Override
    public <T> void notifyList(List<T> dataList, int index) {
        // Only index 1 carries the article list. Any other index is ignored.
        if (1 == index) {
            articles = (List<Map<String, Object>>) dataList;
            // A new adapter is built for each result instead of updating the old one, so every
            // reload replaces what is shown.
            adapter = new QuestionAdapter(articles, activity);
            articleListView.setAdapter(adapter);
        }
    }

    @Override
    public <T> void notifyItem(T entity, int index) {

    }

    @Override
    public void onResume() {
        super.onResume();
        articleLoader.loadClassList();
    }



}
