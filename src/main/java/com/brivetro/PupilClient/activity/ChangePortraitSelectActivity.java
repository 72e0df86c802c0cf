/*
 * Shows a grid of avatars from one group and returns the chosen avatar to the caller. onCreate
 * binds the views, reads the group number from the "key_data" extra, loads that group's avatars
 * through AvatarDao into a three-column grid, and then wires the listeners. This order matters
 * because bindListeners calls setListener on the adapter that initAdapter creates. Taps in the
 * adapter come back through onAvatarSelected, which records the avatar value and the highlighted
 * position; confirm sends that value back under "avatar" with RESULT_OK.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.AvatarAdapter;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.entity.AvatarBean;

import java.util.List;

public class ChangePortraitSelectActivity extends ActivityManager implements View.OnClickListener, AvatarAdapter.OnAvatarSelectListener {

    private ImageView back;
    private TextView confirm;
    private RecyclerView recyclerView;
    private AvatarAdapter myAdapter;
    /**
     * Avatar value from the last selection. It stays at the int default 0 if confirm is tapped
     * before any avatar is chosen.
     */
    private int selectedAvatar;

    private void bindViews() {
        back = (ImageView) findViewById(R.id.back);
        confirm = (TextView) findViewById(R.id.confirm);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
    }

    private void initAdapter() {
        Intent intent = getIntent();
        // A missing extra falls back to group 0.
        int viewType = intent.getIntExtra("key_data", 0);
        List<AvatarBean> data = loadAvatars(viewType);
        // Three columns, so 7 avatars lay out as rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        myAdapter = new AvatarAdapter(this, data);
        recyclerView.setAdapter(myAdapter);
    }

    private List<AvatarBean> loadAvatars(int viewType) {
        return new AvatarDao().loadAvatarsByGroup(this, viewType);
    }

    private void bindListeners() {
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        myAdapter.setListener(this);
    }

    @Override
    public void onAvatarSelected(int position, int selectedAvatar) {
        // The value is what confirm returns; the position only drives the highlight.
        this.selectedAvatar = selectedAvatar;
        myAdapter.setSelectedPosition(position);
        // Rebinds every cell so the highlight can leave the previously selected one.
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.confirm) {
            // The class named here only addresses the result Intent. setResult does not start it;
            // the caller reads the extra in its result callback.
            Intent intent = new Intent(this, ChangeHeadPortraitActivity.class);
            intent.putExtra("avatar", selectedAvatar);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_head_portrait_select);

        bindViews();
        initAdapter();
        bindListeners();
    }
}
