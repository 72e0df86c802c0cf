/*
 * Shows a full-width list dialog pinned to the bottom of the screen, listing district textbook
 * versions, and reports the tapped row to a VersionSelectListener. present stores the query codes
 * and the starting name, inflates the layout and shows the passed dialog, then starts loadVersions
 * and attaches the click handlers. In mode 0, loadVersions fetches versions and fills three
 * parallel lists (alias, book version id, item id), all indexed alike. refreshList turns the
 * aliases into SelectAreaBean rows, marking the row whose alias matches the radio button text. A
 * row tap reads the same index from the parallel lists, notifies the listener and dismisses.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SelectAreaAdapter;
import com.brivetro.PupilClient.adapter.SelectAreaSimpleAdapter;
import com.brivetro.PupilClient.entity.DistrictVersionsBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictSelectItemBean;
import com.brivetro.PupilClient.entity.SelectAreaBean;
import com.brivetro.PupilClient.utils.DistrictVersionLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class DistrictVersionDialog extends Dialog {

    /**
     * Receives the row's name, item id and book version id. In mode 1 the name and item id are
     * whatever was held before the tap, because that branch only updates versionId.
     */
    public interface VersionSelectListener {
        void onVersionSelected(String versionName, int selectedId, int versionId);
    }

    private Context context;
    private ListView listView;
    private RadioButton radioButton;
    private ImageView closeView;
    private ImageView iconView;
    /**
     * Picks the data path: 0 fetches versions and uses the simple adapter, and 1 uses the label
     * adapter. Any other value loads nothing and installs no adapter.
     */
    private int mode;
    private String phaseCode;
    private String gradeCode;
    private String subjectCode;
    private SelectAreaSimpleAdapter areaAdapter;
    private SelectAreaAdapter labelAdapter;
    private VersionSelectListener listener;
    private String selectedName;
    private SelectAreaBean tempArea;

    /**
     * areaNames, versionIds and selectedIds are parallel: entry i of each comes from the same
     * version record, so a tapped list position indexes all three.
     */
    private List<String> areaNames = new ArrayList<>();
    private List<SelectAreaBean> areas = new ArrayList<>();
    private List<Integer> versionIds = new ArrayList<>();
    private List<String> labels = new ArrayList<>();

    /**
     * Book version id and item id of the last tapped row; both stay 0 until a row is tapped.
     */
    private int versionId = 0;
    private int selectedId = 0;
    private List<Integer> selectedIds = new ArrayList<>();

    public DistrictVersionDialog(Context context) {
        // Delegates to the two-argument constructor with a fixed theme resource id.
        this(context, 2131821067);
    }

    public DistrictVersionDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Clears the parallel lists, then in mode 0 requests versions for the phase, grade and subject
     * codes. Results arrive in onSuccess, which refills the lists and rebuilds the adapter through
     * refreshList.
     */
    private void loadVersions() {
        areaNames.clear();
        versionIds.clear();
        selectedIds.clear();

        DistrictVersionLoader loader = new DistrictVersionLoader(context);
        if (mode == 0) {
            final List<ItemVersionDistrictSelectItemBean> items = new ArrayList<>();
            loader.fetchDistrictVersions(phaseCode, gradeCode, subjectCode, new DistrictVersionLoader.DistrictVersionCallback() {
                @Override
                public void onSuccess(DistrictVersionsBean bean) {
                    // A null or empty response leaves the lists cleared and installs no new
                    // adapter.
                    if (bean != null && bean.getVersionAlias() != null && bean.getVersionAlias().size() > 0) {
                        for (int i = 0; i < bean.getVersionAlias().size(); i++) {
                            DistrictVersionsBean.versionBean version = bean.getVersionAlias().get(i);
                            // Integer.parseInt throws NumberFormatException when an id, book
                            // version id or school type is not a decimal integer. The loop then
                            // stops at that record and refreshList is never reached.
                            items.add(new ItemVersionDistrictSelectItemBean(
                                    Integer.parseInt(version.getId()),
                                    version.getAlias(),
                                    false,
                                    Integer.parseInt(version.getBook_version_id()),
                                    Integer.parseInt(version.getSchool_type()),
                                    false
                            ));
                            // All three lists are appended in the same iteration, so index i lines
                            // up across them.
                            areaNames.add(version.getAlias());
                            versionIds.add(Integer.parseInt(version.getBook_version_id()));
                            selectedIds.add(Integer.parseInt(version.getId()));
                        }
                        refreshList();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // On failure the message is shown as a short toast, and the lists stay empty.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Dismisses the dialog it is given rather than this object, matching present, which shows the
     * passed dialog. It must run after present has found listView and closeView.
     */
    private void bindListeners(final DistrictVersionDialog dialog) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row is marked selected, so the adapter draws a single highlight.
                // For example, tapping position 2 of 4 sets rows 0, 1 and 3 to false.
                for (int i = 0; i < areas.size(); i++) {
                    if (position == i) {
                        areas.get(i).setSelect(true);
                    } else {
                        areas.get(i).setSelect(false);
                    }
                }
                // refreshList compares this text with each alias to preselect a row, so it also
                // drives the highlight on the next load.
                radioButton.setText(areas.get(position).getName());

                if (mode == 0) {
                    // position indexes the lists filled in loadVersions, so they must still hold
                    // one entry per row.
                    versionId = versionIds.get(position);
                    selectedId = selectedIds.get(position);
                    selectedName = areas.get(position).getName();
                    areaAdapter.notifyDataSetChanged();
                } else if (mode == 1) {
                    versionId = versionIds.get(position);
                    if (iconView != null) {
                        updateIcon((int) versionIds.get(position));
                    }
                    labelAdapter.notifyDataSetChanged();
                }

                // The listener is optional and is called once per tap, before the dialog is
                // dismissed.
                if (listener != null) {
                    listener.onVersionSelected(selectedName, selectedId, versionId);
                }

                dialog.dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setListener(VersionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the codes and starting name, inflates the layout and shows the passed dialog, then
     * loads and binds. The adapter only appears once the fetch reports success.
     */
    public void present(int mode, String phaseCode, String gradeCode, String subjectCode, String selectedName, DistrictVersionDialog dialog) {
        this.mode = mode;
        this.phaseCode = phaseCode;
        this.gradeCode = gradeCode;
        this.subjectCode = subjectCode;
        this.selectedName = selectedName;

        int resId = 2131493312;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root view's layout_ attributes are not applied.
        View view = inflater.inflate(resId, null);

        closeView = (ImageView) view.findViewById(R.id.txt_title);
        radioButton = (RadioButton) view.findViewById(R.id.rb_selected);
        listView = (ListView) view.findViewById(R.id.lv_version);

        dialog.setContentView(view);
        dialog.show();

        Window window = dialog.getWindow();
        // getWindow can return null, and then the sizing is skipped.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Setting the width to the full screen width with a y offset of 0 makes the dialog
            // span the bottom edge.
            lp.width = DensityUtil.getScreenWidth();
            lp.y = 0;
            window.setAttributes(lp);
        }

        // Set before loadVersions so refreshList can match the starting name against the fetched
        // aliases.
        radioButton.setText(selectedName);
        loadVersions();
        bindListeners(dialog);
    }

    /**
     * Shows the icon mapped from the id, or makes the view INVISIBLE (still taking its layout
     * space) when the map returns 0.
     */
    private void updateIcon(int stageId) {
        int resId = getIconResForStage(stageId);
        if (resId != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(resId);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps groups of ids to one of four drawable resource ids. For example, 3 and 28 share one
     * drawable, 29 has its own, and any unlisted id returns 0, which means no icon.
     */
    private int getIconResForStage(int stageId) {
        switch (stageId) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 28:
                return 2131231576;
            case 1:
            case 20:
                return 2131231577;
            case 29:
                return 2131232129;
            case 6:
            case 30:
            case 31:
            case 32:
                return 2131231575;
            default:
                return 0;
        }
    }

    /**
     * Rebuilds areas from areaNames and installs a new adapter on every call. A row is preselected
     * when its alias exactly equals the radio button text, so duplicate aliases would all be
     * marked.
     */
    private void refreshList() {
        areas.clear();
        for (int i = 0; i < areaNames.size(); i++) {
            tempArea = new SelectAreaBean();
            if (radioButton.getText().toString().equals(areaNames.get(i))) {
                tempArea.setSelect(true);
            } else {
                tempArea.setSelect(false);
            }
            tempArea.setName(areaNames.get(i));
            areas.add(tempArea);
        }
        if (mode == 0) {
            areaAdapter = new SelectAreaSimpleAdapter(context, areas);
            listView.setAdapter(areaAdapter);
        } else if (mode == 1) {
            labelAdapter = new SelectAreaAdapter(context, areas, labels);
            listView.setAdapter(labelAdapter);
        }
    }
}
