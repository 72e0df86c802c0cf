/*
 * Shows a grid of paper packages for the type and mode given in the fragment arguments, and opens
 * TestPaperBagActivity for a tapped package. onCreateView reads the arguments, stores them in the
 * packMessage preferences, binds the grid and the empty view, and sets the click handler. Every
 * onResume reloads from PaperRepository with the saved or default grade, behind a modal progress
 * dialog. The callback removes duplicate package ids and assigns the result back to packages, so
 * grid positions match list indices.
 */
package com.brivetro.PupilClient.fragment.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.TestPaperBagActivity;
import com.brivetro.PupilClient.listadapter.PackageListAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ObtainTestPaperPackageBean;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.paper.PaperRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaperPackageFragment extends Fragment {

	/**
	 * These defaults are overwritten from the arguments in args().
	 */
	private String type = "";
	private Bundle arguments;
	private int mode = 0;
	/**
	 * Each loadPackages call recreates this list, so repeated resumes do not pile up entries; the
	 * click handler indexes it by grid position.
	 */
	private List<ObtainTestPaperPackageBean.PackageListBean> packages;
	private ProgressDialog loadingDialog;
	private GridView gridView;
	private RelativeLayout emptyView;
	private PackageListAdapter packageAdapter;
	private SharedPrefsHelper prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Creates the dialog on first use and does not show it a second time while it is already
	 * showing.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			initLoadingDialog();
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}


	/**
	 * On success with a package list, the entries are appended and shown. A null response or list
	 * only dismisses the dialog and leaves the grid as it was. A failure shows its message only
	 * while the fragment is still attached to an activity.
	 */
	private void requestPackages(String type,int mode,String gradeId) {
		new PaperRepository(getActivity()).loadPaperPackage(type, mode, gradeId, new PaperRepository.PaperPackageCallback() {
			@Override
			public void onPackageLoaded(ObtainTestPaperPackageBean response) {
				dismissLoading();
				if (response != null && response.getPackageList() != null) {
					List<ObtainTestPaperPackageBean.PackageListBean> packageList = response.getPackageList();
					packages.addAll(packageList);
					showPackages();
				}

			}

			@Override
			public void onPackageLoadFailed(String message) {
				dismissLoading();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void loadPackages() {
		packages = new ArrayList<>();
		showLoading();
		prefs = new SharedPrefsHelper(getContext());
		// The saved examSelectedGrade takes precedence, and MyApplication's grade id is used when
		// it is empty.
		String gradeId = TextUtils.isEmpty(prefs.getString("examSelectedGrade")) ? MyApplication.getGradeId()
				: prefs.getString("examSelectedGrade");
		requestPackages(type,mode,gradeId);

	}

	/**
	 * Keeps the first entry for each id in arrival order, so ids a, b, a become a, b. An empty or
	 * null list hides the grid and shows the empty view.
	 */
	private void showPackages() {
		if (packages != null && !packages.isEmpty()) {
			//去除重复数据
			Set<String> ids = new HashSet<>();
			List<ObtainTestPaperPackageBean.PackageListBean> lists = new ArrayList<>();
			for (ObtainTestPaperPackageBean.PackageListBean callRecord : packages) {
				// 使用 add 方法将数据添加到 Set 中
				if (ids.add(callRecord.getId())) {
					// 如果成功添加到 Set 中，说明不是重复数据
					lists.add(callRecord);
				}
			}
			// 点击位置与显示的去重列表保持一致
			packages = lists;
			packageAdapter = new PackageListAdapter(lists, getContext());
			gridView.setAdapter(packageAdapter);
			gridView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.paper_package_list, container, false);
		args();
		bindViews(view);
		setupItemClick();
		return view;
	}

	private void setupItemClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ObtainTestPaperPackageBean.PackageListBean hashMap = packages.get(position);

				// The package's paper count is stored in paperNums before launch. The count must
				// be a numeric string, because Integer.valueOf throws NumberFormatException
				// otherwise.
				SharedPreferences settings = getActivity().getSharedPreferences("paperNums", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				edit.putInt("paperNum",Integer.valueOf(""+hashMap.getPaperNum()));
				edit.commit();
				// The grade passed here comes from MyApplication.getGradeId. The intent also
				// carries the package id, name, mode and paper count.
				Intent i = new Intent(getContext(),TestPaperBagActivity.class);
				i.putExtra("GradeId", MyApplication.getInstance().getGradeId());
				i.putExtra("Speak", "synchronization");
				i.putExtra("pid", hashMap.getId());
				i.putExtra("packName", hashMap.getName());
				i.putExtra("mode", mode);
				i.putExtra("paperNum", Integer.valueOf(hashMap.getPaperNum()));
				startActivity(i);
			}
		});
	}

	private void initLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(getContext());
			loadingDialog.setTitle("请稍等");
			loadingDialog.setMessage("数据加载中！");
			// The dialog cannot be cancelled, so it stays until dismissLoading runs from a
			// repository callback.
			loadingDialog.setCancelable(false);
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	private void bindViews(View view) {
		gridView = view.findViewById(R.id.package_gv);
		emptyView = view.findViewById(R.id.package_empty);
	}

	private void args() {
		// getArguments must be non-null and must carry type and mode. Both are also written to
		// packMessage with commit, which writes synchronously.
		arguments = getArguments();
		type = arguments.getString("type");
		mode = arguments.getInt("mode");
		SharedPreferences settings = getActivity().getSharedPreferences("packMessage", getActivity().MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("type",type);
		edit.putInt("mode", mode);
		edit.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to this screen fetches the packages again.
		loadPackages();
	}

}
