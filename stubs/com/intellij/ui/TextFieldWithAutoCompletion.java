// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

/** A one-line text field that offers a fixed list of completions; its text is kept in a document. */
public class TextFieldWithAutoCompletion<T> extends JPanel {
    private final JTextField field = new JTextField();
    /**
     * The field's edits are copied into this document, but setting the document's text leaves the
     * field unchanged; in the IDE the document is the field's own text.
     */
    private final Document document = new DocumentImpl("");
    private final TextFieldWithAutoCompletionListProvider<T> provider;
    private boolean syncing;

    /**
     * Ignores the project and the hint flag, and shows no completion popup; the IDE's field offers
     * the provider's items as completions while typing.
     */
    public TextFieldWithAutoCompletion(Project project, TextFieldWithAutoCompletionListProvider<T> provider,
            boolean showCompletionHint, String text) {
        super(new BorderLayout());
        this.provider = provider;
        add(field, BorderLayout.CENTER);
        field.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(DocumentEvent e) {
                sync();
            }
        });
        if (text != null) {
            setText(text);
        }
    }

    private void sync() {
        if (!syncing) {
            syncing = true;
            try {
                document.setText(field.getText());
            } finally {
                syncing = false;
            }
        }
    }

    public String getText() {
        return field.getText();
    }

    public void setText(String text) {
        field.setText(text);
    }

    public Document getDocument() {
        return document;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
    }

    public TextFieldWithAutoCompletionListProvider<T> getProvider() {
        return provider;
    }

    /** Offers the completions matching a prefix. */
    public abstract static class TextFieldWithAutoCompletionListProvider<T> {
        protected final List<T> myVariants = new ArrayList<>();

        protected TextFieldWithAutoCompletionListProvider(Collection<T> variants) {
            if (variants != null) {
                myVariants.addAll(variants);
            }
        }

        public Collection<T> getItems(String prefix) {
            List<T> result = new ArrayList<>();
            for (T variant : myVariants) {
                if (prefix == null || getLookupString(variant).startsWith(prefix)) {
                    result.add(variant);
                }
            }
            return result;
        }

        protected abstract String getLookupString(T item);
    }

    /** Offers strings. */
    public static class StringsCompletionProvider extends TextFieldWithAutoCompletionListProvider<String> {
        private final Icon icon;

        public StringsCompletionProvider(Collection<String> variants, Icon icon) {
            super(variants);
            this.icon = icon;
        }

        @Override
        protected String getLookupString(String item) {
            return item;
        }
    }
}
