/*
 * Accepts an attribute value when it is one of the fixed names given at construction, or when any
 * added converter parses it. Completion offers the union of the fixed names and every converter's
 * variants. An accepted value comes back as the same text, so the converted value is never
 * anything other than what was written.
 */
package com.huawei.deveco.res.dom.converter;

import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.ResolvingConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts the values of an attribute with several formats: its own named values, such as those
 * of an enum, and whatever one of the other converters accepts.
 */
public class CompositeConverter extends ResolvingConverter<String> {
    private final Set<String> values;

    private final List<ResolvingConverter<?>> converters = new ArrayList<>();

    public CompositeConverter(@NotNull Collection<String> values) {
        // Copied into a LinkedHashSet, so lookups are by set, and variants keep the given order
        // with duplicates removed.
        this.values = new LinkedHashSet<>(values);
    }

    public void addConverter(@NotNull ResolvingConverter<?> converter) {
        converters.add(converter);
    }

    @Nullable
    @Override
    public String fromString(@Nullable String text, @NotNull ConvertContext context) {
        if (text == null) {
            return null;
        }
        if (values.contains(text)) {
            return text;
        }
        for (ResolvingConverter<?> converter : converters) {
            // Converters are tried in the order they were added. The first non-null result accepts
            // the text, and the later converters are not asked.
            if (converter.fromString(text, context) != null) {
                return text;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String toString(@Nullable String value, @NotNull ConvertContext context) {
        // Values are stored exactly as written, so writing one back returns it unchanged.
        return value;
    }

    @NotNull
    @Override
    public Collection<String> getVariants(@NotNull ConvertContext context) {
        Set<String> variants = new LinkedHashSet<>(values);
        for (ResolvingConverter<?> converter : converters) {
            for (Object variant : converter.getVariants(context)) {
                // String.valueOf turns each converter's variant into text; a text equal to an
                // earlier one is dropped by the set.
                variants.add(String.valueOf(variant));
            }
        }
        return variants;
    }
}
