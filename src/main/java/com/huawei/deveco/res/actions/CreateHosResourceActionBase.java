/*
 * Base for IDE actions that open a resource-creation dialog. The update method enables and shows
 * the action only when the data context holds a project and an IDE view with at least one
 * directory, and not during indexing unless the subclass is dumb aware. The actionPerformed method
 * calls the subclass's showDialog and selects every element it returns in the IDE view. Subclasses
 * supply the dialog and the create step.
 */
package com.huawei.deveco.res.actions;

import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * 新建资源操作抽象基类。<br>
 *
 */
public abstract class CreateHosResourceActionBase extends AnAction {
    /**
     * 构造方法
     *
     * @param text        文本
     * @param description 描述信息
     * @param icon        图标
     */
    protected CreateHosResourceActionBase(@NotNull String text, @NotNull String description, Icon icon) {
        super(text, description, icon);
    }

    /**
     * 显示创建资源弹出框
     *
     * @param project     {@link Project}
     * @param dataContext {@link DataContext}
     * @return PSI元素
     */
    @NotNull
    protected abstract PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext);

    /**
     * 创建资源
     *
     * @param newName 文件名称
     * @param view    {@link PsiDirectory}
     * @return PSI元素
     * @throws Exception 创建失败时抛出
     */
    @NotNull
    protected abstract PsiElement[] create(String newName, PsiDirectory view) throws Exception;

    /**
     * Final, so subclasses change behaviour only through showDialog and create, not through the
     * action flow.
     */
    @Override
    public final void actionPerformed(@NotNull AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        Project project = CommonDataKeys.PROJECT.getData(dataContext);

        // Without a project or IDE view the action ends silently and no dialog is opened.
        if (project == null || view == null) {
            return;
        }

        // An empty result, such as a cancelled dialog, selects nothing.
        PsiElement[] createdElements = showDialog(project, dataContext);
        for (PsiElement element : createdElements) {
            view.selectElement(element);
        }
    }

    /**
     * Checks run in order: a view with at least one directory, then a project, then dumb mode. The
     * first failing check returns false.
     */
    protected boolean isEnabled(DataContext dataContext) {
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        if (view == null || view.getDirectories().length == 0) {
            return false;
        }

        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) {
            return false;
        }

        DumbService dumbService = DumbService.getInstance(project);
        // In dumb mode the index is being built. Because isDumbAware returns false here, a
        // subclass that does not override it is disabled until indexing ends.
        if (dumbService.isDumb() && !isDumbAware()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isDumbAware() {
        return false;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        DataContext dataContext = e.getDataContext();

        boolean enabled = isEnabled(dataContext);
        // The same flag drives visibility, so an inapplicable action is hidden from the menu
        // rather than shown greyed out.
        presentation.setEnabledAndVisible(enabled);
    }
}
