/*
 * Receives subtags as an XML name with a reflected Java type; the String overload wraps the name
 * and delegates.
 */
package com.huawei.deveco.res.dom.processor;

import com.intellij.util.xml.XmlName;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

public interface SubtagProcessor {

    void processSubtag(@NotNull XmlName xmlName, @NotNull Type type);

    default void processSubtag(@NotNull String xmlName, @NotNull Type type) {
        processSubtag(new XmlName(xmlName), type);
    }
}
