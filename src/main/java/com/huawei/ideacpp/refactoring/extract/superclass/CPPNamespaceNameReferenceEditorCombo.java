package com.huawei.ideacpp.refactoring.extract.superclass;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.ui.EditorComboBox;

/**
 * A ComponentWithBrowseButton which contains an EditorComboBox(non-editable).
 */
public class CPPNamespaceNameReferenceEditorCombo extends ComponentWithBrowseButton<EditorComboBox> {
    /**
     * The project argument is not used, and no browse action is attached.
     */
    public CPPNamespaceNameReferenceEditorCombo(Project project) {
        super(createSameOnlyComboBox(), null);
    }

    /**
     * only "Same" is contained in the combo box
     *
     * @return the combo box
     */
    private static EditorComboBox createSameOnlyComboBox() {
        // The combo offers only "Same" and is disabled, so the target namespace cannot be changed
        // here.
        EditorComboBox comboBox = new EditorComboBox("Same");
        comboBox.setEnabled(false);
        comboBox.addItem("Same");
        return comboBox;
    }
}
