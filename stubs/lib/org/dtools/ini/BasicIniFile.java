// Stand-in for javaini's org.dtools.ini.BasicIniFile (not served by Maven Central).
package org.dtools.ini;

public class BasicIniFile extends IniFile {
}
