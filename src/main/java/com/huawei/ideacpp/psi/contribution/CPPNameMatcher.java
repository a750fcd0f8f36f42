package com.huawei.ideacpp.psi.contribution;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Matches index keys (simple names) against the pattern typed in "go to symbol". The match
 * ignores case; "*" stands for any text; a qualified pattern ("ns::name") matches by its last
 * part, since the keys are simple names.
 */
public class CPPNameMatcher {
    private final Pattern regex;

    public CPPNameMatcher(String pattern) {
        String simple = pattern == null ? "" : pattern.trim();
        int qualifier = simple.lastIndexOf("::");
        if (qualifier >= 0) {
            simple = simple.substring(qualifier + 2);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : simple.split("\\*", -1)) {
            if (sb.length() > 0) {
                sb.append(".*");
            }
            sb.append(Pattern.quote(part.toLowerCase(Locale.ROOT)));
        }
        regex = Pattern.compile(sb.toString());
    }

    /**
     * Whether the key holds the pattern, e.g. "getSize" for "size" or "get*ze".
     */
    public boolean matches(String key) {
        return key != null && regex.matcher(key.toLowerCase(Locale.ROOT)).find();
    }
}
