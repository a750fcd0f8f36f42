/*
 * Builds the settings panel by asking a BasicSettingsComponentManager for a label and an editor
 * for each field declared on SmartAssistSettings, then stacking them in a FormBuilder form.
 * setInput forwards the object whose values the editors display and edit.
 */
package com.huawei.codecomplete.app.ui;

import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ui.FormBuilder;

import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JavaAssistSettingsComponent {
	private JPanel myMainPanel;
	private final ISettingsComponentManager componentManager;

	public JavaAssistSettingsComponent() throws SecurityException {
		FormBuilder formBuilder = FormBuilder.createFormBuilder();
		componentManager = new BasicSettingsComponentManager();
		
		// Rows appear in getDeclaredFields order, which the JVM does not guarantee to match the
		// order in the source.
		Field[] declaredFields = SmartAssistSettings.class.getDeclaredFields();
		for (Field field : declaredFields) {
			JComponent label = componentManager.createLabel(field);
			JComponent component = componentManager.createComponent(field);
			// A label without an editor is logged as an error and left out of the form.
			if (label != null && component == null) {
				Logger.getInstance(getClass()).error(componentManager.getClass().getName() + "returned null component, but non-null label for field: " + field.getName());
			}
			if (component != null) {
				if (label != null) {
					formBuilder.addLabeledComponent(label, component);
				} else {
					formBuilder.addComponent(component);
				}
			}
		}

		// The empty filler panel takes the extra vertical space, so the rows stay at the top.
		myMainPanel = formBuilder.addComponentFillVertically(new JPanel(), 0).getPanel();
	}

	public JPanel getPanel() {
		return myMainPanel;
	}

	void setInput(SmartAssistSettings input) {
		componentManager.setInput(input);
	}
}
