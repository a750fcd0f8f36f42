/*
 * Pairs the platform's PSI-aware text editor provider with the visualized preview provider and
 * joins the two resulting editors into a ConfigJsonSplitEditor. The type checks in
 * createSplitEditor guarantee the casts the split editor's constructor relies on.
 */
package com.huawei.deveco.res.json.preview;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;

import org.jetbrains.annotations.NotNull;

/**
 * json editor for config json files.
 *
 */
public class ConfigJsonSplitEditorProvider extends ConfigJsonEditorBaseProvider {
    public ConfigJsonSplitEditorProvider() {
        super(new PsiAwareTextEditorProvider(), new ConfigJsonPreviewEditorProvider());
    }

    @Override
    protected FileEditor createSplitEditor(@NotNull FileEditor firstEditor, @NotNull FileEditor secondEditor) {
        // Both checks are needed: the first editor becomes the text side, and the second is cast
        // to ConfigJsonPreviewEditor. Any other pairing throws, although the message names only
        // the main editor.
        if (firstEditor instanceof TextEditor && secondEditor instanceof ConfigJsonPreviewEditor) {
            ConfigJsonSplitEditor configJsonSplitEditor = new ConfigJsonSplitEditor((TextEditor) firstEditor,
                    secondEditor);
            return configJsonSplitEditor;
        }
        throw new IllegalArgumentException("Main editor should be TextEditor");
    }
}
