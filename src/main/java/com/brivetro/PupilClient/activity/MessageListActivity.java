/*
 * Shows the stored messages of one type, chosen by the "type_id" and "type_name" intent extras.
 * Loading posts a ValueHolder(11) on EventBus, and this activity's own onEventMainThread receives
 * it and builds the list, or shows the empty view if there are no messages. Leaving through the
 * back button or back key first marks every unread message as read, locally and on the server, and
 * sets result 234. A long press offers deletion through a popup, and clicking an item's event
 * either opens a URL page or posts a Placeholder and finishes with result 235.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.MessageDetailAdapter;
import com.brivetro.PupilClient.entity.MessageDetailBean;
import com.brivetro.PupilClient.utils.MessageHttpUtils;
import com.brivetro.PupilClient.utils.MessageStore;
import com.brivetro.PupilClient.utils.Placeholder;
import com.brivetro.PupilClient.utils.ValueHolder;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends ActivityManager implements MessageDetailAdapter.OnEventClickListener, MessageDetailAdapter.OnLongPressListener{
	private TextView titleText;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    
    /**
     * Replaced wholesale by loadMessages, and the adapter is built on this same list, so the
     * delete handler removes items from it by adapter position.
     */
    private List<MessageDetailBean> messages = new ArrayList<MessageDetailBean>();
    private MessageDetailAdapter adapter;
    private MessageStore messageDao;
    private MessageHttpUtils messageApi;
    private PopupWindow deletePopup;
    
    
    private void bindViews() {
        backButton = (ImageView)findViewById(R.id.back_button);
        titleText = (TextView)findViewById(R.id.title);
        recyclerView = (RecyclerView)findViewById(R.id.message_lv);
        emptyView = (RelativeLayout)findViewById(R.id.no_message_layout);
    }
    
    /**
     * The view is not built here; setupRecyclerView runs only once the posted 11 reaches
     * onEventMainThread.
     */
    private void loadMessages(int typeId){
    	messages = messageDao.getMessagesByType(typeId);
    	EventBus.getDefault().post(new ValueHolder(11));
    }
    
    /**
     * Only items whose haveRead is 0 are sent, and the server request passes a null callback, so
     * its outcome is ignored.
     */
    private void markAllRead(){
    	for(int i=0; i<messages.size(); i++){
    		if(messages.get(i).getHaveRead() == 0){
    			messageDao.markAsRead(messages.get(i).getMessageId());
    			messageApi.markMessageRead(messages.get(i).getMessageId(), null);
    		}
    	}
    	setResult(234);
    }
    
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Runs before finish so that the result code is already set when the activity
            	// closes.
            	markAllRead();
                finish();
            }
        });
    }
    
    private void setupRecyclerView(){
    	emptyView.setVisibility(View.GONE);
    	LinearLayoutManager manager = new LinearLayoutManager(this);
    	adapter = new MessageDetailAdapter(this, messages);
    	adapter.setEventListener(this);
    	adapter.setLongPressListener(this);
    	recyclerView.setLayoutManager(manager);
    	recyclerView.setHasFixedSize(true);
    	recyclerView.setAdapter(adapter);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_message_list);
    	
    	// Must come before loadMessages, otherwise the ValueHolder it posts finds no subscriber
    	// and the list is never shown.
    	EventBus.getDefault().register(this);
    	
    	Intent intent = getIntent();
    	// A missing extra falls back to type 0.
    	int typeId = intent.getIntExtra("type_id", 0);
    	String title = intent.getStringExtra("type_name");
    	
    	messageApi = new MessageHttpUtils(this);
    	messageDao = new MessageStore();
    	bindViews();
    	titleText.setText(title + "消息");
    	loadMessages(typeId);
        bindListeners();
    }
    
    
	/**
     * 打开PupolWindow事件
     * @param holder
     */
    @Override
    public boolean onLongPress(final RecyclerView.ViewHolder holder, final int position) {
        // A fresh content view is inflated on every long press, while a single PopupWindow is
        // reused and given that view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.deletepopwin, null, false);
		ImageView btnDeleteConver = (ImageView) contentView.findViewById(R.id.delete_btn);
		btnDeleteConver.setOnClickListener(new android.view.View.OnClickListener() {     	
		    public void onClick(View v) {
		    	adapter.removeItem(position);
		    	// Both callbacks are empty, so the local record below is deleted whether or not
		    	// the server request succeeds.
		    	messageApi.removeMessage(messages.get(position).getMessageId(), new MessageHttpUtils.RemoveMessageCallback() {
					
					@Override
					public void onSuccess(String result) {
						
					}
					
					@Override
					public void onFailure(String errorMsg) {
					
					}
				});
		    	messageDao.deleteMessage(messages.get(position).getMessageId());
		    	messages.remove(position);
		        if (deletePopup != null) {
		        	deletePopup.dismiss();
		        }	
		    }
		});
		
		// popWindow对象
		if (deletePopup == null) {
		    deletePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		deletePopup.setContentView(contentView);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup can dismiss it.
		deletePopup.setBackgroundDrawable(new ColorDrawable());
		deletePopup.setOutsideTouchable(true);
		//计算popwindow大小
		deletePopup.getContentView().measure(0, 0);
		// 获取焦点
		deletePopup.setFocusable(true);
		// For example, with an item of 600x200 and a popup of 120x80, x = (600-120)/2 = 240 and y
		// = -(100+80) = -180. That centres the popup horizontally and puts its bottom edge at the
		// item's vertical middle.
		deletePopup.showAsDropDown(holder.itemView,(holder.itemView.getWidth()-deletePopup.getContentView().getMeasuredWidth())/2,
		-(holder.itemView.getHeight()/2+deletePopup.getContentView().getMeasuredHeight()));
		return false;
	}


	@Override
	public void onEventClick(int flag, int position) {
		// The event data is JSON. Flag 1 reads "url" with optString, so a missing key gives an
		// empty string. Any other flag requires "view_chain", and getString throws if it is
		// absent, which leads to the toast.
		String data = messages.get(position).getEventData();
		if(data!=null){
			try {
				JSONObject json = new JSONObject(data);
				if(flag == 1){
					String url = json.optString("url");
					Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}else{
					String viewChain = json.getString("view_chain");
					// Only a non-empty chain posts the Placeholder and closes with 235; the chain
					// value itself is not passed on.
					if(!TextUtils.isEmpty(viewChain)){
						Placeholder placeholder = new Placeholder();
						EventBus.getDefault().post(placeholder);
						setResult(235);
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(MessageListActivity.this, "消息类型异常，暂无法查看", Toast.LENGTH_LONG).show();
			}
			
		}else{
			Toast.makeText(MessageListActivity.this, "消息类型异常，暂无法查看", Toast.LENGTH_LONG).show();
		}
	}

	
    @Override
	public void onBackPressed() {
		markAllRead();
		super.onBackPressed();
	}


	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	public void onEventMainThread(ValueHolder event){
		// Only the codes 11 and 10 are handled; any other value is ignored.
		int flag = event.getValue();
		// 11: list loaded, 10: loading failed
		switch (flag){
		case 11:
			// The null check guards against the store returning no list at all; in that case the
			// empty view is shown.
			if(messages!=null && messages.size()>0){
				setupRecyclerView();
			}else{
				Toast.makeText(MessageListActivity.this, "目前没有更多消息", Toast.LENGTH_SHORT).show();
				emptyView.setVisibility(View.VISIBLE);
			}
			break;
		case 10:
			emptyView.setVisibility(View.VISIBLE);
			Toast.makeText(MessageListActivity.this, "服务器出现问题，请稍后重试", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
