// Stand-in for javaini's org.dtools.ini.IniItem (not served by Maven Central): one name=value line.
package org.dtools.ini;

public class IniItem {

    private final String name;
    private final String value;

    IniItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
