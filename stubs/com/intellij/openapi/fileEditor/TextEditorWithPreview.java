// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A text editor and a preview of the same file, one shown at a time. The layout the user picks is kept under the
 * editor's name and "Layout" in the properties.
 */
public class TextEditorWithPreview extends UserDataHolderBase implements TextEditor {
    /** Which of the two editors shows. */
    public enum Layout {
        SHOW_EDITOR("Editor only"), SHOW_PREVIEW("Preview only"), SHOW_EDITOR_AND_PREVIEW("Editor and Preview");

        private final String name;

        Layout(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The layout of the name, or the default for an unknown or null name. */
        public static Layout fromName(String name, Layout defaultValue) {
            for (Layout layout : values()) {
                if (layout.name.equals(name)) {
                    return layout;
                }
            }
            return defaultValue;
        }
    }

    protected final TextEditor myEditor;
    protected final FileEditor myPreview;
    private final String myName;
    private final JPanel myComponent = new JPanel(new BorderLayout());
    private final JPanel myCards = new JPanel(new CardLayout());
    private final AnAction myShowEditorAction;
    private final AnAction myShowPreviewAction;
    private Layout myLayout;

    public TextEditorWithPreview(TextEditor editor, FileEditor preview, String editorName, Layout defaultLayout) {
        myEditor = editor;
        myPreview = preview;
        myName = editorName;
        myShowEditorAction = new ChangeLayoutAction(Layout.SHOW_EDITOR);
        myShowPreviewAction = new ChangeLayoutAction(Layout.SHOW_PREVIEW);
        JComponent editorComponent = editor.getComponent();
        JComponent previewComponent = preview.getComponent();
        myCards.add(editorComponent == null ? new JPanel() : editorComponent, Layout.SHOW_EDITOR.name());
        myCards.add(previewComponent == null ? new JPanel() : previewComponent, Layout.SHOW_PREVIEW.name());
        myComponent.add(myCards, BorderLayout.CENTER);
        setLayout(Layout.fromName(PropertiesComponent.getInstance().getValue(getLayoutPropertyName()), defaultLayout));
    }

    private String getLayoutPropertyName() {
        return myName + "Layout";
    }

    public Layout getLayout() {
        return myLayout;
    }

    protected void setLayout(Layout layout) {
        // SHOW_EDITOR_AND_PREVIEW shows only the text editor card in this stub, unlike the host,
        // which shows the editor and the preview side by side in a splitter.
        myLayout = layout;
        ((CardLayout) myCards.getLayout()).show(myCards,
                layout == Layout.SHOW_PREVIEW ? Layout.SHOW_PREVIEW.name() : Layout.SHOW_EDITOR.name());
        PropertiesComponent.getInstance().setValue(getLayoutPropertyName(), layout.getName());
    }

    public TextEditor getTextEditor() {
        return myEditor;
    }

    public FileEditor getPreviewEditor() {
        return myPreview;
    }

    protected AnAction getShowEditorAction() {
        return myShowEditorAction;
    }

    protected AnAction getShowPreviewAction() {
        return myShowPreviewAction;
    }

    /**
     * Offers only the editor-only and preview-only actions; the host's group also has an
     * editor-and-preview action, which this stub lacks.
     */
    protected ActionGroup createViewActionGroup() {
        return new DefaultActionGroup(myShowEditorAction, myShowPreviewAction);
    }

    @Override
    public Editor getEditor() {
        return myEditor.getEditor();
    }

    @Override
    public VirtualFile getFile() {
        return myEditor.getFile();
    }

    @Override
    public JComponent getComponent() {
        return myComponent;
    }

    @Override
    public String getName() {
        return myName;
    }

    @Override
    public void selectNotify() {
        myEditor.selectNotify();
        myPreview.selectNotify();
    }

    @Override
    public void dispose() {
        myEditor.dispose();
        myPreview.dispose();
    }

    /**
     * A plain action here, whereas the host's is a toggle action shown as selected while its
     * layout is current.
     */
    private final class ChangeLayoutAction extends AnAction {
        private final Layout layout;

        ChangeLayoutAction(Layout layout) {
            super(layout.getName());
            this.layout = layout;
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            setLayout(layout);
        }
    }
}
