// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.fileTemplates;

import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A file template: its text with ${NAME} variables, filled in from properties. */
public class FileTemplate {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)}|\\$(\\w+)");

    private final String name;
    private final String extension;
    private final String text;

    public FileTemplate(String name, String extension, String text) {
        this.name = name;
        this.extension = extension;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public String getText() {
        return text;
    }

    /** The text with each variable the properties name replaced; unknown variables stay as written. */
    public String getText(Map<?, ?> attributes) {
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String variable = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            Object value = attributes.get(variable);
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public String getText(Properties attributes) throws java.io.IOException {
        return getText((Map<?, ?>) attributes);
    }
}
