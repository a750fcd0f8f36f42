/*
 * Shown only while the project model's C++ support flag is on. The user picks one of four
 * standards, the toolchain default first, and leaving the step writes the matching compiler flag
 * to the model's cppFlags.
 */
package com.huawei.tools.idea.npw.project.cpp;

import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * For a native C++ project: the C++ standard its code is compiled with.
 */
public class ConfigureCppSupportStep extends ModelWizardStep<NewProjectModel> {
    private static final String TOOLCHAIN_DEFAULT = "Toolchain Default";

    /**
     * The default is listed first, so it is the initial selection of the box built from this
     * array.
     */
    private static final String[] CPP_STANDARDS = {TOOLCHAIN_DEFAULT, "C++11", "C++14", "C++17"};

    private final JPanel myPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    private final JComboBox<String> myCppStandard = new JComboBox<>(CPP_STANDARDS);

    public ConfigureCppSupportStep(@NotNull NewProjectModel model) {
        super(model, "Customize C++ Support");
        myPanel.add(new JLabel("C++ Standard"));
        myPanel.add(myCppStandard);
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return myPanel;
    }

    @Override
    protected boolean shouldShow() {
        // Read from the model each time, so turning C++ support off hides the step.
        return getModel().enableCppSupport().get();
    }

    /**
     * "C++14" gives the flag "-std=c++14"; the toolchain default gives none.
     */
    @Override
    protected void onProceeding() {
        String standard = String.valueOf(myCppStandard.getSelectedItem());
        // Lower-casing is what turns "C++17" into "-std=c++17"; the default writes an empty
        // string, clearing any earlier flag.
        getModel().cppFlags().set(TOOLCHAIN_DEFAULT.equals(standard) ? "" : "-std=" + standard.toLowerCase(java.util.Locale.ENGLISH));
    }
}
