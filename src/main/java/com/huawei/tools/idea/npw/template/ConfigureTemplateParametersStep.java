/*
 * Builds one row per parameter of the model's template when entered, and rebuilds only when the
 * handle has changed since the last build, so text typed earlier survives going back and forth
 * with the same template. Every edit in a text field revalidates and sets the problem property,
 * which the validator panel turns into an error that blocks Next. Check boxes and choices are
 * never validated. On proceeding each field's value is written into the model's shared value map
 * under the parameter id, where rendering reads it, and a module template is filled from the first
 * given one if none is set yet.
 */
package com.huawei.tools.idea.npw.template;

import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.observable.core.ObservableBool;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.android.tools.idea.projectsystem.NamedModuleTemplate;
import com.huawei.tools.idea.npw.model.RenderTemplateModel;
import com.huawei.tools.idea.npw.validator.ClassNameValidator;
import com.huawei.tools.idea.templates.TemplateMetadata;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.huawei.tools.idea.wizard.project.mgmt.ui.StudioWizardStepPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the values of the template's parameters: a text field, check box or choice each.
 */
public class ConfigureTemplateParametersStep extends ModelWizardStep<RenderTemplateModel> {
    /**
     * A copy, so later changes to the caller's list leave the fallback unchanged.
     */
    private final List<NamedModuleTemplate> myModuleTemplates;

    private final JPanel myParametersPanel = new JPanel(new GridBagLayout());

    private final ValidatorPanel myValidatorPanel;

    private final StudioWizardStepPanel myRootPanel;

    /**
     * The first problem of the values as they stand, empty when there is none.
     */
    private final StringValueProperty myProblem = new StringValueProperty();

    /**
     * Keeps parameter order, so validation reports the first problem in display order.
     */
    private final Map<TemplateMetadata.Parameter, JComponent> myFields = new LinkedHashMap<>();

    /**
     * The template whose rows are shown, compared by reference on entering.
     */
    @Nullable
    private TemplateHandle myShownTemplate;

    /**
     * Stays false when the three-argument constructor is used.
     */
    private boolean myShowOnlyWithParameters;

    public ConfigureTemplateParametersStep(@NotNull RenderTemplateModel model, @NotNull String title,
        @NotNull List<NamedModuleTemplate> moduleTemplates) {
        super(model, title);
        myModuleTemplates = new ArrayList<>(moduleTemplates);
        myValidatorPanel = new ValidatorPanel(this, myParametersPanel);
        myValidatorPanel.registerValidator(myProblem,
            problem -> problem.isEmpty() ? Validator.Result.OK : new Validator.Result(Validator.Severity.ERROR, problem));
        myRootPanel = new StudioWizardStepPanel(myValidatorPanel);
    }

    /**
     * @param showOnlyWithParameters whether the step is left out for a template without parameters
     */
    public ConfigureTemplateParametersStep(@NotNull RenderTemplateModel model, @NotNull String title,
        @NotNull List<NamedModuleTemplate> moduleTemplates, boolean showOnlyWithParameters) {
        this(model, title, moduleTemplates);
        myShowOnlyWithParameters = showOnlyWithParameters;
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return myRootPanel;
    }

    @Override
    protected boolean shouldShow() {
        TemplateHandle handle = getModel().getTemplateHandle();
        // Without a handle the step is always hidden; with the flag set, a template without
        // parameters hides it too.
        return handle != null && (!myShowOnlyWithParameters || !handle.getMetadata().getParameters().isEmpty());
    }

    @Override
    protected void onEntering() {
        TemplateHandle handle = getModel().getTemplateHandle();
        // The same handle, including null twice in a row, skips the rebuild and keeps what the
        // user typed.
        if (handle == myShownTemplate) {
            return;
        }
        myShownTemplate = handle;
        myParametersPanel.removeAll();
        myFields.clear();
        if (handle != null) {
            int row = 0;
            for (TemplateMetadata.Parameter parameter : handle.getMetadata().getParameters()) {
                addRow(parameter, row++);
            }
        }
        // revalidate lays out the rebuilt rows; validateValues then reassesses the new fields, and
        // no text fields leaves the problem empty.
        myParametersPanel.revalidate();
        validateValues();
    }

    private void addRow(TemplateMetadata.Parameter parameter, int row) {
        // A value already in the map, such as one written by an earlier step, wins over the
        // parameter's default.
        Object given = getModel().getTemplateValues().get(parameter.getId());
        String value = given != null ? given.toString() : parameter.getDefault();
        JComponent field;
        if ("boolean".equals(parameter.getType())) {
            // parseBoolean gives false for null and for any text other than "true" in any case.
            JCheckBox checkBox = new JCheckBox(parameter.getName(), Boolean.parseBoolean(value));
            field = checkBox;
        } else if ("enum".equals(parameter.getType())) {
            JComboBox<String> comboBox = new JComboBox<>(parameter.getOptions().toArray(new String[0]));
            if (value != null) {
                // A value that is not among the options leaves the box on its first option.
                comboBox.setSelectedItem(value);
            }
            field = comboBox;
        } else {
            JTextField textField = new JTextField(value == null ? "" : value);
            // Only text fields get listeners, since validation looks at nothing else.
            textField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    validateValues();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    validateValues();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    validateValues();
                }
            });
            field = textField;
        }
        field.setToolTipText(parameter.getHelp());
        myFields.put(parameter, field);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        constraints.insets = new Insets(4, 8, 4, 8);
        constraints.anchor = GridBagConstraints.WEST;
        // Check boxes carry their own text, so they get no separate label.
        if (!(field instanceof JCheckBox)) {
            myParametersPanel.add(new JLabel(parameter.getName()), constraints);
        }
        constraints.gridx = 1;
        // Weight and horizontal fill let the field take the row's spare width.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        myParametersPanel.add(field, constraints);
    }

    private void validateValues() {
        String problem = "";
        for (Map.Entry<TemplateMetadata.Parameter, JComponent> entry : myFields.entrySet()) {
            if (!(entry.getValue() instanceof JTextField)) {
                continue;
            }
            TemplateMetadata.Parameter parameter = entry.getKey();
            String text = ((JTextField) entry.getValue()).getText();
            // A "class" parameter is checked only by the class-name validator, not for emptiness
            // or pattern; warnings leave the problem empty.
            if ("class".equals(parameter.getType())) {
                Validator.Result result = new ClassNameValidator().validate(text);
                problem = result.getSeverity() == Validator.Severity.ERROR ? result.getMessage() : "";
            } else if (text.trim().isEmpty()) {
                problem = parameter.getName() + " must not be empty";
            } else if (parameter.getPattern() != null && !Pattern.matches(parameter.getPattern(), text)) {
                problem = parameter.getName() + " is not valid";
            }
            // Stops at the first problem, so only one is reported at a time.
            if (!problem.isEmpty()) {
                break;
            }
        }
        // Setting the property is what makes the validator panel re-check and update Next.
        myProblem.set(problem);
    }

    @NotNull
    @Override
    protected ObservableBool canGoForward() {
        return myValidatorPanel.hasErrors().not();
    }

    @Override
    protected void onProceeding() {
        Map<String, Object> values = getModel().getTemplateValues();
        myFields.forEach((parameter, field) -> {
            if (field instanceof JCheckBox) {
                // Check boxes store a Boolean, choices and text fields a String; text is trimmed,
                // so "  Main " is stored as "Main".
                values.put(parameter.getId(), ((JCheckBox) field).isSelected());
            } else if (field instanceof JComboBox) {
                values.put(parameter.getId(), String.valueOf(((JComboBox<?>) field).getSelectedItem()));
            } else {
                values.put(parameter.getId(), ((JTextField) field).getText().trim());
            }
        });
        // Only filled when unset, so a module template chosen elsewhere is kept.
        if (getModel().getTemplate().get() == null && !myModuleTemplates.isEmpty()) {
            getModel().getTemplate().set(myModuleTemplates.get(0));
        }
    }
}
