/*
 * True only when a second '#' follows the first with at least one character between them: "#a#"
 * passes, while "##" and "a#b" do not.
 */
package com.ksyun.android.ddlive.utils;

public class TopicUtil {
    /**
     * 文本中含有一对 # 包围的话题（如 "#话题#"）时为 true
     */
    public static boolean containsTopicStr(String str) {
        if (str == null) {
            return false;
        }
        int first = str.indexOf('#');
        return first >= 0 && str.indexOf('#', first + 1) > first + 1;
    }
}
