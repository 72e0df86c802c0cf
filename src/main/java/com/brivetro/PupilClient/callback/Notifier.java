/*
 * Generic callback that pushes either a whole new list or a single item, each with a position.
 */
package com.brivetro.PupilClient.callback;

import java.util.List;

public interface Notifier {
    <T> void notifyList(List<T> newList, int position);

    <T> void notifyItem(T item, int position);
}
