// Stand-in for TinyPinyin's com.github.promeg.pinyinhelper.PinyinDict (not served by Maven Central):
// a word list whose readings win over the character-by-character conversion.
package com.github.promeg.pinyinhelper;

import java.util.Map;

public interface PinyinDict {
    /** Word to the pinyin of each of its characters, upper case without tones. */
    Map<String, String[]> mapping();
}
