/*
 * Builds the device gallery in the constructor and the template gallery once the wizard starts,
 * and keeps Next enabled only while a template and at least one device are chosen. Clicking a
 * device refreshes the template gallery for the devices now chosen. The step owns two models, the
 * new-module model and the render model, and hands both to its single dependent configure step. On
 * proceeding it writes the choice into both: the template handle into the render model, and the
 * template name, library flag, ACE flags and chosen devices into the module model.
 */
package com.huawei.tools.idea.npw.module;

import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.huawei.tools.idea.npw.Device;
import com.huawei.tools.idea.npw.TemplateRenderer;
import com.huawei.tools.idea.npw.model.NewModuleModel;
import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.npw.model.ProjectSyncInvoker;
import com.huawei.tools.idea.npw.model.RenderTemplateModel;
import com.huawei.tools.idea.npw.project.Gallery;
import com.huawei.tools.idea.npw.template.TemplateHandle;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.wizard.WizardUtil;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The first page of the new module wizard: the devices the module is for and its template.
 */
public class ChooseModuleTemplateStep extends ModelWizardStep.WithoutModel {
    @NotNull
    private final Project myProject;

    @NotNull
    private final NewModuleModel myModuleModel;

    @NotNull
    private final RenderTemplateModel myRenderModel;

    /**
     * Filled by createDeviceGallery in the constructor, one per name in the device list; read when
     * refreshing the gallery, checking the selection and proceeding.
     */
    private final ArrayList<Device> myDevices = new ArrayList<>();

    /**
     * Backs canGoForward; recomputed by updateSelection.
     */
    private final BoolValueProperty myHasSelection = new BoolValueProperty(false);

    private final JPanel myRootPanel = new JPanel(new BorderLayout());

    private final JBScrollPane myTemplatePane = new JBScrollPane();

    /**
     * Null until onWizardStarting, which updateSelection and onProceeding rely on having run.
     */
    private Gallery<TemplateRenderer> myTemplateGallery;

    public ChooseModuleTemplateStep(@NotNull Project project, @NotNull ProjectSyncInvoker projectSyncInvoker) {
        super(ProjectMgmtBundle.message("wizard.new.project.module"));
        myProject = project;
        myModuleModel = new NewModuleModel(project, WizardUtil.populateFormFactors(), projectSyncInvoker);
        // Starts with no template handle or module template; no sync invoker is given, so
        // rendering requests no sync, and files are opened afterwards.
        myRenderModel = new RenderTemplateModel(project, null, NewProjectModel.getSuggestedProjectPackage(project, false),
            null, ProjectMgmtBundle.message("wizard.new.project.module"), null, true);
        // The message is split on commas with no trimming, so a space after a comma stays part of
        // the next name.
        List<String> devicesName = Arrays.asList(ProjectMgmtBundle.message("all.devices.name").split(","));
        JPanel north = new JPanel(new BorderLayout());
        north.add(new JLabel("Device"), BorderLayout.NORTH);
        north.add(new JBScrollPane(WizardUtil.createDeviceGallery(myDevices, devicesName)), BorderLayout.CENTER);
        myRootPanel.add(north, BorderLayout.NORTH);
        myRootPanel.add(myTemplatePane, BorderLayout.CENTER);
    }

    @NotNull
    @Override
    protected Collection<? extends ModelWizardStep> createDependentSteps() {
        // The configure step shares both models, so what onProceeding writes here is what it
        // reads.
        return Collections.singletonList(new ConfigureModuleStep(myModuleModel, myProject, myRenderModel, false,
            ProjectMgmtBundle.message("wizard.new.module.configure.module")));
    }

    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        // Created here rather than in the constructor because it needs the wizard facade.
        myTemplateGallery = WizardUtil.createGallery(wizard, myDevices, myProject, false);
        myTemplateGallery.addListSelectionListener(event -> updateSelection());
        myTemplatePane.setViewportView(myTemplateGallery);
        // Listeners are attached only now, since the handler refreshes the gallery, which did not
        // exist before.
        myDevices.forEach(device -> device.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                WizardUtil.refreshGallery(myDevices, myTemplateGallery, myProject, false);
                updateSelection();
            }
        }));
        // Sets the initial Next state before the user touches anything.
        updateSelection();
    }

    private void updateSelection() {
        myHasSelection.set(myTemplateGallery.getSelectedElement() != null
            && myDevices.stream().anyMatch(Device::isSelected));
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return myRootPanel;
    }

    @NotNull
    @Override
    protected ObservableBool canGoForward() {
        return myHasSelection;
    }

    @Override
    protected void onProceeding() {
        TemplateRenderer selected = myTemplateGallery.getSelectedElement();
        // A missing selection yields no handle and an empty template name rather than failing.
        TemplateHandle handle = selected == null ? null : selected.getTemplateHandle();
        String templateName = selected == null ? "" : selected.toString();
        myRenderModel.setTemplateHandle(handle);
        // The library flag and both ACE flags are derived from the template's display text,
        // matched against WizardUtil's name lists.
        myModuleModel.isLibrary().set(WizardUtil.JAVA_LIBRARY_TEMPLATE.equals(templateName));
        myModuleModel.getTemplateValues().put("templateName", templateName);
        myModuleModel.getTemplateValues().put("isAce", WizardUtil.ACE_ABILITY_NAMES.contains(templateName));
        myModuleModel.getTemplateValues().put("isLiteAce", WizardUtil.LITE_ACE_ABILITY_NAMES.contains(templateName));
        // The same flags go to the render model too, because render reads them from these
        // properties, not from the module model's map.
        myRenderModel.isAceTemplate().set(WizardUtil.ACE_ABILITY_NAMES.contains(templateName));
        myRenderModel.isLiteAceTemplate().set(WizardUtil.LITE_ACE_ABILITY_NAMES.contains(templateName));
        // Cleared so that going back and changing devices leaves no earlier choice behind.
        myModuleModel.getSupportPlatformsList().clear();
        myDevices.stream().filter(Device::isSelected).forEach(device -> {
            myModuleModel.getSupportPlatformsList().add(device.getName());
            // Set for each selected device in turn, so it ends holding the last selected device in
            // list order.
            myModuleModel.getSelectedDevice().set(device.getName());
        });
    }
}
