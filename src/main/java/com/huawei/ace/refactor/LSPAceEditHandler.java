/*
 * Turns rename or move usages into text edits, applies them to documents and saves each document.
 * Both public methods group edits by Document in a map and wrap each group in a runnable from
 * getEditsRunnable. They then run all of these runnables inside one write action as a single
 * command, so the whole refactoring is one undoable step. applyEdit computes each range through
 * LSPRefactorUtil and writes the new name. applyMoveEdit replaces each usage element's text with
 * the text carried by its LSPMoveDirUsageInfo. After a directory rename, applyEdit also updates a
 * config JSON file through UpdateConfigJsonUtil.
 */
package com.huawei.ace.refactor;

import com.huawei.ace.utils.UpdateConfigJsonUtil;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * LSPAceEditHandler
 */
public class LSPAceEditHandler {
    /**
     * command
     *
     */
    public static final String LSP_REFACTOR = "LSPRefactor";
    private static final Logger LOG = Logger.getInstance(LSPAceEditHandler.class);

    /**
     * applyEdit
     *
     * @param element element
     * @param newName newName
     * @param infos usages
     * @param oldName oldName
     */
    public static void applyEdit(@NotNull PsiElement element, String newName, UsageInfo[] infos, String oldName) {
        // Keyed by Document, so several usages in the same file end up in one list and are applied
        // together in the right order.
        Map<Document, List<LSPTextEdit>> lspEdits = new HashMap<>();
        String elementName = LSPRefactorUtil.getAceElementName(element);
        // An element with an empty name yields no edits, no command and no config update.
        if (elementName.length() == 0) {
            return;
        }
        Stream.of(infos).forEach(usage -> {
            VirtualFile file = usage.getVirtualFile();
            Document document = FileDocumentManager.getInstance().getDocument(file);
            // Usages for which no range can be computed are skipped rather than failing the whole
            // rename.
            TextRange range = LSPRefactorUtil.calculateTextRange(document, usage, elementName);
            if (range == null) {
                return;
            }

            LSPTextEdit edit = new LSPTextEdit(newName, range.getStartOffset(), range.getEndOffset());
            if (lspEdits.containsKey(document)) {
                lspEdits.get(document).add(edit);
            } else {
                List<LSPTextEdit> textEdits = new ArrayList<>();
                textEdits.add(edit);
                lspEdits.put(document, textEdits);
            }
        });

        // The runnables are built before the write action starts; each one sorts and applies its
        // own document's list only when it runs.
        List<Runnable> toApply = new ArrayList<>();
        lspEdits.forEach((key, lEdits) -> toApply.add(getEditsRunnable(key, lEdits)));

        Runnable runnable = () -> toApply.forEach(Runnable::run);
        // Command name shown in the undo history; renaming "a" to "b" gives "Rename a to b".
        String name = String.format(Locale.ENGLISH, "Rename %s to %s", elementName, newName);
        ApplicationUtils.writeAction(() -> {
            CommandProcessor.getInstance()
                            .executeCommand(element.getProject(), runnable, name, LSP_REFACTOR,
                                            UndoConfirmationPolicy.DEFAULT, false);
        });
        // The config update is issued after the command, not inside it.
        if (element instanceof PsiDirectory) {
            UpdateConfigJsonUtil.updateConfigJsonFile(element, oldName, newName);
        }
    }

    /**
     * applyMoveEdit
     *
     * @param project project
     * @param infos usages
     */
    public static void applyMoveEdit(Project project, List<UsageInfo> infos) {
        // An empty list applies nothing and opens no command.
        if (infos.size() == 0) {
            return;
        }
        Map<Document, List<LSPTextEdit>> lspEdits = new HashMap<>();
        infos.forEach(usage -> {
            VirtualFile file = usage.getVirtualFile();
            Document document = FileDocumentManager.getInstance().getDocument(file);
            // Throws if a usage has no element; the element's whole text range in the file is
            // replaced, not only the range stored in the usage.
            TextRange range = Objects.requireNonNull(usage.getElement()).getTextRange();
            // Every usage must be an LSPMoveDirUsageInfo or the cast throws; its new text has to
            // be set beforehand, as LSPMoveFileHandler.retargetUsages does.
            LSPTextEdit edit = new LSPTextEdit(((LSPMoveDirUsageInfo) usage).getNewText(), range.getStartOffset(),
                                               range.getEndOffset());
            if (lspEdits.containsKey(document)) {
                lspEdits.get(document).add(edit);
            } else {
                List<LSPTextEdit> textEdits = new ArrayList<>();
                textEdits.add(edit);
                lspEdits.put(document, textEdits);
            }
        });

        List<Runnable> toApply = new ArrayList<>();
        lspEdits.forEach((key, lEdits) -> toApply.add(getEditsRunnable(key, lEdits)));

        Runnable runnable = () -> toApply.forEach(Runnable::run);
        ApplicationUtils.writeAction(() -> {
            CommandProcessor.getInstance()
                            .executeCommand(project, runnable, "move", LSP_REFACTOR, UndoConfirmationPolicy.DEFAULT,
                                            false);
        });
    }

    // Edits are applied from the end of the document backwards so earlier offsets stay valid.
    private static Runnable getEditsRunnable(Document document, List<LSPTextEdit> lspEdits) {
        return () -> {
            // Sorts in place by LSPTextEdit.compareTo, which orders by descending start offset:
            // edits at 10 and 40 run as 40 then 10, so changing text at 40 cannot shift offset 10.
            Collections.sort(lspEdits);
            lspEdits.forEach(edit -> {
                String text = edit.getText();
                int start = edit.getStartOffset();
                int end = edit.getEndOffset();

                // Null or empty text means delete the range.
                if (StringUtils.isEmpty(text)) {
                    document.deleteString(start, end);
                } else {
                    // Line separators are normalized to "\n" because IntelliJ documents store only
                    // "\n".
                    text = text.replace("\r\n", "\n");
                    if (end >= 0) {
                        // A zero-length or inverted range becomes a plain insertion at start.
                        if (end - start <= 0) {
                            document.insertString(start, text);
                        } else {
                            document.replaceString(start, end, text);
                        }
                    } else if (start == 0) {
                        document.setText(text);
                    } else if (start > 0) {
                        document.insertString(start, text);
                    }
                }
                // The document is saved after each edit, not once per document.
                FileDocumentManager.getInstance().saveDocument(document);
            });
        };
    }

    /**
     * One replacement: text for the offset range from start to end in a document, fixed at
     * construction.
     */
    private static class LSPTextEdit implements Comparable<LSPTextEdit> {
        private final String text;
        private final int startOffset;
        private final int endOffset;

        LSPTextEdit(String text, int start, int end) {
            this.text = text;
            this.startOffset = start;
            this.endOffset = end;
        }

        String getText() {
            return text;
        }

        int getStartOffset() {
            return startOffset;
        }

        int getEndOffset() {
            return endOffset;
        }

        @Override
        public int compareTo(@NotNull LSPTextEdit te) {
            // Reversed comparison: this at 10 and te at 40 gives 30, so this sorts after te and
            // larger offsets come first.
            return te.getStartOffset() - this.getStartOffset();
        }
    }
}
