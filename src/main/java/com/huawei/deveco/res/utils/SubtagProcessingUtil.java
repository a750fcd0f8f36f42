/*
 * Tells a SubtagProcessor which child tags a resource XML element may hold, and which DOM element
 * class each tag uses. A BindData element gets the import and variable tags. A LayoutViewElement
 * gets one tag per component class name known for its module, plus include and the data tag. Any
 * other element gets none.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.dom.HosDomElement;
import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.huawei.deveco.res.dom.layout.BindData;
import com.huawei.deveco.res.dom.layout.Import;
import com.huawei.deveco.res.dom.layout.Include;
import com.huawei.deveco.res.dom.layout.LayoutElement;
import com.huawei.deveco.res.dom.layout.LayoutViewElement;
import com.huawei.deveco.res.dom.processor.SubtagProcessor;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which child tags an element of a resource file may hold.
 */
public final class SubtagProcessingUtil {
    private SubtagProcessingUtil() {
    }

    /**
     * A component holds other components, an include and the data binding tag; the data binding
     * tag holds imports and variables.
     */
    public static void processSubtags(@NotNull HosDomElement element, @NotNull SubtagProcessor processor) {
        if (element instanceof BindData) {
            processor.processSubtag(HarmonyConstants.TAG_IMPORT, Import.class);
            processor.processSubtag(HarmonyConstants.TAG_VARIABLE, LayoutElement.class);
            // Returns early so a data binding tag is never offered component children.
            return;
        }
        if (!(element instanceof LayoutViewElement)) {
            return;
        }
        Module module = element.getModule();
        // Without a module the component names cannot be looked up, but include and data are still
        // offered.
        if (module != null) {
            for (String tagName : AttributeProcessingUtil.getViewClassMap(module).keySet()) {
                processor.processSubtag(tagName, LayoutViewElement.class);
            }
        }
        processor.processSubtag(HarmonyConstants.TAG_INCLUDE, Include.class);
        processor.processSubtag(HarmonyConstants.TAG_DATA, BindData.class);
    }
}
