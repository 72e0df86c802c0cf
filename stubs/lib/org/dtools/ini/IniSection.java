// Stand-in for javaini's org.dtools.ini.IniSection (not served by Maven Central): a [name] block of
// items; item names are matched without regard to case, as INI readers do.
package org.dtools.ini;

import java.util.ArrayList;
import java.util.List;

public class IniSection {

    private final String name;
    private final List<IniItem> items = new ArrayList<>();

    IniSection(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    void addItem(IniItem item) {
        items.add(item);
    }

    /** The item of that name, or null when the section has none. */
    public IniItem getItem(String name) {
        for (IniItem item : items) {
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }
}
