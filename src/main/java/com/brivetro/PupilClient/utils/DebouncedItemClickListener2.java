/*
 * Runs the item-click action only when more than minClickInterval milliseconds (1000 by default)
 * have passed since the previous click, and calls onRapidClick otherwise, so subclasses supply
 * both actions.
 */
package com.brivetro.PupilClient.utils;

public abstract class DebouncedItemClickListener2 implements android.widget.AdapterView.OnItemClickListener {

    private long lastClickTime = 0;
    private long minClickInterval = 1000;

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        long now = System.currentTimeMillis();
        // Strict comparison: a click at exactly 1000 ms after the last one counts as rapid, while
        // 1001 ms passes.
        if (now - lastClickTime > minClickInterval) {
            onDebouncedItemClick(parent, view, position, id);
        } else {
            onRapidClick(); // 快速点击的处理
        }
        // Updated on rapid clicks too, so steady tapping every 500 ms keeps every click after the
        // first rapid.
        lastClickTime = now;
    }

    protected abstract void onDebouncedItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id);

    protected abstract void onRapidClick();
}
