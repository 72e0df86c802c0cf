/*
 * A bottom dialog that shows four fixed share targets in a grid plus a cancel button.
 * showWithTitle inflates the layout, shows the dialog, stretches the window to screen width at the
 * bottom, and then builds the list. The grid and cancel views are found before initShareList wires
 * them. Picking a target reports its grid position and label to OnShareSelectedListener and then
 * dismisses.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ShareAdapter;
import com.brivetro.PupilClient.entity.ShareInfoBean;
import com.brivetro.PupilClient.utils.DebouncedItemClickListener2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 自定义分享弹出dialog
 */
public class ShareDialog2 extends Dialog {
    private Context context;
    private GridView shareGrid;
    private TextView titleView;
    private TextView cancelView;
    private ShareAdapter shareAdapter;
    /**
     * The insertion order fixes the positions reported to the listener: 0 to 3 in the order they
     * are added.
     */
    private List<ShareInfoBean> shareItems;
    private OnShareSelectedListener selectionListener;

    public ShareDialog2(Context context) {
        this(context, R.style.Theme_AppCompat_Light_Dialog);
    }

    public ShareDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    // 构造布局组件分享项列表
    private void initShareList() {
        shareItems = new ArrayList<>();
        shareItems.add(new ShareInfoBean(R.drawable.icon_share_wechat, "微信好友"));
        shareItems.add(new ShareInfoBean(R.drawable.icon_share_wechat_moments, "朋友圈"));
        shareItems.add(new ShareInfoBean(R.drawable.icon_share_weibo, "微博"));
        shareItems.add(new ShareInfoBean(R.drawable.icon_share_picture, "保存图片"));
        shareAdapter = new ShareAdapter(context, shareItems);
        shareGrid.setAdapter(shareAdapter);
        // A transparent selector hides the grid's default press highlight.
        shareGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // onRapidClick is empty, so taps that DebouncedItemClickListener2 treats as rapid are
        // ignored.
        shareGrid.setOnItemClickListener(new DebouncedItemClickListener2(){
            @Override
            protected void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectionListener != null) {
                    // For example, tapping the third cell reports position 2 with the name "微博".
                    selectionListener.onSelected(position, shareItems.get(position).getName());
                }
                // Dismisses even when no listener is set.
                dismiss();
            }

            @Override
            protected void onRapidClick() {

            }
        });
        // 取消按钮事件
        cancelView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setSelectionListener(OnShareSelectedListener listener) {
        selectionListener = listener;
    }

    /**
     * Each call re-inflates the layout and rebuilds the share list, so views and adapter are fresh
     * every time it is shown.
     */
    public void showWithTitle(String title) {
        View shareLayout = LayoutInflater.from(context).inflate(R.layout.dialog_share2, null);
        titleView = (TextView) shareLayout.findViewById(R.id.dialog_share_title);
        shareGrid = (GridView) shareLayout.findViewById(R.id.share_gridview);
        cancelView = (TextView) shareLayout.findViewById(R.id.dialog_share_cancel);
        setContentView(shareLayout);
        show();
        // 对话框显示在底部
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Width is the screen width in pixels from DensityUtil, and y = 0 with BOTTOM gravity
            // puts the dialog flush with the bottom edge.
            layoutParams.width = DensityUtil.getScreenWidth();
            layoutParams.y = 0;
            dialogWindow.setAttributes(layoutParams);
        }
        titleView.setText(title);
        // Must follow the lookups above, because it uses shareGrid and cancelView.
        initShareList();
    }

    public interface OnShareSelectedListener {
        void onSelected(int position, String shareTypeName);
    }
}
