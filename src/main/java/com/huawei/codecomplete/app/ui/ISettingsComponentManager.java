package com.huawei.codecomplete.app.ui;

import java.lang.reflect.Field;

import javax.swing.JComponent;

/**
 * Turns settings fields into Swing editors; either method may return null for fields it does not
 * support.
 */
public interface ISettingsComponentManager {

	/**
	 * Creates a label for specified field
	 */
	JComponent createLabel(Field field);

	/**
	 * Creates a JComponent for storing the value of specified object's field
	 */
	JComponent createComponent(Field field);

	/**
	 * Sets the data to the displayed UI fields.
	 */
	void setInput(Object input);
}
