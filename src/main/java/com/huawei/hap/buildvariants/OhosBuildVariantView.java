/*
 * Builds a two-column table of HarmonyOS modules and their selected build variants, held by a
 * project-level service that fills a tool window. updateContents rebuilds the rows from the
 * modules whose facet has a module model. The variant column shows the facet's stored selection,
 * and editing it through a combo box of that module's variants calls selectVariant. selectVariant
 * records the new variant on both the module model and the facet, runs module setup again in a
 * models provider, commits it and then refreshes the table.
 */
package com.huawei.hap.buildvariants;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.harmony.project.setup.HarmonyModuleModelSetup;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * Content of the "OhosBuild Variants" tool window: one row for each HarmonyOS module with its selected build
 * variant. Choosing another variant sets the module up again for it.
 */
public class OhosBuildVariantView {
    private static final int MODULE_COLUMN = 0;
    private static final int VARIANT_COLUMN = 1;

    private final Project myProject;
    private final VariantTableModel myTableModel = new VariantTableModel();
    /**
     * The table and panel are made with the view, so the content placed in the tool window is the
     * same panel that later calls to updateContents refresh.
     */
    private final JTable myTable = new JTable(myTableModel);
    private final JPanel myPanel = new JPanel(new BorderLayout());

    public OhosBuildVariantView(@NotNull Project project) {
        myProject = project;
        myPanel.add(new JScrollPane(myTable), BorderLayout.CENTER);
    }

    public static OhosBuildVariantView getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, OhosBuildVariantView.class);
    }

    /**
     * Puts the view into the tool window.
     */
    public void createToolWindowContent(@NotNull ToolWindow toolWindow) {
        // Rows are filled before the panel goes into the content, so the window opens with the
        // current modules.
        updateContents();
        Content content = ContentFactory.SERVICE.getInstance().createContent(myPanel, "", false);
        toolWindow.getContentManager().addContent(content);
    }

    /**
     * Reads the modules and their variants again.
     */
    public void updateContents() {
        List<Module> modules = new ArrayList<>();
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
            HarmonyFacet facet = HarmonyFacet.getInstance(module);
            if (facet != null && facet.getHarmonyModuleModel() != null) {
                modules.add(module);
            }
        }
        myTableModel.setModules(modules);
    }

    /**
     * Selects the module's row and starts editing its variant.
     */
    public void findAndSelectVariantEditor(@NotNull Module module) {
        // A module not listed by the last updateContents has index -1 and is ignored.
        int row = myTableModel.indexOf(module);
        if (row < 0) {
            return;
        }
        myTable.getSelectionModel().setSelectionInterval(row, row);
        // editCellAt asks isCellEditable first, which installs the combo box of this module's
        // variants.
        myTable.editCellAt(row, VARIANT_COLUMN);
    }

    /**
     * Selects the variant for the module and sets the module up again for it. Unknown variants change nothing.
     */
    public void selectVariant(@NotNull Module module, @NotNull String variantName) {
        HarmonyFacet facet = HarmonyFacet.getInstance(module);
        HarmonyModuleModel model = facet == null ? null : facet.getHarmonyModuleModel();
        // Rejects a missing facet or model and any name the model does not list, so this method
        // never stores a variant outside that list.
        if (model == null || !model.getVariantNames().contains(variantName)) {
            return;
        }
        model.setSelectedVariantName(variantName);
        // The table shows the facet property, so both it and the model must change for the row to
        // match the setup.
        facet.getFacetProperties().SELECTED_BUILD_VARIANT = variantName;
        IdeModifiableModelsProvider modelsProvider = new IdeModifiableModelsProvider(myProject);
        ModuleSetupContext context = new ModuleSetupContext.Factory().create(module, modelsProvider);
        new HarmonyModuleModelSetup().setUpModule(context, model);
        // Changes made during setup stay in the provider until commit applies them to the project.
        modelsProvider.commit();
        myTableModel.fireTableDataChanged();
    }

    private final class VariantTableModel extends AbstractTableModel {
        private List<Module> myModules = new ArrayList<>();

        void setModules(List<Module> modules) {
            myModules = modules;
            fireTableDataChanged();
        }

        int indexOf(Module module) {
            return myModules.indexOf(module);
        }

        @Override
        public int getRowCount() {
            return myModules.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == MODULE_COLUMN ? "Module" : "Build Variant";
        }

        @Override
        public Object getValueAt(int row, int column) {
            Module module = myModules.get(row);
            if (column == MODULE_COLUMN) {
                return module.getName();
            }
            HarmonyFacet facet = HarmonyFacet.getInstance(module);
            return facet == null ? "" : facet.getFacetProperties().SELECTED_BUILD_VARIANT;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            if (column != VARIANT_COLUMN) {
                return false;
            }
            HarmonyFacet facet = HarmonyFacet.getInstance(myModules.get(row));
            HarmonyModuleModel model = facet == null ? null : facet.getHarmonyModuleModel();
            if (model != null) {
                // The variant column has one editor for all rows, so it is replaced with a combo
                // box of this row's variants each time JTable asks whether the cell can be edited,
                // just before editing starts.
                myTable.getColumnModel().getColumn(VARIANT_COLUMN).setCellEditor(
                        new DefaultCellEditor(new JComboBox<>(model.getVariantNames().toArray(new String[0]))));
            }
            return model != null;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // A null value, such as a combo box with nothing chosen, changes nothing.
            if (column == VARIANT_COLUMN && value != null) {
                selectVariant(myModules.get(row), value.toString());
            }
        }
    }
}
