/*
 * Turns the values chosen in the qualifier editors into a resource folder name and reports the
 * outcome to the owning dialog. Each call to applyEditors rebuilds the name, writes it into the
 * shared directory text field, and passes either no error or the validation message to the dialog.
 * The dialog then revalidates.
 */
package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.actions.controller.QualifierOperateView;
import com.huawei.deveco.res.common.config.FolderProperty;

import javax.swing.JTextField;

/**
 * 创建资源文件夹限定词选择面板
 *
 */
public class CreateFolderQualifierChoosePanel extends QualifierOperateView {
    private static final long serialVersionUID = 2741404382482076395L;

    /**
     * Owning dialog that receives the panel's error text and is asked to revalidate after each
     * update.
     */
    private final CreateHosResourceDialogBase dialog;

    /**
     * Text field owned by the dialog, which this panel overwrites on every applyEditors call.
     */
    private JTextField directoryTextField;

    public CreateFolderQualifierChoosePanel(JTextField directoryTextField, CreateHosResourceDialogBase dialog) {
        this.dialog = dialog;
        this.directoryTextField = directoryTextField;
    }

    @Override
    public void applyEditors() {
        try {
            // doApplyEditors may throw InvalidValueException. In that case getConfiguration is
            // skipped, and the field is cleared while the message goes to the dialog.
            doApplyEditors();
            FolderProperty config = getConfiguration();

            // Passing null as the error clears any message left by an earlier failed apply.
            setDirectoryTextInfo(config.getFolderName(), null);
        } catch (InvalidValueException e) {
            setDirectoryTextInfo("", e.getMessage());
        }
        // An empty name, whether from the configuration or from the error path, falls back to
        // "base". This fallback is written after the dialog has already validated, so that
        // validation saw the text before the fallback.
        if (directoryTextField.getText().isEmpty()) {
            directoryTextField.setText("base");
        }
    }

    /**
     * The text is set before the error and both are set before validateErrorFromPanel, so the
     * dialog validates against the new text and message together.
     */
    private void setDirectoryTextInfo(String directoryText, String errorInfo) {
        directoryTextField.setText(directoryText);
        dialog.setErrorFromPanel(errorInfo);
        dialog.validateErrorFromPanel();
    }
}
