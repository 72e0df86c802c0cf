// Stand-in for javaini's org.dtools.ini.IniFileReader (not served by Maven Central): reads a UTF-8
// INI file into an IniFile. "[name]" starts a section, "name=value" adds an item to it (both
// trimmed; the value keeps any further '='), lines starting with ';' or '#' and blank lines are
// skipped. Items before the first section header go into an unnamed first section.
package org.dtools.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class IniFileReader {

    private final IniFile ini;
    private final File file;

    public IniFileReader(IniFile ini, File file) {
        this.ini = ini;
        this.file = file;
    }

    public void read() throws IOException {
        ini.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            IniSection section = null;
            String line;
            boolean first = true;
            while ((line = in.readLine()) != null) {
                if (first && line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                first = false;
                String text = line.trim();
                if (text.isEmpty() || text.startsWith(";") || text.startsWith("#")) {
                    continue;
                }
                if (text.startsWith("[") && text.endsWith("]")) {
                    section = new IniSection(text.substring(1, text.length() - 1).trim());
                    ini.addSection(section);
                    continue;
                }
                int eq = text.indexOf('=');
                if (eq < 0) {
                    continue; // not an item
                }
                if (section == null) {
                    section = new IniSection("");
                    ini.addSection(section);
                }
                section.addItem(new IniItem(text.substring(0, eq).trim(), text.substring(eq + 1).trim()));
            }
        }
    }
}
