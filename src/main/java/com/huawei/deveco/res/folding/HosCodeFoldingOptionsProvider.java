/*
 * Adds a checkbox to the code-folding options page that reads and writes the HarmonyOS
 * reference-collapse flag on the shared settings service.
 */
package com.huawei.deveco.res.folding;

import com.intellij.application.options.editor.CodeFoldingOptionsProvider;
import com.intellij.openapi.options.BeanConfigurable;
import com.intellij.openapi.util.Getter;

public class HosCodeFoldingOptionsProvider extends BeanConfigurable<HosFoldingSettings> implements CodeFoldingOptionsProvider {
    public HosCodeFoldingOptionsProvider() {
        super(HosFoldingSettings.getInstance());
        HosFoldingSettings settings = getInstance();
        // If the bean handed to the superclass is null, no checkbox is registered and the page
        // shows nothing.
        if (settings != null) {
            Getter<Boolean> getter = settings::isCollapseHarmonyReferences;
            this.checkBox("HarmonyOS resource references", getter, settings::setCollapseHarmonyReferences);
        }
    }
}
