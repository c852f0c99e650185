package com.cybenia.common.util.encoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtil {
    /**
     * The text after the first match of regex (e.g. the number after "qq："); the whole text when
     * nothing matches.
     */
    public static String matchStr(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? text.substring(matcher.end()) : text;
    }
}
