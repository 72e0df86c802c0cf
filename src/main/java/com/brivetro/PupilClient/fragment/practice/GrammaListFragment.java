/*
 * Lists grammar items fetched through JsonUtils and opens NewLearnActivity for the item the user
 * taps. The load runs from onCreateView and again on every onResume, so coming back from
 * NewLearnActivity fetches the list again and rebuilds the adapter. Each load re-reads the
 * "mSixDataList" argument and forwards it with the chosen item's id, text and level. A lazily
 * built progress dialog covers each fetch and is hidden on success or error.
 */
package com.brivetro.PupilClient.fragment.practice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.NewLearnActivity;
import com.brivetro.PupilClient.listadapter.KyfItemAdapter;
import com.brivetro.PupilClient.entity.SixInterfacesKyfBean;
import com.brivetro.PupilClient.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GrammaListFragment extends Fragment {

    private ImageView backButton;
    private ListView grammaList;
    private List<SixInterfacesKyfBean.DataBean> grammaItems;
    private KyfItemAdapter grammaAdapter;
    private ProgressDialog progressDialog;
    private JsonUtils dataService;
    /**
     * Re-read from the arguments on every load and passed through to NewLearnActivity.
     */
    private List<Map<String, String>> sixDataList;

    private void initBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Assumes non-null arguments. The dialog stays visible until one of the two callbacks runs.
     */
    private void loadGrammaList() {
        Bundle arguments = getArguments();
        sixDataList = (List<Map<String, String>>) arguments.getSerializable("mSixDataList");
        createProgressDialog();
        showProgress();
        dataService = new JsonUtils(getActivity());
        // Uses the fixed arguments 30 and 1 on every load.
        dataService.fetchItemTestList(30, 1, new JsonUtils.SixInterfacesCallback() {
            @Override
            public void onSuccess(SixInterfacesKyfBean responseBean) {
                dismissProgress();
                // A fresh list and adapter are built for each response, so click positions always
                // refer to the latest data.
                grammaItems = new ArrayList<>();
                grammaItems.clear();
                grammaItems.addAll(responseBean.getData());
                grammaAdapter = new KyfItemAdapter(grammaItems, getActivity());
                grammaList.setAdapter(grammaAdapter);
                grammaAdapter.setOnItemClickListener(new KyfItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The click position indexes grammaItems, the same list the adapter was
                        // built from.
                        SixInterfacesKyfBean.DataBean item = grammaItems.get(position);
                        Log.d("NewFragmentLearnGrammar", "onSuccess: " + item);
                        Intent intent = new Intent(getActivity(), NewLearnActivity.class);
                        intent.putExtra("type", "gramma");
                        intent.putExtra("grammaId", item.getId());
                        intent.putExtra("grammaText", item.getGrammarText());
                        intent.putExtra("grammaLevel", item.getLevel());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mSixDataList", (Serializable) sixDataList);
                        // The data list travels as a nested Bundle under the extra key "bundle"
                        // instead of being merged into the intent's own extras.
                        intent.putExtra("bundle", bundle);
                        startActivityForResult(intent, 1);
                    }
                });
            }

            @Override
            public void onError(String message) {
                // On error the dialog is hidden and the list keeps whatever adapter it already
                // had.
                Log.d("NewFragmentLearnGrammar", "onError: " + message);
                dismissProgress();
            }
        });
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void initViews(View view) {
        backButton = view.findViewById(R.id.fragmentLearnGrammarListBackButton);
        grammaList = view.findViewById(R.id.mLearnGrammaListView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gramma_list, null, false);
        initViews(view);
        // Together with onResume, this means the first display triggers two fetches.
        loadGrammaList();
        initBackButton();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGrammaList();
    }
}
