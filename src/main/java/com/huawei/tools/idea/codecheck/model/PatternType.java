package com.huawei.tools.idea.codecheck.model;

import java.util.regex.Pattern;

/**
 * The file names of a language: a pattern and the language's name.
 */
public class PatternType {
    private final Pattern myPattern;

    private final String myTypeName;

    public PatternType(Pattern pattern, String typeName) {
        myPattern = pattern;
        myTypeName = typeName;
    }

    public Pattern getPattern() {
        return myPattern;
    }

    public String getTypeName() {
        return myTypeName;
    }
}
