/*
 * Offers a single-instance popup for picking a version from a grid. Construction loads the list
 * through VersionDao and marks the entry matching the given id, or the first entry when none
 * matches. It then drops unnamed entries and builds a popup whose grid adapter shares that list.
 * Grid taps move the selected flag and update the selected id and name. OK reports them to the
 * confirm listener before dismissing. Cancel restores the initial selection, dismisses, and
 * reports the initial id to the selection listener.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SelectableListAdapter;
import com.brivetro.PupilClient.database.VersionDao;
import com.brivetro.PupilClient.entity.VersionInfo;

import java.util.List;

public class VersionSelectPopup {

    private static final String TAG = "com.brivetro.PupilClient.view.p1";
    /**
     * Holds the first instance created; later getInstance calls return it and ignore their context
     * and id arguments.
     */
    private static VersionSelectPopup instance;
    private List<VersionInfo> versions;
    private SelectableListAdapter<VersionInfo> versionAdapter;
    private PopupWindow popupWindow;
    private View contentView;
    private Context context;
    private SelectionListener selectionListener;
    /**
     * Id given at construction; Cancel reverts the selection to it.
     */
    private int initialVersionId;
    /**
     * This field, selectedVersionName and each item's selected flag together describe the current
     * choice. The initial pass, grid taps and Cancel keep them in step.
     */
    private int selectedVersionId;
    private String selectedVersionName;
    private VersionConfirmListener confirmListener;
    private PopupDismissListener dismissListener;

    private VersionSelectPopup(Context context, int currentVersionId) {
        this.context = context;
        // init must run before createPopup because the adapter is built from the list init loads.
        init(context, currentVersionId);
        this.popupWindow = createPopup();
    }

    /**
     * Creates the instance under the class lock only when none exists yet.
     */
    public static VersionSelectPopup getInstance(Context context, int currentVersionId) {
        if (instance == null) {
            synchronized (VersionSelectPopup.class) {
                if (instance == null) {
                    instance = new VersionSelectPopup(context, currentVersionId);
                }
            }
        }
        return instance;
    }

    private PopupWindow createPopup() {
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_version_choose, null);
        PopupWindow popup = new PopupWindow(this.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        Button cancelBt = (Button) this.contentView.findViewById(R.id.versionChooseCancelButton);
        Button okBt = (Button) this.contentView.findViewById(R.id.versionChooseOkButton);
        GridView versionChooseGrid = (GridView) this.contentView.findViewById(R.id.versionChooseGrid);
        versionChooseGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter shares this list, so setSelected changes on its items appear after
        // notifyDataSetChanged.
        this.versionAdapter = new SelectableListAdapter(this.context, this.versions);
        versionChooseGrid.setAdapter(this.versionAdapter);
        versionChooseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the version already selected changes nothing and does not refresh the
                // grid.
                if (VersionSelectPopup.this.selectedVersionId != VersionSelectPopup.this.versions.get(position).getVersionId()) {
                    VersionSelectPopup.this.selectedVersionId = VersionSelectPopup.this.versions.get(position).getVersionId();
                    for (int i = 0; i < VersionSelectPopup.this.versions.size(); i++) {
                        VersionSelectPopup.this.versions.get(i).setSelected(false);
                    }
                    VersionSelectPopup.this.versions.get(position).setSelected(true);
                    VersionSelectPopup.this.selectedVersionName = VersionSelectPopup.this.versions.get(position).getVersionName();
                    VersionSelectPopup.this.versionAdapter.notifyDataSetChanged();
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                VersionSelectPopup.this.setWindowAlpha(1.0f);
                if (VersionSelectPopup.this.dismissListener != null) {
                    VersionSelectPopup.this.dismissListener.onDismissed();
                }
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resets the flags and selected fields to the initial id before dismissing, so the
                // next show starts from that choice.
                VersionSelectPopup.this.markSelected(VersionSelectPopup.this.initialVersionId);
                if (!(VersionSelectPopup.this.popupWindow == null || !VersionSelectPopup.this.popupWindow.isShowing())) {
                    VersionSelectPopup.this.popupWindow.dismiss();
                }
                if (VersionSelectPopup.this.selectionListener != null) {
                    VersionSelectPopup.this.selectionListener.onSelected(VersionSelectPopup.this.initialVersionId);
                }
            }
        });
        okBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener receives the choice before the dismissal fires the dismiss listener
                // and restores the window alpha.
                if (VersionSelectPopup.this.confirmListener != null) {
                    VersionSelectPopup.this.confirmListener.onVersionSelected(VersionSelectPopup.this.selectedVersionId, VersionSelectPopup.this.selectedVersionName);
                }
                if (!(VersionSelectPopup.this.popupWindow == null || !VersionSelectPopup.this.popupWindow.isShowing())) {
                    VersionSelectPopup.this.popupWindow.dismiss();
                }
            }
        });
        return popup;
    }

    /**
     * A full pass flags every entry whose id matches, and set stays 1 only when nothing matched;
     * then the first entry is chosen. Unnamed entries are removed only after this selection.
     */
    private void selectInitialVersion(List<VersionInfo> versions, int currentVersionId) {
        if (versions != null && versions.size() > 0) {
            int i = 0;
            int set = 1;
            while (i < versions.size()) {
                if (currentVersionId == versions.get(i).getVersionId()) {
                    versions.get(i).setSelected(true);
                    this.selectedVersionName = versions.get(i).getVersionName();
                    set = 0;
                }
                i++;
            }
            if (set != 0) {
                versions.get(0).setSelected(true);
                this.selectedVersionId = versions.get(0).getVersionId();
                this.selectedVersionName = versions.get(0).getVersionName();
            }
        }
        removeUnnamed(versions);
    }

    /**
     * After a removal, i steps back so the element that slid into slot i is checked too. Example:
     * names [A, "", "", B] lose index 1, index 1 is rechecked and its "" removed, then B sits at
     * index 1, leaving [A, B].
     */
    private List<VersionInfo> removeUnnamed(List<VersionInfo> versions) {
        if (versions != null) {
            int i = 0;
            while (i < versions.size()) {
                if (TextUtils.isEmpty(versions.get(i).getVersionName())) {
                    versions.remove(i);
                    i--;
                }
                i++;
            }
        }
        return versions;
    }

    /**
     * Sets the flag on entries whose id matches and clears it on all others, then refreshes the
     * grid. With no match, the selected id and name keep their previous values.
     */
    private void markSelected(int currentVersionId) {
        if (this.versions != null) {
            for (int i = 0; i < this.versions.size(); i++) {
                if (currentVersionId == this.versions.get(i).getVersionId()) {
                    this.versions.get(i).setSelected(true);
                    this.selectedVersionId = currentVersionId;
                    this.selectedVersionName = this.versions.get(i).getVersionName();
                } else {
                    this.versions.get(i).setSelected(false);
                }
            }
            // versionAdapter is created in createPopup, so this must run after construction has
            // finished.
            this.versionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Casts the context to Activity and sets its window alpha; exactly 1.0 clears FLAG_DIM_BEHIND,
     * any other value adds it.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1.0f) {
            ((Activity) this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) this.context).getWindow().setAttributes(lp);
    }

    /**
     * Sets both the selected and initial ids to currentVersionId before loading. A null list is
     * only logged, so no entry is flagged and the name stays unset.
     */
    public void init(Context context, int currentVersionId) {
        this.context = context;
        this.selectedVersionId = currentVersionId;
        this.initialVersionId = currentVersionId;
        this.versions = new VersionDao().getVersionInfos();
        if (this.versions == null) {
            Log.i(TAG, "\u6ca1\u6709\u67e5\u5230\u5e74\u7ea7\u4fe1\u606f");
        } else {
            selectInitialVersion(this.versions, currentVersionId);
        }
    }

    public void setConfirmListener(VersionConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface PopupDismissListener {
        void onDismissed();
    }

    public interface SelectionListener {
        void onSelected(int i);
    }

    public interface VersionConfirmListener {
        void onVersionSelected(int i, String str);
    }
}
