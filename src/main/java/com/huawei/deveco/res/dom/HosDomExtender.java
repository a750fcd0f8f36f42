/*
 * Adds attribute and subtag children to HOS DOM elements, but only for elements whose module is
 * recognized as a Harmony module. Each attribute reported by AttributeProcessingUtil is registered
 * under its XML name, with a value type picked by getValueClass from the attribute's formats.
 * Subtags reported by SubtagProcessingUtil are registered as collection children. Stub support is
 * turned off.
 */
package com.huawei.deveco.res.dom;

import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.dom.attribute.AttributeFormat;
import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.huawei.deveco.res.rsi.service.HarmonyModuleRecognizer;
import com.huawei.deveco.res.utils.HosDomUtil;
import com.huawei.deveco.res.utils.SubtagProcessingUtil;
import com.intellij.openapi.module.Module;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.reflect.DomExtender;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosDomExtender extends DomExtender<HosDomElement> {
    @NotNull
    private static Class<?> getValueClass(@Nullable AttributeFormat format) {
        // A missing format falls back to plain String, the same as any format not listed below.
        if (format == null) {
            return String.class;
        } else {
            Class clz;
            switch (format) {
                case INTEGER:
                case FLOAT:
                case LONG:
                case ENUM:
                case BIT:
                case REFERENCE:
                case ELEMENT:
                case COLOR:
                    // These eight formats share ResourceValue as their value class; for example, a
                    // COLOR attribute gets ResourceValue.
                    clz = ResourceValue.class;
                    break;
                case BOOLEAN:
                    // Boolean.TYPE is the primitive boolean class, not java.lang.Boolean.
                    clz = Boolean.TYPE;
                    break;
                default:
                    clz = String.class;
            }

            return clz;
        }
    }

    public boolean supportsStubs() {
        return false;
    }

    public void registerExtensions(@NotNull HosDomElement hosDomElement, @NotNull DomExtensionsRegistrar domExtensionsRegistrar) {
        HosDomUtil.checkThreading();
        Module module = hosDomElement.getModule();
        // Elements without a module get no extensions at all.
        if (module == null) {
            return;
        }

        HarmonyModuleRecognizer recognizer = HarmonyModuleRecognizer.getInstance(module);
        // A null recognizer is handled like a non-Harmony module, so nothing is registered.
        if (recognizer != null && recognizer.isHarmonyModule()) {
            AttributeProcessingUtil.processAttributes(hosDomElement, module, true, (xmlName, attributeDefinition, styleableDefinition) -> {
                Set<AttributeFormat> formats = attributeDefinition.getFormats();
                Class<?> valueClass;
                // A typed value is picked only when exactly one format is declared; an attribute
                // with two formats, say INTEGER and REFERENCE, or with none, falls back to String.
                if (formats.size() == 1) {
                    AttributeFormat singleFormat = formats.iterator().next();
                    valueClass = getValueClass(singleFormat);
                } else {
                    valueClass = String.class;
                }
                // The same XML name is registered twice, once as a raw GenericAttributeValue and
                // once with the chosen value class; only the second result is returned to
                // processAttributes.
                domExtensionsRegistrar.registerAttributeChildExtension(xmlName, GenericAttributeValue.class);

                return domExtensionsRegistrar.registerGenericAttributeValueChildExtension(xmlName, valueClass);
            });
            SubtagProcessingUtil.processSubtags(hosDomElement, domExtensionsRegistrar::registerCollectionChildrenExtension);
        }
    }
}
