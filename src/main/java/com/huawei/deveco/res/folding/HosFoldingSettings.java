/*
 * Persisted application service holding one folding flag in editor.xml; the platform saves what
 * getState returns and restores saved values through loadState.
 */
package com.huawei.deveco.res.folding;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "HosFoldingSettings", storages = {@Storage("editor.xml")})
public class HosFoldingSettings implements PersistentStateComponent<HosFoldingSettings> {
    public static HosFoldingSettings getInstance() {
        return ServiceManager.getService(HosFoldingSettings.class);
    }

    // Public so the XML serializer stores it; defaults to true until the checkbox clears it.
    public boolean COLLAPSE_HARMONY_REFERENCE = true;

    public boolean isCollapseHarmonyReferences() {
        return COLLAPSE_HARMONY_REFERENCE;
    }

    public void setCollapseHarmonyReferences(boolean collapse) {
        COLLAPSE_HARMONY_REFERENCE = collapse;
    }

    @Nullable
    @Override
    public HosFoldingSettings getState() {
        // Returns this live instance, so saving captures the current field values.
        return this;
    }

    @Override
    public void loadState(@NotNull HosFoldingSettings state) {
        // Copies the deserialized values into this singleton, so existing holders of it see the
        // restored flag.
        XmlSerializerUtil.copyBean(state, this);
    }
}
