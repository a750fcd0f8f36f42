// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

/** Converts the text of an XML value to a value and back. */
public abstract class Converter<T> {
    /** The value of the text, or null when the text is not a value of this kind. */
    public abstract T fromString(String s, ConvertContext context);

    public abstract String toString(T t, ConvertContext context);

    public String getErrorMessage(String s, ConvertContext context) {
        return "Cannot resolve '" + s + "'";
    }
}
