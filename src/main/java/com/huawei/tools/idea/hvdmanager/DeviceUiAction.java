/*
 * Gives actions on a device list's templates a shared DeviceProvider and a one-step wizard that
 * edits a template's name and screen. The step's name field is bound to the model both ways, while
 * width, height and diagonal are copied into text fields once and parsed back only when the user
 * moves on. Subclasses decide when they are enabled.
 */
package com.huawei.tools.idea.hvdmanager;

import com.android.tools.idea.observable.BindingsManager;
import com.android.tools.idea.observable.ui.TextProperty;
import com.huawei.tools.idea.wizard.model.HvdModelWizardDialog;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;

import java.awt.GridLayout;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the device templates of a device list.
 */
public abstract class DeviceUiAction extends AbstractAction {
    /**
     * The device list's provider, for subclasses to act on.
     */
    @NotNull
    protected final DeviceProvider myProvider;

    protected DeviceUiAction(@NotNull DeviceProvider provider, @NotNull String text) {
        super(text);
        myProvider = provider;
    }

    /**
     * Declared again as abstract, so each subclass must decide when the action is enabled.
     */
    @Override
    public abstract boolean isEnabled();

    /**
     * Shows the wizard that edits the template's hardware; finishing saves the template.
     */
    protected void showHardwareProfileWizard(@NotNull ConfigureDeviceModel model) {
        // The wizard has this single step; the dialog takes its project from the model.
        ModelWizard wizard = new ModelWizard.Builder().addStep(new ConfigureDeviceStep(model)).build();
        new HvdModelWizardDialog(wizard, "Hardware Profile Configuration", model.getProject()).show();
    }

    /**
     * The template's name and screen.
     */
    private static final class ConfigureDeviceStep extends ModelWizardStep<ConfigureDeviceModel> {
        /**
         * Zero rows means as many rows as needed; two columns hold a label and its field, with 8
         * pixel gaps.
         */
        private final JPanel myPanel = new JPanel(new GridLayout(0, 2, 8, 8));

        private final JTextField myName = new JTextField();

        private final JTextField myWidth = new JTextField();

        private final JTextField myHeight = new JTextField();

        private final JTextField myDiagonal = new JTextField();

        private final BindingsManager myBindings = new BindingsManager();

        ConfigureDeviceStep(@NotNull ConfigureDeviceModel model) {
            super(model, "Hardware Profile Configuration");
            HvdDeviceData data = model.getDeviceData();
            // Each call fills one grid row, so rows appear in this order.
            addRow("Device Name", myName);
            addRow("Resolution Width (px)", myWidth);
            addRow("Resolution Height (px)", myHeight);
            addRow("Screen Size (inch)", myDiagonal);
            // Typing in the name field changes the model's name at once, and a model change shows
            // in the field.
            myBindings.bindTwoWay(new TextProperty(myName), data.name());
            // The numbers are shown as text once; edits reach the model only in onProceeding.
            myWidth.setText(String.valueOf(data.screenResolutionWidth().get()));
            myHeight.setText(String.valueOf(data.screenResolutionHeight().get()));
            myDiagonal.setText(String.valueOf(data.diagonalScreenSize().get()));
        }

        private void addRow(String label, JComponent field) {
            // Label before field, so the pair lands in the left and right columns.
            myPanel.add(new JLabel(label));
            myPanel.add(field);
        }

        @NotNull
        @Override
        protected JComponent getComponent() {
            return myPanel;
        }

        /**
         * Numbers that can't be read keep the values they had.
         */
        @Override
        protected void onProceeding() {
            // Each number is trimmed and parsed on its own, so " 1080 " sets width 1080, and a bad
            // height still leaves the width set.
            HvdDeviceData data = getModel().getDeviceData();
            try {
                data.screenResolutionWidth().set(Integer.parseInt(myWidth.getText().trim()));
            } catch (NumberFormatException e) {
                // The model keeps the number it had.
                getModel().getDeviceData().name().set(myName.getText());
            }
            try {
                data.screenResolutionHeight().set(Integer.parseInt(myHeight.getText().trim()));
            } catch (NumberFormatException e) {
                // The model keeps the number it had.
                getModel().getDeviceData().name().set(myName.getText());
            }
            try {
                // The size is parsed as a double, e.g. "6.1"; width and height must be whole
                // numbers, so "1080.0" is not read for them.
                data.diagonalScreenSize().set(Double.parseDouble(myDiagonal.getText().trim()));
            } catch (NumberFormatException e) {
                // The model keeps the number it had.
                getModel().getDeviceData().name().set(myName.getText());
            }
        }

        @Override
        public void dispose() {
            // Releases the two-way name binding made in the constructor.
            myBindings.releaseAll();
        }
    }
}
