/*
 * An item that can be selected, exposes an int tag, and returns an int from a visitor.
 */
package com.brivetro.PupilClient.callback;

public interface SelectableItem {
    int type(ItemVersionVisitor itemVersionVisitor);

    int getTag();

    void setSelected(boolean isSelect);
}
