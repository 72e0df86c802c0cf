/*
 * Listener that inserts one item or a list at an index, or replaces the item at an index.
 */
package com.brivetro.PupilClient.callback;

import java.util.List;

public interface ListEditListener {
    <T> void addAt(T t, int index);

    <T> void addAllAt(List<T> t, int index);
    public <T> void replaceAt(T t, int index);
}
