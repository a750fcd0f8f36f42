/*
 * Runs a "Modules" settings page: a left list of one editor per Gradle module, the selected editor
 * in a right pane, and a toolbar to add or delete modules. The constructor builds one
 * ModuleContentConfigurable per module; reset() loads and sorts them and hands them to
 * LeftConfigurable, and selectModuleConfigurable swaps the right pane and records history. Adding
 * a module sets isAddModule, and the next Gradle sync callback scans ModuleManager for new modules
 * and appends them. Deleting removes matching run configurations, the settings include and the IDE
 * module, updates both lists, then requests a sync. navigateTo and queryPlace exchange the
 * selected editor through one Place key.
 */
package com.huawei.tools.idea.gradle.structure;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.huawei.tools.idea.actions.ZidaneNewModuleAction;
import com.huawei.tools.idea.gradle.project.ZidaneProjectInfo;
import com.huawei.tools.idea.gradle.project.sync.idea.ProjectHelper;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.navigation.History;
import com.intellij.ui.navigation.Place;
import com.intellij.util.IconUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages module.
 */
public class ModuleConfigurable implements Configurable, GradleSyncListener, Place.Navigator {
    /**
     * Text returned by getDisplayName as the page title.
     */
    private static final String MODULE_DISPLAY_NAME = "Modules";
    /**
     * Path key that queryPlace writes and navigateTo reads; both must use the same key for
     * back/forward navigation to find the editor again.
     */
    private static final String MODULE_CONFIGURABLE_KEY = "ModuleConfigurable";
    private static final Logger LOG = Logger.getInstance(ModuleConfigurable.class);

    /**
     * Same list object the caller passed in, not a copy: updateModuleAdded appends to it and the
     * delete action removes from it, so the caller sees those changes.
     */
    private final List<Module> myModules;
    /**
     * Modules never offered as editors; updateModuleAdded skips any module in this set even when
     * it has a Gradle path.
     */
    private final Set<Module> myIllegalModuleSet;
    private final Project myProject;
    /**
     * Owns the GradleSyncState subscription made in the constructor; disposing it in
     * disposeUIResources stops sync callbacks to this page.
     */
    private final Disposable mySyncDisposable = Disposer.newDisposable();

    /**
     * One editor per listed module; reset and updateModuleAdded keep it sorted by display name,
     * which is the order passed to the left list.
     */
    private List<Configurable> moduleContentConfigurableList;
    private JPanel rootPanel;
    private JPanel leftPanel;
    private JPanel rightPanel;
    private LeftConfigurable moduleLeftConfigurable;
    /**
     * True from the moment the add action runs until the next sync callback or apply(); only while
     * it is true does updateModuleAdded look for new modules.
     */
    private boolean isAddModule;
    private History myHistory;
    /**
     * Editor last shown on the right; null until the first selection, and while null queryPlace
     * records nothing.
     */
    private Configurable mySelectedConfigurable;

    /**
     * 构造函数
     *
     * @param modules          模块集合
     * @param illegalModuleSet 非法模块集合
     * @param project          主project
     * @param history          导航历史
     */
    public ModuleConfigurable(List<Module> modules, Set<Module> illegalModuleSet,
        Project project, History history) {
        rootPanel = new JPanel(new BorderLayout(0, 0));
        moduleContentConfigurableList = new ArrayList<>();
        leftPanel = new JPanel(new BorderLayout());
        rightPanel = new JPanel(new BorderLayout());
        isAddModule = false;
        myHistory = history;
        myModules = modules;
        myIllegalModuleSet = illegalModuleSet;
        myProject = project;
        // Editors are only constructed here; their values are loaded later when reset() calls
        // reset on each.
        for (Module module : myModules) {
            ModuleContentConfigurable moduleConfigurable = new ModuleContentConfigurable(module, myHistory);
            moduleContentConfigurableList.add(moduleConfigurable);
        }
        // initPanel creates moduleLeftConfigurable, which updateModuleAdded and reset use, so it
        // runs before the sync subscription can deliver a callback.
        initPanel();
        GradleSyncState.subscribe(myProject, this, mySyncDisposable);
    }

    @Override
    public void disposeUIResources() {
        Disposer.dispose(mySyncDisposable);
    }

    @Nls
    @Override
    public String getDisplayName() {
        return MODULE_DISPLAY_NAME;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return rootPanel;
    }

    @Override
    public boolean isModified() {
        // Returns true as soon as one editor reports changes; an empty list yields false.
        for (Configurable configurable : moduleContentConfigurableList) {
            if (configurable.isModified()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void apply() throws ConfigurationException {
        // Clearing the flag here means a sync that finishes after apply() does not append new
        // modules.
        if (isAddModule) {
            isAddModule = false;
        }
        // Only modified editors are applied; a ConfigurationException from one propagates and
        // leaves the later editors unapplied.
        for (Configurable configurable : moduleContentConfigurableList) {
            if (configurable.isModified()) {
                configurable.apply();
            }
        }
    }

    @Override
    public void reset() {
        for (Configurable configurable : moduleContentConfigurableList) {
            configurable.reset();
        }
        // Sorting after each editor's reset orders the left list by display name, e.g. "app",
        // "base", "lib".
        moduleContentConfigurableList.sort(Comparator.comparing(Configurable::getDisplayName));
        moduleLeftConfigurable.reset(moduleContentConfigurableList);
        // Guards get(0): with no modules nothing is shown on the right.
        if (!moduleContentConfigurableList.isEmpty()) {
            moduleLeftConfigurable.showConfigurable(moduleContentConfigurableList.get(0));
        }
    }

    @Override
    public void syncSucceeded(@NotNull Project project) {
        updateModuleAdded();
    }

    @Override
    public void syncFailed(@NotNull Project project, @NotNull String errorMessage) {
        updateModuleAdded();
    }

    /**
     * 选择ModuleConfigurable
     *
     * @param configurable 选中的Configurable
     */
    public void selectModuleConfigurable(Configurable configurable) {
        // Compares by reference, so reselecting the same editor pushes no history entry; pushes
        // are also skipped while History is replaying a navigation, so back/forward does not
        // record itself.
        boolean isChanged = mySelectedConfigurable != configurable;
        mySelectedConfigurable = configurable;
        if (!myHistory.isNavigatingNow() && isChanged) {
            myHistory.pushQueryPlace();
        }
        rightPanel.removeAll();
        // Throws NullPointerException if the editor returns no component, before the right pane is
        // changed.
        rightPanel.add(Objects.requireNonNull(configurable.createComponent()), BorderLayout.CENTER);
        rightPanel.revalidate();
        rightPanel.repaint();
        rightPanel.updateUI();
    }

    private void initPanel() {
        // false makes a side-by-side split, giving the left list 15% of the width.
        Splitter splitter = new Splitter(false, 0.15F);
        moduleLeftConfigurable = new LeftConfigurable(this);
        leftPanel.add(moduleLeftConfigurable.getComponent(), BorderLayout.CENTER);
        addActionBar();
        splitter.setFirstComponent(leftPanel);
        splitter.setSecondComponent(rightPanel);
        // Keeps the list at least 120 pixels wide when the splitter is dragged.
        splitter.getFirstComponent().setMinimumSize(new Dimension(120, 60));
        // Draws a one-pixel gray line only on the right edge of the left pane as the divider.
        leftPanel.setBorder(JBUI.Borders.customLine(JBColor.GRAY, 0, 0, 0, 1));
        rootPanel.add(splitter, BorderLayout.CENTER);
    }

    private void addActionBar() {
        DefaultActionGroup group = new DefaultActionGroup();
        group.add(new AddModuleAction(ProjectMgmtBundle.message("wizard.module.new.module.header"),
            ProjectMgmtBundle.message("wizard.module.new.module.header"), IconUtil.getAddIcon()));
        // Needs moduleLeftConfigurable, so initPanel must create it before calling addActionBar.
        group.add(new DeleteModuleAction(moduleLeftConfigurable));
        ActionToolbar actionToolbar =
            ActionManager.getInstance().createActionToolbar(ProjectMgmtBundle.message("action.bar.place"),
                group, true);
        leftPanel.add(actionToolbar.getComponent(), BorderLayout.NORTH);
    }

    /**
     * Called from both sync outcomes. For each module with a Gradle path that is neither listed
     * nor illegal, it appends the module and a new editor, resorts, refreshes the left list, loads
     * the editor and shows it; with several new modules the last one handled stays shown. The flag
     * is cleared even when nothing was found.
     */
    private void updateModuleAdded() {
        if (isAddModule) {
            ModuleManager moduleManager = ModuleManager.getInstance(myProject);
            Module[] modules = moduleManager.getModules();
            for (Module module : modules) {
                String gradlePath = ZidaneProjectInfo.getInstance(myProject).getGradlePath(module);
                if (gradlePath == null || myModules.contains(module) || myIllegalModuleSet.contains(module)) {
                    continue;
                }
                myModules.add(module);
                ModuleContentConfigurable newConfigurable = new ModuleContentConfigurable(module, myHistory);
                moduleContentConfigurableList.add(newConfigurable);
                moduleContentConfigurableList.sort(Comparator.comparing(Configurable::getDisplayName));
                moduleLeftConfigurable.reset(moduleContentConfigurableList);
                newConfigurable.reset();
                moduleLeftConfigurable.showConfigurable(newConfigurable);
            }
            isAddModule = false;
        }
    }

    @Override
    public ActionCallback navigateTo(@Nullable Place place, boolean requestFocus) {
        // A null place finishes at once without changing the selection.
        if (place == null) {
            return ActionCallback.DONE;
        }
        Objects.requireNonNull(place, "place should not be null");
        Object structID = place.getPath(MODULE_CONFIGURABLE_KEY);
        // Any stored value that is not a Configurable becomes null; goFurther is still called with
        // it so the returned callback completes.
        Configurable toSelect = structID instanceof Configurable ? (Configurable)structID : null;
        if (toSelect != null) {
            moduleLeftConfigurable.showConfigurable(toSelect);
        }
        ActionCallback result = new ActionCallback();
        // The returned callback completes only when the nested navigation inside the selected
        // editor is done.
        Place.goFurther(toSelect, place, requestFocus).notifyWhenDone(result);
        return result;
    }

    @Override
    public void queryPlace(@NotNull Place place) {
        Objects.requireNonNull(place, "place should not be null");
        if (mySelectedConfigurable != null) {
            // Stores the editor itself, then lets that editor add its own nested path to the same
            // place.
            place.putPath(MODULE_CONFIGURABLE_KEY, mySelectedConfigurable);
            Place.queryFurther(mySelectedConfigurable, place);
        }
    }

    /**
     * Toolbar action that deletes the module whose editor is selected in the left list, after a
     * yes/no confirmation.
     */
    private class DeleteModuleAction extends DumbAwareAction {
        @NotNull
        private final LeftConfigurable myLeftConfigurable;

        DeleteModuleAction(@NotNull LeftConfigurable sidePanel) {
            super(ProjectMgmtBundle.message("delete.module.action"), ProjectMgmtBundle.message("delete.module.action"),
                PlatformIcons.DELETE_ICON);
            myLeftConfigurable = sidePanel;
            Objects.requireNonNull(myLeftConfigurable, " mySidePanel not be null");
            // The platform Delete shortcut triggers this action only while focus is inside the
            // left panel.
            this.registerCustomShortcutSet(CommonShortcuts.getDelete(), leftPanel);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            Object selectedValue = myLeftConfigurable.getConfigurableJBList().getSelectedValue();
            // update() disables the action unless a module editor is selected, so this exception
            // is reached only if the selection changed in between.
            if (!(selectedValue instanceof ModuleContentConfigurable)) {
                throw new IllegalStateException(ProjectMgmtBundle.message("delete.module.type.error"));
            }
            ModuleContentConfigurable configurable = ((ModuleContentConfigurable) selectedValue);
            // When only one module remains, a separate last-module confirmation text is used
            // instead of the one naming the module.
            String message = moduleContentConfigurableList.size() == 1
                ? ProjectMgmtBundle.message("delete.module.last.confirmation", 1)
                : ProjectMgmtBundle.message("delete.module.confirmation", configurable.getDisplayName(), 1);
            Module module = configurable.getModule();
            int result = Messages.showYesNoDialog(module.getProject(), message,
                ProjectMgmtBundle.message("delete.module.confirmation.title", 1), Messages.getQuestionIcon());
            // Any answer other than Yes returns before anything is changed.
            if (result != Messages.YES) {
                return;
            }
            // Run configurations whose name equals the module name are removed before the Gradle
            // path is read.
            deleteConfigurations(module);
            String gradlePath = getGradlePath(module);
            if (StringUtil.isEmpty(gradlePath)) {
                String msg = String.format(Locale.ENGLISH, ProjectMgmtBundle.message("delete.module.no.path"),
                    ProjectHelper.getModuleName(module));
                throw new IllegalStateException(msg);
            }
            writeCommandAction(module, gradlePath);
            // The lists are updated only if writeCommandAction did not throw; it rethrows a failure
            // it caught.
            myModules.remove(module);
            moduleContentConfigurableList.remove(configurable);
            myLeftConfigurable.reset(moduleContentConfigurableList);
            // Clearing history keeps back/forward from returning to the removed editor.
            myHistory.clear();
            /* 删除后同步 */
            Project project = module.getProject();
            // Syncs so the project model matches the edited settings file.
            GradleSyncInvoker.getInstance().requestProjectSync(
                project, GradleSyncStats.Trigger.TRIGGER_PROJECT_MODIFIED);
        }

        private void deleteConfigurations(Module module) {
            List<RunnerAndConfigurationSettings> list = RunManager.getInstance(myProject).getAllSettings();
            // Matches only by exact name equality with the module; null settings and empty names
            // never match.
            Condition<RunnerAndConfigurationSettings> myModuleConfigCondition =
                settings -> settings != null
                    && StringUtil.isNotEmpty(settings.getName())
                    && settings.getName().equals(module.getName());
            RunManager runManager = RunManager.getInstance(myProject);
            // removeConfigurations is available only on RunManagerImpl; with any other
            // implementation no configurations are removed.
            if (!(runManager instanceof RunManagerImpl)) {
                return;
            }
            ((RunManagerImpl)runManager).removeConfigurations(ContainerUtil.filter(list, myModuleConfigCondition));
        }

        /**
         * Inside one write command it removes the module's include from the Gradle settings model,
         * writes it back with applyChanges, then disposes the IDE module. If no build model proxy
         * is found it only logs and returns without throwing, so the caller still removes the
         * module from both lists.
         */
        private void writeCommandAction(Module module, String gradlePath) {
            try {
                WriteCommandAction.writeCommandAction(module.getProject()).run(() -> {
                    ProjectBuildModelProxy projectBuildModel = ProjectBuildModelProxy.getProjectBuildModelProxy(myProject);
                    if (projectBuildModel == null) {
                        LOG.error(String.format(Locale.ENGLISH, ProjectMgmtBundle.message("delete.module.failed"),
                            ProjectHelper.getModuleName(module)));
                        return;
                    }
                    GradleSettingsModel gradleSettingsModel = projectBuildModel.getProjectSettingsModel();
                    if (gradleSettingsModel != null) {
                        gradleSettingsModel.removeModulePath(gradlePath);
                        gradleSettingsModel.applyChanges();
                    }
                    projectBuildModel.getProjectSettingsModel();
                    delete(module);
                });
            } catch (Throwable throwable) {
                LOG.error(
                    String.format(Locale.ENGLISH, ProjectMgmtBundle.message("delete.module.failed"),
                        ProjectHelper.getModuleName(module)));
                throw new IllegalStateException(String.format(Locale.ENGLISH,
                    ProjectMgmtBundle.message("delete.module.failed"), ProjectHelper.getModuleName(module)), throwable);
            }
        }

        @NotNull
        private String getGradlePath(@NotNull Module module) {
            GradleFacet facet = GradleFacet.getInstance(module);
            // A module without a Gradle facet cannot be mapped to a settings include, so deletion
            // stops with an error.
            if (facet == null) {
                String msg = String.format(Locale.ENGLISH, ProjectMgmtBundle.message("delete.module.not.gradle"),
                    ProjectHelper.getModuleName(module));
                throw new IllegalStateException(msg);
            }
            // Gradle project path such as ":feature:login", the form removeModulePath is given.
            String path = facet.getConfiguration().GRADLE_PROJECT_PATH;
            if (StringUtil.isEmpty(path)) {
                String msg = String.format(Locale.ENGLISH, ProjectMgmtBundle.message("delete.module.no.path"),
                    ProjectHelper.getModuleName(module));
                throw new IllegalStateException(msg);
            }
            return path;
        }

        private void delete(@NotNull Module module) {
            Objects.requireNonNull(module, "module should not be null");
            // An already disposed module has nothing left to remove from the module model.
            if (module.isDisposed()) {
                return;
            }
            ModuleManager moduleManager = ModuleManager.getInstance(module.getProject());
            final ModifiableModuleModel modifiableModel = moduleManager.getModifiableModel();
            try {
                modifiableModel.disposeModule(module);
            } finally {
                // Committing in finally keeps the modifiable model from being left uncommitted if
                // disposeModule throws.
                modifiableModel.commit();
            }
        }

        @Override
        public void update(AnActionEvent event) {
            Project project = event.getProject();
            Object selectedValue = myLeftConfigurable.getConfigurableJBList().getSelectedValue();
            // Enabled only when a module editor is selected, the event has a project and no Gradle
            // sync is running, so deletion cannot overlap a sync.
            event.getPresentation().setEnabled(selectedValue instanceof ModuleContentConfigurable
                && project != null && !GradleSyncState.getInstance(project).isSyncInProgress());
        }
    }

    /**
     * New-module action that marks this page as waiting so that the next sync callback adds the
     * created module to the list.
     */
    private class AddModuleAction extends ZidaneNewModuleAction {
        public AddModuleAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
            super(text, description, icon);
            // The platform New shortcut triggers it only while focus is inside the left panel.
            this.registerCustomShortcutSet(CommonShortcuts.getNew(), leftPanel);
        }

        @Override
        public void update(@NotNull AnActionEvent event) {
            super.update(event);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            // Set before delegating, so a sync that completes after the module is created runs
            // updateModuleAdded's scan.
            isAddModule = true;
            super.actionPerformed(event);
        }
    }
}
