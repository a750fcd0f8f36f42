/*
 * Lets the user pick one device type and then a template for a new project, and copies that choice
 * into the shared project models. The form built by $$$setupUI$$$ holds a device row and a
 * template gallery, which onWizardStarting fills through WizardUtil. Each device click deselects
 * the other devices, refreshes the gallery and updates two boolean properties. The registered
 * validators turn those properties into errors that block canGoForward. onProceeding then writes
 * flags derived from the selected template's title, plus per-device settings, into
 * NewProjectModuleModel, its render model and NewProjectModel. The dependent steps receive the
 * same model instances, so they see these values.
 */
package com.huawei.tools.idea.npw.project;

import com.android.tools.adtui.util.FormScalingUtil;
import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.google.common.collect.Lists;
import com.huawei.tools.idea.ace.ConfigureNodeJsStep;
import com.huawei.tools.idea.npw.Device;
import com.huawei.tools.idea.npw.TemplateRenderer;
import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.npw.model.NewProjectModuleModel;
import com.huawei.tools.idea.npw.model.RenderTemplateModel;
import com.huawei.tools.idea.npw.project.cpp.ConfigureCppSupportStep;
import com.huawei.tools.idea.npw.template.ConfigureTemplateParametersStep;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.templates.TemplateMetadata;
import com.huawei.tools.idea.wizard.WizardUtil;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.huawei.tools.idea.wizard.project.mgmt.ui.StudioWizardStepPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;

/**
 * In this page, user must choose a template and device on the template selection gallery for their new project.
 */
public class ChooseProjectTemplateStep extends ModelWizardStep<NewProjectModel> {
    /**
     * The module template file.
     */
    private File newHarmonyModuleTemplateFile;
    /**
     * JBScrollPane holding the template gallery.
     */
    private JBScrollPane templatePane;

    /**
     * Scroll pane that shows the device gallery; the constructor narrows its horizontal scroll
     * bar.
     */
    private JBScrollPane devicePanel;
    /**
     * The gallery for templates.
     */
    private Gallery<TemplateRenderer> templateGallery;
    /**
     * The project module model for creating new project.
     */
    private NewProjectModuleModel myNewProjectModuleModel;
    /**
     * The model of the render template.
     */
    private RenderTemplateModel renderModel;
    /**
     * The status of whether the device has been selected.
     */
    private BoolProperty hasDeviceSelected;
    /**
     * The status of whether the template has been selected.
     */
    private BoolProperty hasTemplate;
    /**
     * The root panel for page.
     */
    private JPanel myRootPanel;
    /**
     * Wraps myRootPanel and collects the results of the validators registered below; its error
     * state decides canGoForward.
     */
    @NotNull
    private ValidatorPanel myValidatorPanel;
    /**
     * Panel returned by getComponent; it wraps myValidatorPanel and is scaled once in the
     * constructor.
     */
    @NotNull
    private final StudioWizardStepPanel stepPanel;

    /**
     * Starts empty and is handed to WizardUtil for both galleries, so device selection and gallery
     * filtering work on the same list.
     */
    private ArrayList<Device> devices;

    /**
     * Construct a new instance of the {@link ChooseProjectTemplateStep} class.
     *
     * @param model The new project model to be configured.
     */
    public ChooseProjectTemplateStep(@NotNull NewProjectModel model) {
        super(model, ProjectMgmtBundle.message("wizard.choose.your.ability.template"));
        // Must run before the lines below, because it creates myRootPanel, templatePane and
        // devicePanel, which the validator panel and the scroll bar sizing then use.
        $$$setupUI$$$();
        // Both flags start true, so no error is shown and the step is not blocked before the user
        // clicks a device.
        hasDeviceSelected = new BoolValueProperty(true);
        hasTemplate = new BoolValueProperty(true);
        devices = new ArrayList<>();
        // renderModel is taken from this module model, so onProceeding and the dependent steps
        // share one render model instance.
        myNewProjectModuleModel = new NewProjectModuleModel(getModel());
        renderModel = myNewProjectModuleModel.getExtraRenderTemplateModel();
        myValidatorPanel = new ValidatorPanel(this, myRootPanel);
        stepPanel = new StudioWizardStepPanel(myValidatorPanel);
        FormScalingUtil.scaleComponentTree(this.getClass(), stepPanel);
        // Needs myValidatorPanel to exist already, so it must stay after the validator panel is
        // built.
        registerCommonValidator();
        // A width of -1 leaves the width to the layout and fixes the bar height at 6 scaled
        // pixels.
        devicePanel.getHorizontalScrollBar().setPreferredSize(JBUI.size(-1, 6));
    }

    @NotNull
    @Override
    protected Collection<? extends ModelWizardStep> createDependentSteps() {
        // These steps follow this one in list order, and all of them read the models this step
        // fills in onProceeding.
        return Lists.newArrayList(
            new ConfigureNodeJsStep(renderModel),
            new ConfigureProjectStep(myNewProjectModuleModel, getModel()),
            new ConfigureCppSupportStep(getModel()),
            new ConfigureTemplateParametersStep(renderModel,
                ProjectMgmtBundle.message("wizard.config.ability.title"), Lists.newArrayList()));
    }

    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        // requireNonNull fails at once with a NullPointerException carrying this message if no
        // module template file was returned.
        newHarmonyModuleTemplateFile = WizardUtil.populateFormFactors();
        Objects.requireNonNull(newHarmonyModuleTemplateFile, "HarmonyModuleTemplateFile should not be null");
        // The bundle text is split on commas with no trimming, so "a, b" yields "a" and " b".
        final List<String> devicesName = Arrays.asList(ProjectMgmtBundle.message("all.devices.name").split(","));
        devicePanel.setViewportView(WizardUtil.createDeviceGallery(devices, devicesName));
        // Built after the device gallery, over the same devices list, so the refresh in the click
        // listener can filter templates by the selected device.
        templateGallery = WizardUtil.createGallery(wizard, devices, null, true);
        templatePane.setViewportView(templateGallery);
        // Listeners are attached last, so only devices already in the list at this point react to
        // clicks.
        addDevicesListener();
    }

    @Override
    protected void onProceeding() {
        // If nothing is selected, no model value is written and the models keep their earlier
        // values.
        TemplateRenderer selectedTemplate = templateGallery.getSelectedElement();
        if (selectedTemplate != null) {
            // This title is the only key used to classify the template in the checks below.
            String templateName = selectedTemplate.getTemplateHandle().getMetadata().getTitle();
            myNewProjectModuleModel.setTemplateName(templateName);
            renderModel.isAceTemplate().set(WizardUtil.ACE_ABILITY_NAMES
                    .contains(templateName));
            renderModel.isLiteAceTemplate().set(WizardUtil.LITE_ACE_ABILITY_NAMES
                    .contains(templateName));
            renderModel.isCppTemplate().set(ProjectMgmtBundle.message("template.native.c++.name")
                    .equals(templateName));
            renderModel.isCustomMyApplicationTemplate()
                    .set(WizardUtil.CUSTOM_MYAPPLICATION_TEMPLATES.contains(templateName));
            // The chosen template becomes the main render handle, while the extra render model's
            // handle is cleared to null.
            myNewProjectModuleModel.renderTemplateHandle().setNullableValue(selectedTemplate.getTemplateHandle());
            myNewProjectModuleModel.getExtraRenderTemplateModel().setTemplateHandle(null);
            // The file was already checked in onWizardStarting; this check fails here too if it
            // has become null since then.
            Objects.requireNonNull(newHarmonyModuleTemplateFile, "newHarmonyModuleTemplateFile should not be null");
            myNewProjectModuleModel.moduleTemplateFile().setNullableValue(newHarmonyModuleTemplateFile);
            myNewProjectModuleModel.isACETemplate(WizardUtil.ACE_ABILITY_NAMES
                .contains(templateName));
            myNewProjectModuleModel.isLiteACETemplate(WizardUtil.LITE_ACE_ABILITY_NAMES
                    .contains(templateName));
            myNewProjectModuleModel.isCustomMyApplicationTemplate(WizardUtil.CUSTOM_MYAPPLICATION_TEMPLATES
                    .contains(templateName));
            // Blank templates get no ability package, so this flag is false only for titles listed
            // in BLANK_TEMPLATES.
            myNewProjectModuleModel.containAbilityPackage().set(!WizardUtil.BLANK_TEMPLATES
                    .contains(templateName));
            // Native C++ support on the project model follows the same title test as isCppTemplate
            // above.
            getModel().enableCppSupport()
                    .set(ProjectMgmtBundle.message("template.native.c++.name")
                            .equals(templateName));
            // Clearing first stops platforms from an earlier proceed, after the user went back,
            // from piling up.
            myNewProjectModuleModel.clearSupportPlatform();
            // Each selected device adds its platform, but each iteration overwrites the compile
            // SDK version and release type, so with several devices selected the last one in list
            // order wins.
            devices.stream().filter(Device::isSelected).forEach(device -> {
                String deviceType = device.getName();
                myNewProjectModuleModel.setSupportPlatform(deviceType);
                myNewProjectModuleModel.setSelectedDevice(deviceType);

                // A device type found in USE_LATEST_API_DEVICE gets compile SDK version 5; any
                // other type gets 4.
                getModel().getCompileSdkVersion().setValue(TemplateMetadata.USE_LATEST_API_DEVICE
                        .contains(deviceType) ? 5 : 4);
                // A device type that is missing from the map gets an empty release type.
                getModel().getReleaseType()
                        .set(TemplateMetadata.DEVICE_RELEASE_TYPE_MAP.getOrDefault(deviceType, ""));
            });
            // The module type is always set to "entry" here, whatever template was chosen.
            myNewProjectModuleModel.setModuleType("entry");
        }
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return stepPanel;
    }

    @NotNull
    @Override
    protected ObservableBool canGoForward() {
        // Forward is allowed only while neither validator reports an error.
        return myValidatorPanel.hasErrors().not();
    }

    /**
     * Register common validator for the page.
     */
    public void registerCommonValidator() {
        // An error is shown while no device is selected; the click listener updates this flag.
        myValidatorPanel.registerValidator(hasDeviceSelected,
                new Validator<Boolean>() {
                    @NotNull
                    @Override
                    public Result validate(@NotNull Boolean value) {
                        if (value) {
                            return Result.OK;
                        } else {
                            return new Result(
                                    Validator.Severity.ERROR,
                                    ProjectMgmtBundle.message("wizard.choose.harmony.device.illegal"));
                        }
                    }
                });
        // An error is shown when the refreshed gallery holds no template for the selected device.
        myValidatorPanel.registerValidator(hasTemplate,
                new Validator<Boolean>() {
                    @NotNull
                    @Override
                    public Result validate(@NotNull Boolean value) {
                        if (value) {
                            return Result.OK;
                        } else {
                            return new Result(
                                    Validator.Severity.ERROR,
                                    ProjectMgmtBundle.message("wizard.no.template.to.select"));
                        }
                    }
                });
    }

    /**
     * After each click, the other devices are deselected, the gallery is refreshed and both
     * validation flags are recomputed.
     */
    public void addDevicesListener() {
        devices.forEach(device -> {
            device.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    super.mouseClicked(e);
                    Component selectedDevice = e.getComponent();
                    // Devices are matched by name, so any device sharing the clicked one's name
                    // stays as it is; if the component or its name is null, nothing is deselected
                    // but the refresh still runs.
                    if (selectedDevice != null && selectedDevice.getName() != null) {
                        devices.stream()
                                .filter(d -> !d.getName().equals(selectedDevice.getName()))
                                .forEach(Device::deSelect);
                    }
                    // The refresh must come before the template check, because the template flag
                    // reads the gallery's new size.
                    WizardUtil.refreshGallery(devices, templateGallery, null, true);
                    // Becomes false when a click leaves no device selected.
                    hasDeviceSelected.set(devices.stream().anyMatch(Device::isSelected));
                    hasTemplate.set(templateGallery.getModel().getSize() != 0);
                }
            });
        });
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        myRootPanel = new JPanel();
        // Four rows, each spanning all seven columns: device label, device pane, template label,
        // template pane.
        myRootPanel.setLayout(new GridLayoutManager(4, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myRootPanel.setEnabled(true);
        myRootPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        Font label1Font = this.$$$getFont$$$(null, Font.BOLD, 12, label1.getFont());
        if (label1Font != null) label1.setFont(label1Font);
        label1.setText("Device");
        myRootPanel.add(label1, new GridConstraints(0, 0, 1, 7, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        templatePane = new JBScrollPane();
        templatePane.setBackground(new Color(-1));
        // Only this pane asks to grow vertically, so extra height goes to the template gallery,
        // with a minimum height of 80.
        myRootPanel.add(templatePane, new GridConstraints(3, 0, 1, 7, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(-1, 80), null));
        final JLabel label2 = new JLabel();
        Font label2Font = this.$$$getFont$$$(null, Font.BOLD, 12, label2.getFont());
        if (label2Font != null) label2.setFont(label2Font);
        label2.setText("Template");
        myRootPanel.add(label2, new GridConstraints(2, 0, 1, 7, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        devicePanel = new JBScrollPane();
        devicePanel.setVerticalScrollBarPolicy(20);
        myRootPanel.add(devicePanel, new GridConstraints(1, 0, 1, 7, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel that the validator panel wraps.
        return myRootPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        // Returns null when there is no current font, which is why the callers set the font only
        // when the result is not null.
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            // A requested font name is used only if it can render both 'a' and '1'; otherwise the
            // current font's name is kept.
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        // A negative style or size keeps the current font's value, so (null, BOLD, 12) gives a
        // bold, 12-point copy of the current font.
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }

}
