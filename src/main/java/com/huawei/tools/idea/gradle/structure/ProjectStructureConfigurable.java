/*
 * Builds a tabbed dialog from a project page and a modules page, and passes the dialog's check,
 * apply, reset and dispose calls on to each page. Modules other than the root are split by whether
 * their config JSON file is valid before the modules page is made. Tabs are added in list order,
 * so a tab index also picks a page, and navigation goes to the selected tab's page.
 */
package com.huawei.tools.idea.gradle.structure;

import com.huawei.common.ModuleUtil;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.ui.navigation.History;
import com.intellij.ui.navigation.Place;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Project Structure dialog: the project page and the modules page. OK applies what changed.
 */
public class ProjectStructureConfigurable implements Configurable, Place.Navigator {
    @NotNull
    private final Project myProject;

    /**
     * Order matches the tabs; getSelectedConfigurable uses the tab index as the list index.
     */
    private final List<Configurable> myConfigurables = new ArrayList<>();

    private JTabbedPane myTabbedPane;

    public ProjectStructureConfigurable(@NotNull Project project) {
        myProject = project;
    }

    @Override
    public String getDisplayName() {
        return "Project Structure";
    }

    @Override
    public JComponent createComponent() {
        // The pane and pages are built once; later calls return the same pane without adding pages
        // again.
        if (myTabbedPane == null) {
            // One History, with this as its navigator, is shared by both pages.
            History history = new History(this);
            List<Module> modules = new ArrayList<>();
            Set<Module> illegalModules = new HashSet<>();
            Arrays.stream(ModuleManager.getInstance(myProject).getModules())
                .filter(module -> !ModuleUtil.isRootModule(module))
                .forEach(module -> {
                    // A module whose config JSON file is judged valid joins the modules list; the
                    // rest go into the illegal set handed to the modules page.
                    boolean isLegal = CommonProjectUtil.validConfigJsonFile(
                        ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module)));
                    (isLegal ? modules : illegalModules).add(module);
                });
            myConfigurables.add(new ProjectConfigurable(myProject, history));
            myConfigurables.add(new ModuleConfigurable(modules, illegalModules, myProject, history));
            myTabbedPane = new JTabbedPane();
            for (Configurable configurable : myConfigurables) {
                myTabbedPane.addTab(configurable.getDisplayName(), configurable.createComponent());
            }
        }
        return myTabbedPane;
    }

    @Override
    public boolean isModified() {
        // True when any page reports a change.
        return myConfigurables.stream().anyMatch(Configurable::isModified);
    }

    @Override
    public void apply() throws ConfigurationException {
        for (Configurable configurable : myConfigurables) {
            // Unchanged pages are skipped; a ConfigurationException from one page ends the loop,
            // so later pages are not applied.
            if (configurable.isModified()) {
                configurable.apply();
            }
        }
    }

    @Override
    public void reset() {
        myConfigurables.forEach(Configurable::reset);
    }

    @Override
    public void disposeUIResources() {
        myConfigurables.forEach(Configurable::disposeUIResources);
    }

    @Override
    public ActionCallback navigateTo(@Nullable Place place, boolean requestFocus) {
        // Navigation goes to the selected tab's page; with no tab selected the page passed on is
        // null.
        return Place.goFurther(getSelectedConfigurable(), place, requestFocus);
    }

    @Override
    public void queryPlace(@NotNull Place place) {
        Place.queryFurther(getSelectedConfigurable(), place);
    }

    @Nullable
    private Configurable getSelectedConfigurable() {
        // -1 before createComponent has run or when no tab is selected, which gives null.
        int index = myTabbedPane == null ? -1 : myTabbedPane.getSelectedIndex();
        return index < 0 ? null : myConfigurables.get(index);
    }

    /**
     * Shows the dialog; OK applies the changes, and shows why where they can't be. Then its pages are disposed.
     */
    public void showStructure() {
        // The pages must exist before reset loads current values into them.
        JComponent component = createComponent();
        reset();
        DialogWrapper dialog = new DialogWrapper(myProject, true) {
            {
                setTitle(getDisplayName());
                // init runs after the title is set; it builds the dialog, which asks
                // createCenterPanel for the pane.
                init();
            }

            @Override
            protected JComponent createCenterPanel() {
                return component;
            }
        };
        try {
            // showAndGet is true only when OK closes the dialog; Cancel applies nothing.
            if (dialog.showAndGet()) {
                apply();
            }
        } catch (ConfigurationException e) {
            // Shows the error's message in an error dialog titled "Project Structure".
            Messages.showErrorDialog(myProject, e.getMessage(), getDisplayName());
        } finally {
            // Pages are disposed however the dialog ends, also after a failed apply.
            disposeUIResources();
        }
    }
}
