package com.huawei.deveco.res.dom.converter;

import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts the value of an "onClick" attribute: the name of the method that handles the click.
 */
public class OnClickConverter extends Converter<String> {
    public static final OnClickConverter CONVERTER_FOR_LAYOUT = new OnClickConverter();

    private OnClickConverter() {
    }

    /**
     * A method name: a Java identifier.
     */
    @Nullable
    @Override
    public String fromString(@Nullable String text, @NotNull ConvertContext context) {
        if (text == null || text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) {
            return null;
        }
        for (int i = 1; i < text.length(); i++) {
            if (!Character.isJavaIdentifierPart(text.charAt(i))) {
                return null;
            }
        }
        return text;
    }

    @Nullable
    @Override
    public String toString(@Nullable String value, @NotNull ConvertContext context) {
        return value;
    }
}
