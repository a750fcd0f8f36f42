/*
 * Joins a text editor and a config-json preview editor into one split editor that opens in
 * code-only layout. It relabels the two switch actions as Code and Visualized, and it hands the
 * text editor to the preview so both views work on the same file. On construction it reads the
 * layout saved under the editor name plus "Layout". When that layout is preview-only, it sends a
 * trace event and starts the preview timer.
 */
package com.huawei.deveco.res.json.preview;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.res.utils.PreviewTimeUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.TextEditorWithPreview;

import org.jetbrains.annotations.NotNull;

/**
 * combines the config json visualization editor with default text editor into split editor.
 *
 */
public class ConfigJsonSplitEditor extends TextEditorWithPreview {
    /**
     * change switch text to code and visualized
     */
    private final AnAction showCodeAction;
    private final AnAction showVisualizedAction;

    public ConfigJsonSplitEditor(@NotNull TextEditor editor, @NotNull FileEditor preview) {
        // The name string also feeds getName(), which builds the key for the saved-layout lookup
        // below; SHOW_EDITOR is only the layout the editor is created with.
        super(editor, preview, "ConfigJsonEditorWithPreview", Layout.SHOW_EDITOR);
        showCodeAction = getShowEditorAction();
        // Setting text on the template presentation relabels every presentation made from this
        // action, including the buttons returned by createViewActionGroup.
        showCodeAction.getTemplatePresentation().setText("Code");
        showVisualizedAction = getShowPreviewAction();
        showVisualizedAction.getTemplatePresentation().setText("Visualized");
        ((ConfigJsonPreviewEditor) preview).setTextEditor(editor);
        String lastUsed = PropertiesComponent.getInstance().getValue(getName() + "Layout");
        // A missing or unknown saved name falls back to SHOW_EDITOR, so opening a file for the
        // first time sends no trace event.
        Layout layout = Layout.fromName(lastUsed, Layout.SHOW_EDITOR);
        // tracking the initial mode
        if (layout == Layout.SHOW_PREVIEW) {
            String detail = "{\"mode\":\"visualized\"}";
            TraceDataBean data = new TraceDataBean(
                    "10008",
                    ApplicationInfo.getInstance().getFullVersion(),
                    "ConfigJsonViewSwitch",
                    detail);
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
            PreviewTimeUtil.startTime(System.currentTimeMillis());
        }
    }

    /**
     * re-bind the switch names
     */
    @NotNull
    @Override
    protected ActionGroup createViewActionGroup() {
        // The view switcher offers only these two actions.
        return new DefaultActionGroup(showCodeAction, showVisualizedAction);
    }

    /**
     * Exposes the Code action so other code can switch the split editor back to the text view.
     */
    public AnAction getShowCodeAction() {
        return showCodeAction;
    }
}
