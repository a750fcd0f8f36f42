/*
 * Jumps from a C/C++ header to its matching source files, or from a source file to its headers.
 * update enables the action only for files whose extension is in one of the two lists.
 * actionPerformed takes the selected file of the active editor window, keeps its name up to and
 * including the last dot, and looks up that prefix with each extension from the opposite list in
 * the project filename index. If nothing is found it shows an error balloon, a single resolvable
 * hit is opened directly, and anything else is offered in a chooser popup.
 */
package com.huawei.histudio.cpp.actions.stackoverflow;

import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.ui.JBUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Switch to related header or source file dependent on the focused element.
 *
 */
public class CPPHeaderSourceFileSwitch extends AnAction {

    /** Header extensions */
    private static final List<String> headerExtensions = Collections
            .unmodifiableList(Arrays.asList("h", "hpp", "hxx"));

    /** Source extensions */
    private static final List<String> sourceExtensions = Collections
            .unmodifiableList(Arrays.asList("cpp", "cc", "cxx", "c++", "c"));

    /**
     * Action event.
     *
     * @param action_e
     *            AnActionEvent
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent action_e) {
        DataContext dataContext = action_e.getDataContext();
        final Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null || project.isDisposed()) {
            return;
        }
        final ToolWindowManager toolwin_mgr = ToolWindowManager.getInstance(project);
        // Does nothing unless an editor, not a tool window, has focus, so the lookup always starts
        // from an open file.
        if (!toolwin_mgr.isEditorComponentActive()) {
            return;
        }
        final Project currentProject = project;
        DataContext myContext = dataContext;
        FileEditorManagerEx fe_mgr = FileEditorManagerEx.getInstanceEx(currentProject);
        EditorWindow window = EditorWindow.DATA_KEY.getData(myContext);
        if (window == null) {
            window = fe_mgr.getCurrentWindow();
        }
        VirtualFile file = window.getSelectedFile();
        if (file == null) {
            file = CommonDataKeys.VIRTUAL_FILE.getData(myContext);
        }
        String filename = file.getName();
        // Keeps the trailing dot, so "foo.h" gives "foo." and the search asks for "foo.cpp",
        // "foo.cc" and so on; a name without a dot gives index 0 and an empty prefix.
        String namePrefix = filename.substring(0, filename.lastIndexOf('.') + 1);
        ArrayList<PsiFile> files = new ArrayList<>();
        // Only a header extension leads to source files; every other file, including one with no
        // extension, is matched against the header list.
        if (headerExtensions.contains(file.getExtension())) {
            sourceExtensions.forEach(ext-> {
                // Project scope leaves out library and SDK files of the same name, while several
                // project directories can each yield a hit, so one extension may add more than one
                // file.
                PsiFile[] foundFiles = FilenameIndex.getFilesByName(currentProject, namePrefix + ext, GlobalSearchScope.projectScope(currentProject));
                files.addAll(Arrays.asList(foundFiles));
            });
        } else {
            headerExtensions.forEach(ext-> {
                PsiFile[] foundFiles = FilenameIndex.getFilesByName(currentProject, namePrefix + ext, GlobalSearchScope.projectScope(currentProject));
                files.addAll(Arrays.asList(foundFiles));
            });
        }
        List<GotoRelatedItem> items = GotoRelatedItem.createItems(files, "Header/Source");
        // Computed before branching because both the balloon and the chooser popup are anchored at
        // this point.
        RelativePoint relative_pos = JBPopupFactory.getInstance().guessBestPopupLocation(dataContext);
        if (items.isEmpty()) {
            JComponent label = HintUtil.createErrorLabel("No related files");
            label.setBorder(JBUI.Borders.empty(2, 7));
            JBPopupFactory.getInstance().createBalloonBuilder(label).setFadeoutTime(3000).setFillColor(HintUtil.getErrorColor()).createBalloon()
                    .show(relative_pos, Balloon.Position.above);
        } else if (!(items.size() != 1 || (items.get(0)).getElement() == null)) {
            (items.get(0)).navigate();
        } else {
            // Reached with two or more matches, or with one whose element is null; for "foo.h"
            // with both foo.cpp and foo.c present the user picks from this popup, while a single
            // non-null match was opened by the branch above.
            NavigationUtil.getRelatedItemsPopup(items, "Go to Header/Source").show(relative_pos);
        }
    }

    /**
     * Enable the action.
     *
     * @param action_e
     *            AnActionEvent
     */
    @Override
    public void update(@NotNull AnActionEvent action_e) {
        Project project = action_e.getProject();
        Editor editor = action_e.getData(CommonDataKeys.EDITOR);
        String ext = "";
        if (project != null && editor != null) {
            VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
            if (file != null) {
                ext = file.getExtension();
            }
        }

        // ext keeps its initial value when there is no project, editor or backing file, and
        // neither list contains that value, so the action is disabled; a file named "a.hpp" yields
        // "hpp" and enables it.
        boolean active = headerExtensions.contains(ext) || sourceExtensions.contains(ext);
        action_e.getPresentation().setEnabled(active);
    }
}
