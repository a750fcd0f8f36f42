/*
 * Builds a single-table panel that lists the module's Gradle dependencies, with a combo-box editor
 * on the scope column limited to seven Scope values. The constructor looks up the module's
 * OhosModelFacade and loads its dependencies model into a ModuleDependencyTableModel. isModified
 * delegates to that table model. apply writes the facade's model and then resets the table model's
 * baseline. Scope maps each display name to its Gradle configuration method name.
 */
package com.huawei.tools.idea.gradle.structure;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.huawei.gradle.dsl.GradleBuildModelProxy;
import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.huawei.tools.idea.gradle.structure.editors.ModuleDependencyTableModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ComboBoxTableRenderer;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Module dependency config panel.
 */
public class ModuleDependencyConfigurable {
    /**
     * Index of the scope column in the table model.
     */
    private static final int SCOPE_COLUMN = 1;
    /**
     * This order sets the combo-box order, which differs from the enum's declaration order; for
     * example, DEBUG_IMPLEMENTATION comes second here.
     */
    private static final Scope[] SCOPES_ARR = {
        Scope.IMPLEMENTATION,
        Scope.DEBUG_IMPLEMENTATION,
        Scope.RELEASE_IMPLEMENTATION,
        Scope.UNIT_TEST_IMPLEMENTATION,
        Scope.OHOS_TEST_IMPLEMENTATION,
        Scope.ENTRY_IMPLEMENTATION,
        Scope.COMPILE_ONLY};
    private final ModuleDependencyTableModel dependencyTableModel;
    private final JPanel rootPanel = new JPanel(new BorderLayout());

    /**
     * Null when no project build model proxy exists; the table then starts empty, and apply only
     * resets the baseline.
     */
    private OhosModelFacade ohosModelFacade;

    /**
     * Every constant uses the same string for its display name and its method call, and every one
     * has javaScope true and compat false.
     */
    public enum Scope {
        /**
         * For dependency in the whole project.
         */
        IMPLEMENTATION("implementation", "implementation", true, false),
        RELEASE_IMPLEMENTATION("releaseImplementation", "releaseImplementation", true, false),
        UNIT_TEST_IMPLEMENTATION("testImplementation", "testImplementation", true, false),
        OHOS_TEST_IMPLEMENTATION("ohosTestImplementation", "ohosTestImplementation", true, false),
        DEBUG_IMPLEMENTATION("debugImplementation", "debugImplementation", true, false),
        ENTRY_IMPLEMENTATION("entryImplementation", "entryImplementation", true, false),
        COMPILE_ONLY("compileOnly", "compileOnly", true, false),
        ;

        private final String myGroovyMethodCall;
        private final String myDisplayName;
        private final boolean myJavaScope;
        private final boolean myCompat;

        Scope(@NotNull String displayName, @NotNull String groovyMethodCall, boolean isJavaScope, boolean isCompat) {
            myDisplayName = displayName;
            myGroovyMethodCall = groovyMethodCall;
            myJavaScope = isJavaScope;
            myCompat = isCompat;
        }

        /**
         * Get the Groovy method call name.
         *
         * @return GroovyMethodCall value.
         */
        public String getGroovyMethodCall() {
            return myGroovyMethodCall;
        }

        /**
         * Find the scope matching the given Gradle method call.
         *
         * @param methodCallString method call string
         * @return Scope instance.
         */
        @Nullable
        public static Scope fromMethodCall(@NotNull String methodCallString) {
            // Linear, case-sensitive search: "debugImplementation" gives DEBUG_IMPLEMENTATION,
            // while an unknown call such as "api" gives null.
            return Arrays.stream(Scope.values())
                .filter(scope -> scope.getGroovyMethodCall().equals(methodCallString))
                .findFirst().orElse(null);
        }

        /**
         * Get the DisplayName property.
         *
         * @return DisplayName value.
         */
        @NotNull
        public String getDisplayName() {
            return myDisplayName;
        }

        /**
         * Is this scope provided by the java library plugin.
         *
         * @return java Scope mark
         */
        public boolean isJavaScope() {
            return myJavaScope;
        }

        /**
         * Checks if this scope should be converted automatically to a compatible one in the UI.
         *
         * @return convert Compatible
         */
        public boolean isCompat() {
            return myCompat;
        }

        @Override
        public String toString() {
            // Returning the display name lets the combo box and the renderer show plain scope
            // names.
            return myDisplayName;
        }
    }

    public ModuleDependencyConfigurable(Module module) {
        ProjectBuildModelProxy projectBuildModel = ProjectBuildModelProxy.getProjectBuildModelProxy(module.getProject());
        if (projectBuildModel != null) {
            GradleBuildModelProxy moduleModelProxy = projectBuildModel.getModuleGradleBuildModelProxy(module);
            ohosModelFacade = OhosModelFacade.get(moduleModelProxy);
        }
        dependencyTableModel = new ModuleDependencyTableModel();
        if (ohosModelFacade != null) {
            DependenciesModel dependencies = ohosModelFacade.getDependencies();
            // The table is filled only when a facade exists; otherwise it stays empty.
            dependencyTableModel.initData(dependencies);
        }

        JBTable myTable = new JBTable(dependencyTableModel);

        // init combo box
        List<ModuleDependencyConfigurable.Scope> scopeCompar = Arrays.asList(SCOPES_ARR);
        CollectionComboBoxModel<ModuleDependencyConfigurable.Scope> implementations =
            new CollectionComboBoxModel<>(scopeCompar, null);
        ComboBox<ModuleDependencyConfigurable.Scope> comboBox = new ComboBox<>(implementations);
        DefaultCellEditor implementationEditor = new DefaultCellEditor(comboBox);

        // set combo box to Scope column
        TableColumnModel columnModel = myTable.getColumnModel();
        TableColumn scopeColumn = columnModel.getColumn(SCOPE_COLUMN);
        scopeColumn.setCellEditor(implementationEditor);
        // The renderer uses the same array, so an idle cell looks like the editor's combo box.
        scopeColumn.setCellRenderer(new ComboBoxTableRenderer(SCOPES_ARR));

        // Equal minimum and maximum widths fix the column at 180 pixels.
        scopeColumn.setMinWidth(180);
        // keep widths 180 all the time
        scopeColumn.setMaxWidth(180);
        // set to Single Selection
        myTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The header is added by hand because the table is not placed in a JScrollPane, which is
        // the only place Swing adds it automatically.
        rootPanel.add(myTable.getTableHeader(), BorderLayout.NORTH);
        rootPanel.add(myTable, BorderLayout.CENTER);
    }

    /**
     * Get the Component property.
     *
     * @return Component  value.
     */
    public JComponent getComponent() {
        return rootPanel;
    }

    /**
     * Is module dependency win modified.
     *
     * @return Modified marks.
     */
    public boolean isModified() {
        return dependencyTableModel.isModified();
    }

    /**
     * Apply model with modified.
     */
    public void apply() {
        if (ohosModelFacade != null) {
            // The facade's model is written first; the table baseline is updated afterwards, so
            // isModified returns false.
            ohosModelFacade.apply();
        }
        dependencyTableModel.updateOldDependencyValue();
    }
}
