/*
 * Lets the user pick a folder or project file, checks that it is a Harmony Gradle project or a VS
 * Code layout, and opens it in the IDE. actionPerformed defers prepareFileChooserAndOpen to the
 * event queue, and the chooser callback refreshes the virtual file system, runs the detection and
 * hands off to importAndOpenProject. That method clears old IDEA caches and opens the project,
 * converting a VS Code layout through transferToGradleModule only when the platform cannot attach
 * projects. The two descriptor classes decide what the chooser shows and what it lets the user
 * select.
 */
package com.huawei.tools.idea.actions;

import com.huawei.common.HarmonyProjectDetector;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.npw.model.ImportProjectModel;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.ide.GeneralSettings;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.actions.OpenProjectFileChooserDescriptor;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileChooser.PathChooserDialog;
import com.intellij.openapi.fileChooser.impl.FileChooserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.platform.PlatformProjectOpenProcessor;
import com.intellij.projectImport.ProjectAttachProcessor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action that imports an existing Harmony or VS Code project and opens it.
 */
public class ImportProjectAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(ImportProjectAction.class);

    private static final String DRAWABLE_RELATIVE_PATH = "src/main/res/drawable";
    private static final String MEDIA_RELATIVE_PATH = "src/main/resources/base/media";
    private static final String VS_CODE_CACHE = ".vscode";
    private static final String DOT_BIN = ".bin";
    private static final String DOT_GIT_IGNORE = ".gitignore";

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Objects.requireNonNull(e, "e should not be null");
        final Project eventProject = e.getProject();
        // invokeLater shows the chooser after the current action event finishes, using the project
        // captured here, which may be null.
        ApplicationManager.getApplication().invokeLater(() -> prepareFileChooserAndOpen(eventProject));
    }

    private void prepareFileChooserAndOpen(final Project eventProject) {
        // With an open project or an existing platform open processor the chooser also accepts
        // plain files; otherwise it accepts only project directories.
        boolean showFiles = eventProject != null || PlatformProjectOpenProcessor.getInstanceIfItExists() != null;
        final FileChooserDescriptor descriptor = showFiles ? new ProjectOrFileChooserDescriptor() : new ProjectOnlyFileChooserDescriptor();
        VirtualFile toSelect = null;
        // A configured default project directory is preselected when it resolves to an existing
        // file.
        if (!StringUtil.isEmpty(GeneralSettings.getInstance().getDefaultProjectDirectory())) {
            toSelect = VfsUtil.findFileByIoFile(new File(GeneralSettings.getInstance().getDefaultProjectDirectory()), true);
        }
        // The chooser is told to prefer its last location only when no default directory was found
        // and files are shown; otherwise the explicit selection wins.
        descriptor.putUserData(PathChooserDialog.PREFER_LAST_OVER_EXPLICIT, toSelect == null && showFiles);

        // Without a default directory the initial selection is the user home folder.
        FileChooser.chooseFile(descriptor, eventProject, toSelect != null ? toSelect : getPathToSelect(), file -> {
            VirtualFile ideaProjectFile = file;
            // The choice is checked again against the descriptor, and an unselectable one only
            // produces an info message.
            if (!descriptor.isFileSelectable(ideaProjectFile)) {
                String message = IdeBundle.message("error.dir.contains.no.project", file.getPresentableUrl());
                Messages.showInfoMessage(eventProject, message, IdeBundle.message("title.cannot.open.project"));
                return;
            }

            // A synchronous refresh under write access makes the virtual file system match the
            // disk before detection lists the folder.
            ApplicationManager.getApplication().runWriteAction(() -> VirtualFileManager.getInstance().syncRefresh());
            boolean isVscodeProject = isVscodeProject(file);
            // check gradle harmony plugin
            if (!HarmonyProjectDetector.containsHarmonyGradlePlugin(file, true) && !isVscodeProject) {
                // A folder with neither the Harmony Gradle plugin nor the VS Code layout is
                // rejected with an error dialog and nothing is opened.
                Messages.showErrorDialog(ProjectMgmtBundle.message("import.project.error.msg"), ProjectMgmtBundle.message("import.project.error.title"));
                return;
            }

            importAndOpenProject(eventProject, ideaProjectFile, isVscodeProject);
        });
    }

    private VirtualFile getPathToSelect() {
        // When no file is selected, select a default location for import
        return VfsUtil.getUserHomeDir();
    }

    /**
     * Rewrites a VS Code layout into a Gradle project whose single module is entry, then lets
     * ImportProjectModel finish the transfer and return the project; throws
     * IllegalArgumentException when the file is null or its folder cannot be listed.
     */
    private static Project transferToGradleModule(@NotNull VirtualFile virtualFile) {
        if (virtualFile == null) {
            throw new IllegalArgumentException(ProjectMgmtBundle.message("import.transfer.Illegal.file"));
        }
        File projectRoot = new File(virtualFile.getCanonicalPath());
        File moduleRoot = new File(projectRoot, "entry");

        FileUtil.createDirectory(moduleRoot);

        // move project root all files to entry
        File[] fileList = projectRoot.listFiles();

        if (fileList == null) {
            throw new IllegalArgumentException(ProjectMgmtBundle.message("import.transfer.Illegal.file"));
        }
        // Held in an AtomicBoolean so the lambda below can change it; it stays true unless the
        // root already has a .gitignore, which is then left in place.
        AtomicBoolean createGitIgnore = new AtomicBoolean(true);
        // Entries are walked in descending name order, for example src, then config.json, then
        // .vscode.
        Arrays.sort(fileList, (file1, file2) -> -file1.getName().compareTo(file2.getName()));

        // The entry folder is skipped so it is not moved into itself; every other root entry
        // except config.json and .gitignore is moved under entry.
        Arrays.stream(fileList).filter(f -> !"entry".equals(f.getName())).forEachOrdered(file -> {
            if (file.getName().equals("config.json")) {
                // config.json moves to entry/src/main/config.json by copy then delete, after which
                // replaceIconQuote runs and the module name becomes entry; an IOException is
                // logged and the remaining files are still processed.
                File configJSONFile = new File(moduleRoot, "/src/main/config.json");
                try {
                    FileUtilRt.copy(file, configJSONFile);
                    FileUtilRt.delete(file);
                    // update config.json
                    ConfigJsonManager.INSTANCE.updateJson(configJSONFile, configJson -> {
                        configJson.replaceIconQuote();
                        configJson.changeModuleName("entry");
                    });
                } catch (IOException e) {
                    LOG.error(e.getMessage());
                }
            } else if (DOT_GIT_IGNORE.equals(file.getName())) {
                createGitIgnore.set(false);
            } else {
                FileUtil.moveDirWithContent(file, new File(moduleRoot, file.getName()));
            }
        });

        // move drawable to resources/base/media
        File resFile = new File(moduleRoot, DRAWABLE_RELATIVE_PATH);
        // Contents of entry/src/main/res/drawable move to entry/src/main/resources/base/media.
        File targetResFile = new File(moduleRoot, MEDIA_RELATIVE_PATH);
        FileUtil.createDirectory(targetResFile);
        FileUtil.moveDirWithContent(resFile, targetResFile);

        // delete res folder
        FileUtilRt.delete((resFile.getParentFile()));

        // delete bin file
        if (targetResFile.listFiles() != null) {
            // Any .bin files that arrived in the media folder are removed; listFiles is null when
            // the folder cannot be read, and then this step is skipped.
            Arrays.stream(targetResFile.listFiles()).filter(f -> f.getName().endsWith(DOT_BIN)).forEach(FileUtilRt::delete);
        }

        return ImportProjectModel.create(virtualFile).transfer(createGitIgnore);
    }

    /**
     * True only when the selected folder directly contains both a .vscode directory and a
     * config.json file, returning as soon as both have been seen; a plain file or an unlistable
     * folder gives false.
     */
    private static boolean isVscodeProject(@NotNull VirtualFile projectVirtualFile) {
        Objects.requireNonNull(projectVirtualFile, "projectFile should not be null");
        File projectParent = VfsUtil.virtualToIoFile(projectVirtualFile);
        File[] listFiles = projectParent.listFiles();
        if (projectParent.isDirectory() && listFiles != null) {
            boolean containConfigJson = false;
            boolean containVscodeCache = false;
            for (File file : listFiles) {
                if (file.getName().equals(VS_CODE_CACHE) && file.exists() && file.isDirectory()) {
                    containVscodeCache = true;
                }
                if (file.getName().equals("config.json") && file.exists()) {
                    containConfigJson = true;
                }
                if (containVscodeCache && containConfigJson) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    private static void importAndOpenProject(@Nullable Project project, @NotNull VirtualFile file, boolean isVscodeProject) {
        Objects.requireNonNull(file, "file should not be null");
        // For anything other than an .ipr file, old IDEA caches under the chosen path are deleted
        // before opening.
        if (!CommonProjectUtil.isIprFile(file)) {
            CommonProjectUtil.deleteOldIdeaCaches(file.getPath());
        }
        Project openedProject;
        // When projects can be attached, the folder is opened directly with no options, and a VS
        // Code layout is not converted on this path.
        if (ProjectAttachProcessor.canAttachToProject()) {
            EnumSet<PlatformProjectOpenProcessor.Option> options = EnumSet.noneOf(PlatformProjectOpenProcessor.Option.class);
            openedProject = PlatformProjectOpenProcessor.doOpenProject(file, project, -1, null, options);
        } else {
            if (isVscodeProject) {
                openedProject = transferToGradleModule(file);
            } else {
                openedProject = ProjectUtil.openOrImport(file.getPath(), project, false);
            }
        }

        // The last opened file is recorded only when a project was actually opened.
        if (openedProject != null) {
            FileChooserUtil.setLastOpenedFile(openedProject, file);
        }
    }

    /**
     * Directories follow the project descriptor's rules, while plain files use a single-file,
     * no-jar descriptor that also shows ignored files; only one item can be chosen.
     */
    private static class ProjectOrFileChooserDescriptor extends OpenProjectFileChooserDescriptor {
        private final FileChooserDescriptor myStandardDescriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor().withHideIgnored(false);

        ProjectOrFileChooserDescriptor() {
            super(true);
            setTitle(ProjectMgmtBundle.message("import.project.title"));
        }

        @Override
        public boolean isFileVisible(final VirtualFile file, final boolean showHiddenFiles) {
            return file.isDirectory() ? super.isFileVisible(file, showHiddenFiles) : myStandardDescriptor.isFileVisible(file, showHiddenFiles);
        }

        @Override
        public boolean isFileSelectable(final VirtualFile file) {
            return file.isDirectory() ? super.isFileSelectable(file) : myStandardDescriptor.isFileSelectable(file);
        }

        @Override
        public boolean isChooseMultiple() {
            return false;
        }
    }

    /**
     * Keeps only the base project descriptor's rules with no special handling for plain files;
     * used when neither a project nor an open processor is available.
     */
    private static class ProjectOnlyFileChooserDescriptor extends OpenProjectFileChooserDescriptor {

        ProjectOnlyFileChooserDescriptor() {
            super(true);
            setTitle(ProjectMgmtBundle.message("import.project.title"));
        }
    }
}
