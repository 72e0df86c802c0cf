/*
 * Bottom-anchored, full-width dialog that lists textbook versions for a stage, grade and subject
 * fetched through DistrictVersionLoader. Names that match an entry in the application's version
 * alias list are flagged for the VIP badge. display must be called to build the view, start the
 * asynchronous load and bind the clicks. Clicking a row marks it selected, reports its name, item
 * id and book version id to the listener, and closes the dialog.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.VersionAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.CourseVersionAliasInfo;
import com.brivetro.PupilClient.entity.DistrictVersionsBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictSelectItemBean;
import com.brivetro.PupilClient.entity.SelectVersionVipBean;
import com.brivetro.PupilClient.utils.DistrictVersionLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class VersionSelectDialog extends Dialog {
    private String stageCode;
    private String gradeCode;
    private String subjectCode;
    private String selectedName;
    private Context context;
    private ImageView closeButton;
    private RadioButton versionRadio;
    private ImageView vipBadge;
    private ListView versionList;
    private VersionAdapter versionAdapter;
    private VersionSelectListener listener;
    /**
     * Rows shown in the list; at each position i below versions.size(), versionIds and itemIds
     * hold the ids of row i.
     */
    private List<SelectVersionVipBean> versions = new ArrayList<>();
    private List<Integer> versionIds = new ArrayList<>();
    /**
     * Stays 0 until a row is clicked.
     */
    private int selectedBookVersionId = 0;

    private int selectedId = 0;
    private List<Integer> itemIds = new ArrayList<>();

    public interface VersionSelectListener {
        public void onVersionSelected(String str,int id,int versionId);
    }


    public void setListener(VersionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the single row whose name equals the radio text, then builds a new adapter over
     * versions on every call.
     */
    private void refreshList() {
        for (int i = 0; i < this.versions.size(); i++) {
            if (this.versionRadio.getText().toString().equals(this.versions.get(i).getName())) {
                this.versions.get(i).setSelect(true);
            } else {
                this.versions.get(i).setSelect(false);
            }
        }
        versionAdapter=new VersionAdapter(context,versions);
        versionList.setAdapter(versionAdapter);
    }

    public void display(String stages,String grades,String subjects, String str) {
        this.stageCode = stages;
        this.gradeCode = grades;
        this.subjectCode = subjects;
        this.selectedName = str;

        View view = LayoutInflater.from(this.context).inflate(R.layout.version_select, null);
        closeButton = view.findViewById(R.id.closeVersion);
        versionRadio = view.findViewById(R.id.rb_version_us);
        vipBadge = view.findViewById(R.id.vip_select);
        versionList = view.findViewById(R.id.versionList);
        setContentView(view);
        // Shown before the window is resized, then moved to the bottom edge with a width in pixels
        // equal to the screen width.
        show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtil.getScreenWidth();
            layoutParams.y = 0;
            window.setAttributes(layoutParams);
        }

        // The caller's name decides both which row refreshList marks and whether the VIP badge
        // appears.
        this.versionRadio.setText(this.selectedName);

        // The load is asynchronous, so the click listener is bound before any rows exist.
        loadVersions();
        bindListeners();


    }

    private void loadVersions() {
        // Cleared on every load so rows from an earlier display do not stay.
        versions.clear();
        versionIds.clear();
        itemIds.clear();
        DistrictVersionLoader districtVersionLoader = new DistrictVersionLoader(this.context);
        List arrayList = new ArrayList();
        districtVersionLoader.fetchDistrictVersions(stageCode,gradeCode,subjectCode, new DistrictVersionLoader.DistrictVersionCallback() {
            @Override
            public void onFailure(int i, String str) {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(DistrictVersionsBean districtVersionsBean) {
                // A null or empty result leaves the list without an adapter, so no rows appear.
                if (districtVersionsBean != null && districtVersionsBean.getVersionAlias() != null && districtVersionsBean.getVersionAlias().size() > 0) {
                    for (int i = 0; i < districtVersionsBean.getVersionAlias().size(); i++) {
                        DistrictVersionsBean.versionBean bean = districtVersionsBean.getVersionAlias().get(i);
                        // The id, book version id and school type are parsed as integers; a
                        // non-numeric value throws NumberFormatException inside this callback.
                        arrayList.add(new ItemVersionDistrictSelectItemBean(Integer.parseInt(bean.getId()), bean.getAlias(), false, Integer.parseInt(bean.getBook_version_id()), Integer.parseInt(bean.getSchool_type()), false));
                        versionIds.add(Integer.parseInt(bean.getBook_version_id()));
                        itemIds.add(Integer.parseInt(bean.getId()));
                    }
                    // A null or empty alias list means no name matches, so the badge is hidden and
                    // no row is flagged.
                    List<CourseVersionAliasInfo> versionAliases = MyApplication.getInstance().getVersionAliases();
                    List arrayList2 = new ArrayList();
                    if (versionAliases != null && versionAliases.size() > 0) {
                        for (int i2 = 0; i2 < versionAliases.size(); i2++) {
                            arrayList2.add(versionAliases.get(i2).aliasName);
                        }
                    }
                    if (arrayList2.contains(versionRadio.getText().toString())) {
                        vipBadge.setVisibility(View.VISIBLE);
                    } else {
                        vipBadge.setVisibility(View.GONE);
                    }
                    for (int i3 = 0; i3 < arrayList.size(); i3++) {
                        ItemVersionDistrictSelectItemBean itemDistrictBookVersionBean = (ItemVersionDistrictSelectItemBean) arrayList.get(i3);
                        // The third argument is the VIP flag; every row starts unselected until
                        // refreshList compares names.
                        if (arrayList2.contains(itemDistrictBookVersionBean.name)) {
                            versions.add(new SelectVersionVipBean(false, itemDistrictBookVersionBean.name, true));
                        } else {
                            versions.add(new SelectVersionVipBean(false, itemDistrictBookVersionBean.name, false));
                        }
                        versionIds.add(itemDistrictBookVersionBean.versionId);
                        itemIds.add(itemDistrictBookVersionBean.id);
                    }
                    refreshList();
                }
            }
        });
    }


    /**
     * Public entry point that applies the R.style.dialog theme.
     */
    public VersionSelectDialog(Context context2) {
        this(context2, R.style.dialog);
    }

    private VersionSelectDialog(Context context2, int i) {
        super(context2, i);
        this.context = context2;
    }

    /**
     * Position i is used as the index into versions, versionIds and itemIds together.
     */
    private void bindListeners() {
        this.versionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                for (int row = 0; row < versions.size(); row++) {
                    if (i == row) {
                        versions.get(row).setSelect(true);
                    } else {
                        versions.get(row).setSelect(false);
                    }
                }
                versionRadio.setText(versions.get(i).getName());
                selectedBookVersionId = versionIds.get(i);
                selectedId = itemIds.get(i);
                selectedName = versions.get(i).getName();
                // The adapter is refreshed before the listener call and dismiss, so the new check
                // mark is drawn.
                versionAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onVersionSelected(selectedName, selectedId,selectedBookVersionId);
                }
                dismiss();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
