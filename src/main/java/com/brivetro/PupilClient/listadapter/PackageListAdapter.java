/*
 * Turns a list of test-paper packages into rows of the item_package layout. Each getView call
 * inflates a fresh row, bindViews stores that row's widgets in the adapter's fields, and getView
 * then writes the package's name, paper and practice counts, progress label, new badge and
 * background through those fields. Because the fields are shared, they refer to the row built
 * last, so bindViews has to run before any of them is written.
 */
package com.brivetro.PupilClient.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ObtainTestPaperPackageBean;

import java.util.ArrayList;
import java.util.List;

public class PackageListAdapter extends BaseAdapter {
    /**
     * The empty list here is replaced by the constructor's argument.
     */
    private List<ObtainTestPaperPackageBean.PackageListBean> packages = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public PackageListAdapter(List<ObtainTestPaperPackageBean.PackageListBean> packages, Context context) {
        this.packages = packages;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ObtainTestPaperPackageBean.PackageListBean bean = packages.get(position);
        // convertView is not reused; every call builds a new row.
        View item = this.inflater.inflate(R.layout.item_package, null);
        bindViews(item);
        this.nameView.setText(bean.getName());
        String paperName = bean.getName();
        this.paperNumView.setText(bean.getPaperNum());
        this.practiceNumView.setText(bean.getPracticeNum() + "");
        // With 3 papers practised out of 10 the label reads "已练3/10".
        this.progressView.setText("已练" + bean.getPracticeNum() + "/" + bean.getPaperNum());
        String paperId = bean.getId();


        // Only the value "1" shows the new badge; any other value hides it.
        if (bean.getIs_new_package().equals("1")) {
            this.newBadge.setVisibility(View.VISIBLE);
        } else {
            this.newBadge.setVisibility(View.GONE);
        }
        // Kinds "1" to "4" each pick their own background; any other kind keeps the one from the
        // layout.
        if (bean.getKind().equals("1")) {
            background.setBackground(context.getResources().getDrawable(R.mipmap.paper1));
        } else if (bean.getKind().equals("2")) {
            background.setBackground(context.getResources().getDrawable(R.mipmap.paper2));
        } else if (bean.getKind().equals("3")) {
            background.setBackground(context.getResources().getDrawable(R.mipmap.paper3));
        } else if (bean.getKind().equals("4")) {
            background.setBackground(context.getResources().getDrawable(R.mipmap.paper4));
        }
        return item;
    }


    private void bindViews(View v) {
        this.nameView = (TextView) v.findViewById(R.id.name);
        this.paperNumView = (TextView) v.findViewById(R.id.paper);
        this.practiceNumView = (TextView) v.findViewById(R.id.practice);
        TextView totalNumView = (TextView) v.findViewById(R.id.total_num);
        this.progressView = (TextView) v.findViewById(R.id.paper_id);
        this.background = (RelativeLayout) v.findViewById(R.id.background);
        this.newBadge = (ImageView) v.findViewById(R.id.new_badge);
    }


    /**
     * Set by bindViews for the row being built and overwritten on the next getView call.
     */
    RelativeLayout background;
    TextView nameView;
    TextView paperNumView;
    TextView practiceNumView;
    TextView progressView;
    ImageView newBadge;
}
