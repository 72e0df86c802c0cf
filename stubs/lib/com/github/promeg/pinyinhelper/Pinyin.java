// Stand-in for TinyPinyin's com.github.promeg.pinyinhelper.Pinyin (not served by Maven Central).
// init(Config) sets the dictionaries; toPinyin converts, taking the longest dictionary word at each
// position first and handing the rest to jpinyin (com.github.stuxuhai:jpinyin). Results are upper
// case without tones, as TinyPinyin gives them.
package com.github.promeg.pinyinhelper;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Pinyin {

    private static volatile List<PinyinDict> dicts = Collections.emptyList();

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        dicts = config == null ? Collections.<PinyinDict>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(config.dicts));
    }

    /** Pinyin of a Chinese character, or the character itself otherwise. */
    public static String toPinyin(char c) {
        String[] all = PinyinHelper.convertToPinyinArray(c, PinyinFormat.WITHOUT_TONE);
        return all.length > 0 ? all[0].toUpperCase(Locale.ROOT) : String.valueOf(c);
    }

    /** Pinyin of each character of str, joined by separator; other characters stay as they are. */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        StringBuilder out = new StringBuilder();
        StringBuilder plain = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] word = null;
            int wordLength = 0;
            for (PinyinDict dict : dicts) {
                Map<String, String[]> map = dict.mapping();
                for (Map.Entry<String, String[]> e : map.entrySet()) {
                    String w = e.getKey();
                    if (w.length() > wordLength && str.startsWith(w, i)) {
                        word = e.getValue();
                        wordLength = w.length();
                    }
                }
            }
            if (word == null) {
                plain.append(str.charAt(i++));
                continue;
            }
            flush(plain, out, separator);
            for (String p : word) {
                append(out, p, separator);
            }
            i += wordLength;
        }
        flush(plain, out, separator);
        return out.toString();
    }

    private static void flush(StringBuilder plain, StringBuilder out, String separator) {
        // Runs of Chinese go to jpinyin whole, so its own word list picks the readings; any other
        // character is kept as it is.
        int start = 0;
        for (int k = 0; k <= plain.length(); k++) {
            if (k < plain.length() && PinyinHelper.convertToPinyinArray(plain.charAt(k)).length > 0) {
                continue;
            }
            if (k > start) {
                convertRun(plain.substring(start, k), out, separator);
            }
            if (k < plain.length()) {
                append(out, String.valueOf(plain.charAt(k)), separator);
            }
            start = k + 1;
        }
        plain.setLength(0);
    }

    /**
     * jpinyin reads a whole run as phrases, so a character with several readings may get the
     * reading its neighbours select. TinyPinyin gives each character outside dictionary words its
     * own reading.
     */
    private static void convertRun(String run, StringBuilder out, String separator) {
        try {
            for (String p : PinyinHelper.convertToPinyinString(run, " ", PinyinFormat.WITHOUT_TONE).split(" ")) {
                append(out, p.toUpperCase(Locale.ROOT), separator);
            }
        } catch (PinyinException e) {
            for (int k = 0; k < run.length(); k++) {
                append(out, toPinyin(run.charAt(k)), separator);
            }
        }
    }

    private static void append(StringBuilder out, String part, String separator) {
        if (out.length() > 0 && separator != null) {
            out.append(separator);
        }
        out.append(part);
    }

    public static final class Config {
        private final List<PinyinDict> dicts = new ArrayList<>();

        Config() {
        }

        public Config with(PinyinDict dict) {
            if (dict != null) {
                dicts.add(dict);
            }
            return this;
        }
    }
}
