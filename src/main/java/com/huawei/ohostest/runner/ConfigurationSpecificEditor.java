/*
 * Panel contract that writes its fields into a configuration and reloads them from one.
 */
package com.huawei.ohostest.runner;

import com.intellij.ui.PanelWithAnchor;

import java.awt.Component;

public interface ConfigurationSpecificEditor<T> extends PanelWithAnchor {
    void applyTo(T configuration);

    void resetFrom(T configuration);

    Component getComponent();
}
