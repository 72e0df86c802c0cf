/*
 * Base item-click listener that passes a click to onDebouncedItemClick only when more than one
 * second has passed since the previous click, and otherwise to onRapidClick.
 */
package com.brivetro.PupilClient.utils;

import android.view.View;
import android.widget.AdapterView;

public abstract class DebouncedItemClickListener implements
		AdapterView.OnItemClickListener {
	private long lastClickTime = 0;
	private long clickIntervalMillis = 1000; // 设置点击间隔时间（毫秒）

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 检查点击间隔时间
		long currentTimestamp = System.currentTimeMillis();
		if (currentTimestamp - lastClickTime > clickIntervalMillis) {
			// 在间隔时间之外的点击事件才执行具体的点击事件逻辑
			onDebouncedItemClick(parent, view, position, id);
		} else {
			// 忽略快速连续点击
			onRapidClick();
		}
		// Updated on ignored clicks too, so steady rapid tapping stays ignored.
		lastClickTime = currentTimestamp;
	}

	protected abstract void onRapidClick();

	protected abstract void onDebouncedItemClick(AdapterView<?> parent,
			View view, int position, long id);
}
