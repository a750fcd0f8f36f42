package com.huawei.codecomplete.app.ui;

import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.Configurable;

import java.util.Objects;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * Provides controller functionality for application settings.
 */
public class JavaAssistSettingsConfigurable implements Configurable {
	private JavaAssistSettingsComponent myComponent;
	/**
	 * A clone of the stored settings that the UI edits; the stored instance changes only in apply.
	 */
	private SmartAssistSettings workingCopy;

	@Nls(capitalization = Nls.Capitalization.Title)
	@Override
	public String getDisplayName() {
		return "Roma SmartAssist Java";
	}

	@Nullable
	@Override
	public JComponent createComponent() {
		myComponent = new JavaAssistSettingsComponent();
		// Loads a fresh working copy at once, so the new panel shows the current stored values.
		reset();
		return myComponent.getPanel();
	}

	@Override
	public void reset() {
		try {
			// Before createComponent or after disposeUIResources there is no panel to fill, so the
			// working copy is kept as it is.
			if (myComponent != null) {
				workingCopy = SmartAssistSettings.getInstance().clone();
				myComponent.setInput(workingCopy);
			}
		} catch (CloneNotSupportedException e) {
			Logger.getInstance(getClass()).error(e);
		}
	}

	@Override
	public boolean isModified() {
		// compare stored settings with the working copy edited in the UI
		return !Objects.equals(SmartAssistSettings.getInstance(), workingCopy);
	}

	/**
	 * When we apply a change, the edited working copy is applied to the settings service.
	 */
	@Override
	public void apply() {
		SmartAssistSettings.getInstance().apply(workingCopy);
	}

	@Override
	public void disposeUIResources() {
		myComponent = null;
	}
}
