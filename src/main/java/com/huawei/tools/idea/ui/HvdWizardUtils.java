/*
 * Builds the single-step wizard dialogs that create, edit or duplicate a local virtual device
 * around an HvdOptionsModel. Edit mode is flagged on the model before the step is built, and a
 * copy passes the source device so the step can preselect a matching template. The step binds the
 * name field two-way to the model and validates it. Choosing an entry in the template combo writes
 * that device and its system image into the model, and the system image gets its root set to the
 * stored SDK path.
 */
package com.huawei.tools.idea.ui;

import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.observable.BindingsManager;
import com.android.tools.idea.observable.core.ObservableBool;
import com.android.tools.idea.observable.ui.TextProperty;
import com.huawei.tools.idea.hvdmanager.HvdNameVerifier;
import com.huawei.tools.idea.hvdmanager.HvdOptionsModel;
import com.huawei.tools.idea.hvdmanager.hardware.Screen;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.wizard.model.HvdModelWizardDialog;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the wizards that create, edit and duplicate a local virtual device.
 */
public final class HvdWizardUtils {
    private static final String TITLE = "Virtual Device Configuration";

    private HvdWizardUtils() {
    }

    /**
     * Every factory ends in a dialog holding one ConfigureHvdOptionsStep; this overload uses the
     * caller's model as it is.
     */
    @NotNull
    public static HvdModelWizardDialog createAvdWizard(@NotNull JComponent parent, @Nullable Project project,
        @NotNull HvdOptionsModel model) {
        ModelWizard wizard = new ModelWizard.Builder().addStep(new ConfigureHvdOptionsStep(model)).build();
        return new HvdModelWizardDialog(wizard, TITLE, project);
    }

    /**
     * The wizard that edits the device.
     */
    @NotNull
    public static HvdModelWizardDialog createAvdWizard(@NotNull JComponent parent, @Nullable Project project,
        @Nullable HvdInfo hvdInfo) {
        HvdOptionsModel model = new HvdOptionsModel(hvdInfo);
        // Edit mode must be set before the step is constructed, because the constructor reads it
        // to decide whether to apply the selected template to the model.
        model.isInEditMode().set(true);
        return createAvdWizard(parent, project, model);
    }

    /**
     * The wizard that makes a copy of the device.
     */
    @NotNull
    public static HvdModelWizardDialog createAvdWizardForDuplication(@NotNull JComponent parent,
        @Nullable Project project, @Nullable HvdInfo hvdInfo) {
        HvdOptionsModel model = new HvdOptionsModel(hvdInfo);
        // Marked as a copy before the step is built; the device info is passed on as well so the
        // step can preselect the template with the same screen.
        model.setAsCopy();
        ModelWizard wizard =
            new ModelWizard.Builder().addStep(new ConfigureHvdOptionsStep(model, hvdInfo)).build();
        return new HvdModelWizardDialog(wizard, TITLE, project);
    }

    /**
     * The device's name and its template, whose hardware and system image it gets.
     */
    private static final class ConfigureHvdOptionsStep extends ModelWizardStep<HvdOptionsModel> {
        /**
         * Zero rows with two columns gives as many rows as needed, each a label followed by its
         * field, with 8-pixel gaps.
         */
        private final JPanel myPanel = new JPanel(new GridLayout(0, 2, 8, 8));

        private final JTextField myName = new JTextField();

        private final JComboBox<Device> myTemplates = new JComboBox<>();

        private final BindingsManager myBindings = new BindingsManager();

        private final ValidatorPanel myValidatorPanel;

        ConfigureHvdOptionsStep(@NotNull HvdOptionsModel model) {
            this(model, null);
        }

        /**
         * A copy starts from the template whose screen is the copied device's, or from the first
         * template where none is.
         */
        ConfigureHvdOptionsStep(@NotNull HvdOptionsModel model, @Nullable HvdInfo copied) {
            super(model, TITLE);
            myPanel.add(new JLabel("Name"));
            myPanel.add(myName);
            myPanel.add(new JLabel("Device"));
            myPanel.add(myTemplates);
            List<Device> devices = DeviceTemplateManager.getInstance().getDevices();
            // Adding to an empty combo selects the first item, so the first template starts out
            // selected.
            devices.forEach(myTemplates::addItem);
            if (copied != null) {
                // The listener is not attached yet, so this preselection doesn't write to the
                // model by itself.
                devices.stream().filter(device -> hasScreenOf(device, copied)).findFirst()
                    .ifPresent(myTemplates::setSelectedItem);
            }
            myTemplates.setRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                    // Shows the device name instead of the Device object's toString.
                    Object name = value instanceof Device ? ((Device) value).getName() : value;
                    return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
                }
            });
            // Attached after the combo is filled, so filling it fires nothing; only later changes
            // call selectTemplate.
            myTemplates.addActionListener(event -> selectTemplate());
            myValidatorPanel = new ValidatorPanel(this, myPanel);
            TextProperty name = new TextProperty(myName);
            myBindings.bindTwoWay(name, model.hvdDisplayName());
            // A name must pass both the character check and the length check; otherwise the error
            // lists the allowed characters.
            myValidatorPanel.registerValidator(name, value -> HvdNameVerifier.isValidForDevEcoNamed(value)
                && HvdNameVerifier.isAllowDeviceNameLength(value) ? Validator.Result.OK
                : new Validator.Result(Validator.Severity.ERROR,
                    "Names may only have " + HvdNameVerifier.getDevEcoNameAllowedCharacters()));
            // This pushes the initial selection into the model for new devices and copies; in edit
            // mode the model keeps the device it was loaded with.
            if (!model.isInEditMode().get() && !devices.isEmpty()) {
                selectTemplate();
            }
        }

        private static boolean hasScreenOf(Device template, HvdInfo hvdInfo) {
            Screen screen = template.getHardware().getScreen();
            // The template's numbers are compared as text, e.g. a width of 1080 becomes "1080" and
            // must equal the stored width string exactly.
            return String.valueOf(screen.getWidth()).equals(hvdInfo.getScreenWidth())
                && String.valueOf(screen.getHeight()).equals(hvdInfo.getScreenHeight())
                && String.valueOf(screen.getDpi()).equals(hvdInfo.getScreenDensity());
        }

        private void selectTemplate() {
            Device template = (Device) myTemplates.getSelectedItem();
            if (template != null) {
                // Runs on every combo change, so the model always follows the shown template.
                getModel().getDevice().setValue(template);
                SystemImage systemImage = template.getSystemImage();
                if (systemImage != null) {
                    // The images the SDK manager installed are found under the SDK location.
                    systemImage.setSystemImageRootPath(
                        PropertiesComponent.getInstance().getValue(CommonProjectUtil.HUAWEI_SDK_PATH_KEY, ""));
                }
                // A template without a system image clears the model's image rather than keeping
                // the previous one.
                getModel().systemImage().setNullableValue(systemImage);
            }
        }

        @NotNull
        @Override
        protected JComponent getComponent() {
            return myValidatorPanel;
        }

        @NotNull
        @Override
        protected ObservableBool canGoForward() {
            // Going forward is only possible while the validator panel reports no errors.
            return myValidatorPanel.hasErrors().not();
        }

        @Override
        public void dispose() {
            // Releases the name binding when the step is disposed.
            myBindings.releaseAll();
        }
    }
}
