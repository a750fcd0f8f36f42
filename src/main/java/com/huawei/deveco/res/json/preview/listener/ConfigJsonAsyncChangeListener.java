/*
 * Watches file system events and, when the preview editor is showing and its own config.json
 * changes content, returns an applier that asks the editor to send a file change event. Edits
 * written by the preview itself are marked on the PSI file with a YES flag in user data. The
 * listener consumes that flag, resets it to NOT and skips the refresh, so the preview does not
 * react to its own write.
 */
package com.huawei.deveco.res.json.preview.listener;

import com.huawei.deveco.res.json.preview.ConfigJsonFormService;
import com.huawei.deveco.res.json.preview.ConfigJsonPreviewEditor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * configJsonAsyncChangeListener
 */
public class ConfigJsonAsyncChangeListener implements AsyncFileListener {
    private static final Logger LOG = Logger.getInstance(ConfigJsonAsyncChangeListener.class);

    private final ConfigJsonPreviewEditor configJsonPreviewEditor;

    public ConfigJsonAsyncChangeListener(ConfigJsonPreviewEditor configJsonPreviewEditor) {
        this.configJsonPreviewEditor = configJsonPreviewEditor;
    }

    /**
     * prepareChange(List<? extends VFileEvent> events)
     *
     * @param events List<? extends VFileEvent> events
     * @return ChangeApplier
     */
    @Nullable
    @Override
    public ChangeApplier prepareChange(@NotNull List<? extends VFileEvent> events) {
        // Returning null tells the platform this listener has no work for the batch, so a hidden
        // preview never refreshes.
        JComponent component = configJsonPreviewEditor.getComponent();
        if (!component.isShowing()) {
            return null;
        }
        // Only the first content change to the editor's config.json is taken. Changes to other
        // config.json files in the same batch are skipped.
        Optional<? extends VFileEvent> optional = events.stream()
                .filter(vFileEvent -> vFileEvent instanceof VFileContentChangeEvent
                        && StringUtil.equals("config.json", vFileEvent.getFile().getName())
                        && configJsonPreviewEditor.getMyFile().equals(vFileEvent.getFile())).findFirst();
        if (!optional.isPresent()) {
            return null;
        }
        VirtualFile virtualFile = optional.get().getFile();
        if (virtualFile == null) {
            return null;
        }
        VirtualFile editorFile = configJsonPreviewEditor.getMyFile();
        if (!editorFile.equals(virtualFile)) {
            LOG.info("Editor|editorFile is not equals change file.");
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(configJsonPreviewEditor.getMyProject()).findFile(virtualFile);
        // The flag lives in the PSI file's user data under a key shared with the form service,
        // which sets YES when the preview writes the file.
        String isPreviewModified = psiFile.getUserData(ConfigJsonFormService.CONFIG_JSON_MODIFIED_BY_PREVIEW);
        LOG.info(String.format(Locale.ROOT, "Editor|isPreviewModified:%s", isPreviewModified));
        // Example: the preview writes and sets YES; this event sees YES, flips it to NOT and
        // returns null; the next outside edit sees NOT and gets an applier.
        if (StringUtil.equals(isPreviewModified, "YES")) {
            psiFile.putUserData(ConfigJsonFormService.CONFIG_JSON_MODIFIED_BY_PREVIEW, "NOT");
            return null;
        }
        return new JsonChangeApplier();
    }

    /**
     * JsonChangeApplier
     */
    class JsonChangeApplier implements AsyncFileListener.ChangeApplier {
        /**
         * afterVfsChange
         */
        public void afterVfsChange() {
            // Runs after the file system has applied the change, so the editor sees the new
            // content when it handles the event.
            LOG.info("Editor|start to update visual....");
            configJsonPreviewEditor.sendFileChangeEvent();
        }
    }
}
