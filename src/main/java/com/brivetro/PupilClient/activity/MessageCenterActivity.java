/*
 * Shows message categories fetched from the server, falling back to a local MessageStore, and has
 * a switch that turns the list on or off and is remembered in preferences. loadMessages saves
 * fetched categories into the store, rereads them and posts a ValueHolder event. onEventMainThread
 * receives that event, stops the refresh spinner and either rebuilds the list or shows the empty
 * layout. Each load also binds ForceOfflineService and asks its binder to fetch messages. Opening
 * a category starts MessageListActivity for a result, and a matching result closes this screen as
 * well.
 */
package com.brivetro.PupilClient.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.MessageTypeAdapter;
import com.brivetro.PupilClient.entity.MessageTypeBean;
import com.brivetro.PupilClient.service.ForceOfflineService;
import com.brivetro.PupilClient.utils.MessageStore;
import com.brivetro.PupilClient.utils.ValueHolder;
import com.brivetro.PupilClient.utils.MessageHttpUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends ActivityManager implements
	MessageTypeAdapter.OnTypeClickListener {
	private ImageView backButton;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private RelativeLayout emptyLayout;
	/**
	 * Replaced by the store's list on each load result, so refreshList builds a new adapter to
	 * show it.
	 */
	private List<MessageTypeBean> messages = new ArrayList<>();
	private MessageTypeAdapter adapter;
	private MessageStore messageStore;
	private MessageHttpUtils messageManager;
	private ForceOfflineService.ForceOfflineBinder serviceBinder;
	private Switch switchButton;
	private SharedPreferences preferences;
	private boolean switchOn;
	private TextView emptyText;

	private void initViews() {
		backButton = findViewById(R.id.MessageCenter_Back);
		refreshLayout = findViewById(R.id.otherMessage_SW);
		recyclerView = findViewById(R.id.otherMessage_RV);
		emptyLayout = findViewById(R.id.MessageCenter_Empty_RL);
		switchButton = findViewById(R.id.MessageCenter_Switch_BT);
		emptyText = findViewById(R.id.MessageCenter_Empty_Tips);
	}

	/**
	 * Both callbacks reread the full list from messageStore, so the list shown comes from the
	 * store on both paths; the event value tells onEventMainThread which path ran (2 for failure,
	 * 3 for success).
	 */
	private void loadMessages() {
		messageManager.loadMessageTypes(new MessageHttpUtils.MessageTypeListCallback() {
			@Override
			public void onFailure(String error) {
				//联网获取数据失败，使用本地数据
				messages = messageStore.getMessageTypes();
				EventBus.getDefault().post(new ValueHolder(2));
			}

			@Override
			public void onSuccess(List<MessageTypeBean> list) {
				for (int i = 0; i < list.size(); i++) {
					messageStore.saveMessageType(list.get(i));
				}
				messages = messageStore.getMessageTypes();
				EventBus.getDefault().post(new ValueHolder(3));
			}
		});
		// Runs on every call, not only when the request completes; each time the connection is
		// made, fetchMessagesNow is called on the binder.
		Intent intent = new Intent(this, ForceOfflineService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The 2233 result is set both here and in onBackPressed, so the caller gets the
				// same result from the back icon and the system back key.
				setResult(2233);
				finish();
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The list and the adapter are emptied first so stale rows disappear while the
				// reload runs.
				MessageCenterActivity.this.messages.clear();
				if (adapter != null) {
					adapter.clearData();
				}
				loadMessages();
			}
		});

		// Turning the switch on shows the refresh list and loads; turning it off hides the list
		// and shows emptyText. Either choice is stored under isSwitch in the MyMessage
		// preferences, which onCreate reads.
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (switchButton.isChecked()) {
					refreshLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					emptyText.setVisibility(View.GONE);
					loadMessages();
					switchOn = true;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("isSwitch", switchOn);
					editor.apply();
				}else{
					refreshLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					switchOn = false;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("isSwitch", switchOn);
					editor.apply();
				}
			}
		});
	}

	/**
	 * Builds a new adapter and layout manager on each call. The divider is added only when none
	 * exists, so repeated refreshes do not stack dividers, and change animations are turned off.
	 */
	private void refreshList() {
		emptyLayout.setVisibility(View.GONE);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		adapter = new MessageTypeAdapter(this, messages);
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);
		DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), manager.getOrientation());
		decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_gray_dotted));
		if (recyclerView.getItemDecorationCount() == 0) {
			recyclerView.addItemDecoration(decoration);
		}
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		adapter.setClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onTypeClick(int type_id, String type_name) {
		Intent intent = new Intent(this, MessageListActivity.class);
		intent.putExtra("type_id", type_id);
		intent.putExtra("type_name", type_name);
		// Request code 234 pairs with the check in onActivityResult.
		startActivityForResult(intent, 234);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 235 from the list screen closes this screen too.
		if (requestCode == 234 && resultCode == 235) {
			finish();
		}
	}

	/**
	 * Keeps the binder and starts an immediate fetch each time the connection is established.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			Log.d("info", "success");
			serviceBinder = (ForceOfflineService.ForceOfflineBinder) iBinder;
			serviceBinder.fetchMessagesNow();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e("info", "falid");
		}
	};

	@Override
	public void onBackPressed() {
		setResult(2233);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagedetail);
		EventBus.getDefault().register(this);
		initViews();
		messageStore = new MessageStore();
		messageManager = new MessageHttpUtils(this);
		preferences = getSharedPreferences("MyMessage", MODE_PRIVATE);
		initListeners();
		// Listeners are attached above before setChecked, so a state change here runs the switch
		// listener; isSwitch defaults to true.
		switchOn = preferences.getBoolean("isSwitch", true);
		if (switchOn){
			switchButton.setChecked(true);
			refreshLayout.setVisibility(View.VISIBLE);
		}else{
			switchButton.setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Removes the service connection that loadMessages binds; EventBus is unregistered first
		// so no event reaches views being destroyed.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread because of the method name; both cases stop the
	 * spinner and rebuild the list only when it has items, otherwise showing the empty layout.
	 */
	public void onEventMainThread(ValueHolder holder) {
		switch (holder.getValue()) {
			case 2:
				Toast.makeText(this, "服务器出现问题，没有更新到最新消息", Toast.LENGTH_SHORT).show();
				refreshLayout.setRefreshing(false);
				if (messages != null && messages.size() > 0) {
					refreshList();
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				refreshLayout.setRefreshing(false);
				if (messages != null && messages.size() > 0) {
					refreshList();
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes to the foreground, including right after onCreate.
		loadMessages();
	}
}
