/*
 * An IntelliJ Platform file editor that shows an archive-type file as a tree in the upper part of
 * a vertical splitter, with a viewer for the selected entry below. Each refresh first cleans up
 * the previous archive. It then copies the opened file to a temporary file, opens that copy as an
 * archive and builds a new tree panel whose selection events come back through the Listener
 * callback. Each selection disposes the previous entry viewer before building the next one.
 * dispose releases the viewer and then the archive.
 */
package com.huawei.editor.viewer;

import com.huawei.common.StringNormalizer;
import com.huawei.editor.archive.Archive;
import com.huawei.editor.archive.ArchiveContext;
import com.huawei.editor.archive.ArchiveEntry;
import com.huawei.editor.archive.ArchiveTreeNode;
import com.huawei.editor.archive.HarmonyArchives;
import com.huawei.editor.file.HarmonyVirtualFile;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.ex.FileEditorProviderManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.messages.MessageBusConnection;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LayoutFocusTraversalPolicy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyFileEditor extends UserDataHolderBase implements FileEditor, HarmonyFileViewPanel.Listener {
    //记录用户拖动应用视图与文件视图比例的存储键名
    private static final String HARMONY_FILE_VIEWER_PROPORTION_KEY = "harmony.file.viewer";

    //应用视图与文件视图Splitter的名字
    private static final String HARMONY_FILE_VIEWER_JBS_NAME = "harmonyFileViewContainer";
    private static final Logger logger = Logger.getInstance(HarmonyFileEditor.class);

    private final Project project;
    private final VirtualFile currentFile;
    private final VirtualFile currentFileRoot;
    /**
     * Archive opened on the temporary copy; non-null only from a successful open until clean,
     * which also deletes the file at the archive's path.
     */
    private ArchiveContext fileArchiveContent;

    /**
     * Rebuilt on every successful refresh; clean only clears it and keeps the reference.
     */
    private HarmonyFileViewPanel harmonyFileViewPanel;

    private JBSplitter mySplitter;

    //当前选中文件的编辑组件
    private FileEditorComponent currentEditor;

    public HarmonyFileEditor(Project project, VirtualFile currentFile, VirtualFile currentFileRoot){
        this.project = project;
        this.currentFile = currentFile;
        this.currentFileRoot = currentFileRoot;
        // true makes the split vertical, so the tree sits above the viewer; the ratio is persisted
        // under the key and starts at 0.618 when nothing is stored.
        this.mySplitter = new JBSplitter(true, HARMONY_FILE_VIEWER_PROPORTION_KEY, 0.618f);

        this.mySplitter.setName(HARMONY_FILE_VIEWER_JBS_NAME);
        this.mySplitter.setFocusCycleRoot(true);
        this.mySplitter.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());

        // Connecting with this editor as parent disposable ends the subscription when the editor
        // is disposed.
        MessageBusConnection connection = project.getMessageBus().connect(this);
        connection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
            @Override
            public void after(@NotNull List<? extends VFileEvent> events) {
                // Each matching event in a batch triggers its own full refresh.
                for (VFileEvent event : events) {
                    // Events for the file after it became invalid, such as deletion, are skipped,
                    // leaving the last view in place.
                    if (currentFile.equals(event.getFile())
                            && currentFile.isValid()) {
                        doRefreshFile(currentFile);
                    }
                }
            }
        });
        // The initial load runs here, so the tree exists before the editor is shown.
        doRefreshFile(currentFile);
        // After the refresh, the lower area is replaced by a blank panel; currentEditor keeps the
        // viewer made by the refresh until the next selection disposes it.
        this.mySplitter.setSecondComponent(new JPanel());
    }

    /**
     * 刷新当前文件内容
     *
     * @param appVirtualFile 当前选中的prebuilt应用文件
     */
    private void doRefreshFile(VirtualFile appVirtualFile) {
        // Closes and deletes the previous copy before a new one is made, so only one temp copy is
        // held at a time.
        clean();
        Path aCopyApp = null;
        try {
            // The archive is opened on a copy rather than the user's file; for "app.hap" the
            // prefix is "app" and the suffix ".hap".
            aCopyApp = Files.createTempFile(appVirtualFile.getNameWithoutExtension(),
                    "." + appVirtualFile.getExtension());
            final Path app = VfsUtilCore.virtualToIoFile(appVirtualFile).toPath();
            Files.copy(app, aCopyApp, StandardCopyOption.REPLACE_EXISTING);

            fileArchiveContent = HarmonyArchives.open(aCopyApp);
            harmonyFileViewPanel = new HarmonyFileViewPanel(new HarmonyFileParser(fileArchiveContent));
            harmonyFileViewPanel.setListener(this);
            mySplitter.setFirstComponent(harmonyFileViewPanel.getContainer());

            // A null selection makes getEditor return an empty viewer.
            selectionChanged(null);
        } catch (IOException e) {
            logger.error(e);
            // The archive may already be open if building the panel failed, so it is closed and
            // its file deleted here.
            clean();
            // Null when createTempFile itself failed, in which case there is nothing to delete.
            if (aCopyApp != null) {
                try {
                    Files.deleteIfExists(aCopyApp);
                } catch (IOException ex) {
                    logger.warn(ex);
                }
            }
            // The error text takes the place of the tree.
            mySplitter.setFirstComponent(new JBLabel(e.toString()));
        }
    }

    /**
     * Can be called repeatedly: the archive reference is nulled, so a second call only clears the
     * panel again.
     */
    public void clean(){
        if(harmonyFileViewPanel != null) {
            harmonyFileViewPanel.clearArchive();
        }
        if(fileArchiveContent != null){
            try {
                // Closing comes before deleting so the archive no longer holds the file open.
                fileArchiveContent.close();
                Files.deleteIfExists(fileArchiveContent.getArchive().getPath());
            } catch (IOException e) {
                logger.warn(e);
            }
            // Nulled even when close or delete threw; the failure is only logged.
            fileArchiveContent = null;
        }
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return mySplitter;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        // Null until a refresh has succeeded.
        return harmonyFileViewPanel != null ? harmonyFileViewPanel.getContentTree() : null;
    }

    @NotNull
    @Override
    public String getName() {
        return currentFile.getName();
    }

    @Override
    public void setState(@NotNull FileEditorState state) {

    }

    @Override
    public boolean isModified() {
        // Entries are only viewed, never edited, so there is never anything to save.
        return false;
    }

    @Override
    public boolean isValid() {
        return currentFile.isValid();
    }

    @Override
    public void selectNotify() {

    }

    @Override
    public void deselectNotify() {

    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Nullable
    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public void dispose() {
        if(currentEditor != null){
            // The entry viewer is disposed before clean deletes the archive it reads from.
            Disposer.dispose(currentEditor);
            currentEditor = null;
        }
        clean();
    }

    @Override
    public void selectionChanged(@Nullable ArchiveTreeNode[] entries) {
        // The old viewer is released before the new one replaces it in the splitter.
        if(currentEditor != null){
            Disposer.dispose(currentEditor);
            currentEditor = null;
        }
        currentEditor = getEditor(entries);
        mySplitter.setSecondComponent(currentEditor.getComponent());
    }

    public Path handleSpecialFile(Path path){
        return null;
    }

    /**
     *  根据选中的文件获取需要显示的面板
     * @param entry 需要展示面板的文件
     * @return 需要展示的Editor
     */
    @NotNull
    public FileEditorComponent getEditor(ArchiveTreeNode[] entry) {
        // Only the first selected node is shown; an empty or null selection gets an empty panel.
        if(entry == null || entry.length == 0){
            return new EmptyFileViewPanel();
        }
        ArchiveTreeNode nowEntryNode = entry[0];
        ArchiveEntry selectArchiveEntry = nowEntryNode.getArchiveData();
        Path path = selectArchiveEntry.getPath();
        if(null == path){
            return new EmptyFileViewPanel();
        }
        Path selectFile = path.getFileName();
        if(null == selectFile){
            return new EmptyFileViewPanel();
        }
        String fileName = selectFile.toString();
        String targetPath = StringNormalizer.normalize(path.toString());
        // The test is a plain suffix match on the normalized full path, so any path ending in
        // ".dex" is matched. It runs before the pack.info check.
        if(StringUtil.endsWith(targetPath, ".dex")){
            // dex文件直接展示相关视图
            return new HarmonyDexFileViewerPanel(path);
        }
        //这里对特殊文件进行特殊处理
        if(fileName.equals("pack.info")){
            // handleSpecialFile returns null here, so path becomes null, createVirtualFile returns
            // null and the method ends with an empty panel.
            path = handleSpecialFile(path);
        }

        // The archive of the selected node supplies the container path used for the jar file
        // system lookup.
        VirtualFile file = createVirtualFile(nowEntryNode.getArchiveData().getArchive(), path);
        Optional<FileEditorProvider> fileEditorProviders = getFileEditorProviders(file);

        //不同的文件有不同的FileEditor
        if (fileEditorProviders.isPresent() && file != null){
            FileEditor fileEditor = fileEditorProviders.get().createEditor(project, file);
            // Wrapping the provider's editor lets selectionChanged and dispose release it through
            // Disposer.
            return new FileEditorComponent() {
                @Override
                public @NotNull JComponent getComponent() {
                    return fileEditor.getComponent();
                }

                @Override
                public void dispose() {
                    Disposer.dispose(fileEditor);
                }
            };
        }
        return new EmptyFileViewPanel();
    }

    /**
     * 创建VirtualFile
     *
     * @param archive 当前打开的文件
     * @param path 文件在应用中的路径
     * @return 文件对应的VirtualFile内容
     */
    @Nullable
    private VirtualFile createVirtualFile(@NotNull Archive archive, @NotNull Path path){

        // Reached despite the annotation, because handleSpecialFile can return null.
        if(path == null){
            return null;
        }
        Path theFileName = path.getFileName();
        if(theFileName == null){
            return null;
        }
        // The entry path is checked on its own file system; directories get no viewer.
        if (Files.isDirectory(path)) {
            return null;
        }
        byte[] content = null;
        try {
            // Bytes are read before the jar lookup; a read failure returns null even if that
            // lookup would have found the entry.
            content = Files.readAllBytes(path);
        } catch (IOException e) {
            logger.warn("Error loading entry" + path.toString() + "from archive", e);
            return null;
        }
        // When the jar file system knows the archive, the entry is looked up relative to its root,
        // and a failed lookup returns null without using the read bytes.
        VirtualFile containerFile = JarFileSystem.getInstance().findLocalVirtualFileByPath(
                archive.getPath().toString());
        if (containerFile != null) {
            return containerFile.findFileByRelativePath(
                    path.toString());
        }

        // Otherwise the bytes read above back an in-memory file for the entry.
        return HarmonyVirtualFile.create(path, content);
    }

    /**
     * 获取FileEditorProvider
     *
     * @param file 所要创建FileEditorProvider的文件
     * @return 文件对应的FileEditorProvider的{@link Optional}
     */
    @NotNull
    private Optional<FileEditorProvider> getFileEditorProviders(@Nullable final VirtualFile file) {
        // Null or directory files get no provider, which makes getEditor fall back to an empty
        // panel.
        if (file == null || file.isDirectory()) {
            return Optional.empty();
        }
        FileEditorProvider[] providers =
                FileEditorProviderManager.getInstance().getProviders(project, file);
        // Only the first provider returned by the manager is used; others for the same file are
        // ignored.
        return Arrays.stream(providers).findFirst();
    }
}
