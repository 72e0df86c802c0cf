// Stand-in for javaini's org.dtools.ini.IniFile (not served by Maven Central): the sections of an
// INI file in file order.
package org.dtools.ini;

import java.util.ArrayList;
import java.util.List;

public abstract class IniFile {

    private final List<IniSection> sections = new ArrayList<>();

    /** The section at index (0 is the first in the file). */
    public IniSection getSection(int index) {
        return sections.get(index);
    }

    void clear() {
        sections.clear();
    }

    void addSection(IniSection section) {
        sections.add(section);
    }
}
