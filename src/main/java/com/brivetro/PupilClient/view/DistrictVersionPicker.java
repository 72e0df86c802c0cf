/*
 * Builds a full-width list dialog pinned to the bottom of the screen, listing district textbook
 * versions, and keeps the tapped row's ids for the caller to read back through getters. showPicker
 * creates the dialog and finds its views. loadVersions then fetches versions in mode 0 into
 * parallel lists indexed alike, and refreshList wraps them in an adapter. A row tap copies the
 * name into the title and into an outside label view supplied through setLabelView, stores that
 * row's ids, refreshes the adapter and dismisses. The dismiss handler calls the DismissCallback
 * when one is set.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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

public class DistrictVersionPicker {
    /**
     * Invoked from the dialog's dismiss listener, whether the dialog closed from a row tap or an
     * outside touch.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    private Context context;
    private Dialog dialog;
    private ListView listView;
    private TextView selectedNameView;
    /**
     * Not part of the dialog layout. It comes from setLabelView, which must be called before any
     * row tap, because the tap handler writes to it without a null check.
     */
    private TextView selectedLabelView;
    private ImageView iconView;
    private int mode;
    private String phaseCode;
    private String gradeCode;
    private String subjectCode;
    private SelectAreaSimpleAdapter areaAdapter;
    private SelectAreaAdapter labelAdapter;
    private DistrictVersionLoader districtLoader;
    private DismissCallback dismissListener;
    private SelectAreaBean tempArea;

    /**
     * areaNames, versionIds and selectedIds are parallel: entry i of each comes from the same
     * version record, and a tapped position indexes all of them.
     */
    private List<String> areaNames = new ArrayList<>();
    private List<SelectAreaBean> areas = new ArrayList<>();
    private List<Integer> versionIds = new ArrayList<>();
    private List<String> labels = new ArrayList<>();

    private int versionId = 0;
    private int selectedId = 0;
    private List<Integer> selectedIds = new ArrayList<>();

    /**
     * Mode 1 ids for the tapped row. They are read from typeIds, levelIds and stageIds at the
     * tapped position, so those lists need an entry per row.
     */
    private int typeId;
    private int levelId;
    private int stageId;
    private List<Integer> typeIds = new ArrayList<>();
    private List<Integer> levelIds = new ArrayList<>();
    private List<Integer> stageIds = new ArrayList<>();

    /**
     * Stores only the query and the mode; no view exists until showPicker. The loader is created
     * once and reused by every show.
     */
    public DistrictVersionPicker(Context context, int mode, String phaseCode, String gradeCode, String subjectCode) {
        this.context = context;
        this.mode = mode;
        this.phaseCode = phaseCode;
        this.gradeCode = gradeCode;
        this.subjectCode = subjectCode;
        districtLoader = new DistrictVersionLoader(context);
    }

    /**
     * Clears the parallel lists, then in mode 0 requests versions for the phase, grade and subject
     * codes. onSuccess refills the lists and calls refreshList.
     */
    private void loadVersions() {
        areaNames.clear();
        versionIds.clear();
        selectedIds.clear();

        if (mode == 0) {
            final List<ItemVersionDistrictSelectItemBean> itemBeans = new ArrayList<>();
            districtLoader.fetchDistrictVersions(phaseCode, gradeCode, subjectCode, new DistrictVersionLoader.DistrictVersionCallback() {
                @Override
                public void onSuccess(DistrictVersionsBean bean) {
                    // A null or empty response leaves the lists empty and installs no adapter.
                    if (bean != null && bean.getVersionAlias() != null && bean.getVersionAlias().size() > 0) {
                        for (int i = 0; i < bean.getVersionAlias().size(); i++) {
                            DistrictVersionsBean.versionBean entry = bean.getVersionAlias().get(i);
                            // Integer.parseInt throws NumberFormatException on a non-numeric id,
                            // book version id or school type. That stops the loop before
                            // refreshList runs.
                            itemBeans.add(new ItemVersionDistrictSelectItemBean(
                                    Integer.parseInt(entry.getId()),
                                    entry.getAlias(),
                                    false,
                                    Integer.parseInt(entry.getBook_version_id()),
                                    Integer.parseInt(entry.getSchool_type()),
                                    false
                            ));
                            // Appending in one iteration keeps index i aligned across the three
                            // lists.
                            areaNames.add(entry.getAlias());
                            versionIds.add(Integer.parseInt(entry.getBook_version_id()));
                            selectedIds.add(Integer.parseInt(entry.getId()));
                        }
                        refreshList();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // On failure the message is shown as a short toast, and no rows appear.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Needs the dialog and listView created by showPicker. Each call replaces the dialog's dismiss
     * listener.
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < areas.size(); i++) {
                    if (position == i) {
                        areas.get(i).setSelect(true);
                    } else {
                        areas.get(i).setSelect(false);
                    }
                }
                selectedNameView.setText(areas.get(position).getName());
                // When the tapped name equals this fixed prompt string, the outside label shows
                // the prompt in grey; otherwise it shows the name in dark text.
                if ("选择教材".equals(selectedNameView.getText().toString())) {
                    selectedLabelView.setText("选择教材");
                    selectedLabelView.setTextColor(Color.parseColor("#b3b3b3"));
                } else {
                    selectedLabelView.setText(selectedNameView.getText().toString());
                    selectedLabelView.setTextColor(Color.parseColor("#333333"));
                }

                if (mode == 0) {
                    versionId = versionIds.get(position);
                    selectedId = selectedIds.get(position);
                } else if (mode == 1) {
                    // In mode 1 the book version id picks the icon, and the type, level and stage
                    // ids are read at the same position.
                    updateIcon((int) versionIds.get(position));
                    versionId = versionIds.get(position);
                    typeId = typeIds.get(position);
                    levelId = levelIds.get(position);
                    stageId = stageIds.get(position);
                }

                // Only the adapter for the current mode exists, because refreshList builds just
                // that one.
                if (mode == 0) {
                    areaAdapter.notifyDataSetChanged();
                } else if (mode == 1) {
                    labelAdapter.notifyDataSetChanged();
                }

                // Dismissing here fires the dismiss listener set below.
                dialog.dismiss();
            }
        });

        // Runs on every dismiss. When a callback is set and the mode is 0, selectedId and
        // versionId are set to 0 before onDismiss runs. With no callback, the ids from the tap
        // remain.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    if (mode == 0) {
                        selectedId = 0;
                        versionId = 0;
                    }
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Shows the mapped icon, or makes the view INVISIBLE (keeping its layout space) when the map
     * returns 0.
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
     * Maps groups of ids to one of four drawable resource ids. For example, 1 and 20 share one
     * drawable, 29 has its own, and unlisted ids return 0.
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
     * Rebuilds areas from areaNames and installs a new adapter on each call. A row is preselected
     * when its alias exactly equals the title text, so duplicate aliases are all marked.
     */
    private void refreshList() {
        areas.clear();
        for (int i = 0; i < areaNames.size(); i++) {
            tempArea = new SelectAreaBean();
            if (selectedNameView.getText().toString().equals(areaNames.get(i))) {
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

    /**
     * Lets the caller seed the stored ids. A later row tap, or a mode 0 dismiss while a callback
     * is set, overwrites them.
     */
    public void setSelectedId(int id) {
        this.selectedId = id;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int id) {
        this.versionId = id;
    }

    public void setLabelView(TextView view) {
        this.selectedLabelView = view;
    }

    /**
     * Creates a new Dialog on every call, so the views, adapter and listeners are rebuilt for each
     * show, while loadVersions clears the data lists.
     */
    public void showPicker() {
        dialog = new Dialog(context, 2131821067);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(2131493063, null);
        listView = (ListView) view.findViewById(R.id.select_listview);
        selectedNameView = (TextView) view.findViewById(R.id.selecte_title);
        dialog.setContentView(view);
        dialog.show();
        // Touching outside cancels the dialog, and that also reaches the dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the width to the default display's full width in pixels.
        lp.width = display.getWidth() * 1;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // The tap handler reads whatever lists loadVersions has filled by the time of the tap.
        loadVersions();
        bindListeners();
    }
}
