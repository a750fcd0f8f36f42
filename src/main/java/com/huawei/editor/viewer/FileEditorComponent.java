package com.huawei.editor.viewer;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/**
 * The view of the entry selected in a package, released when another entry is selected.
 */
public interface FileEditorComponent extends Disposable {
    JComponent getComponent();
}
