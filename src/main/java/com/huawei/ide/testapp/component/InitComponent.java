/*
 * IntelliJ application component whose initialization hook does nothing.
 */
package com.huawei.ide.testapp.component;

import com.intellij.openapi.components.ApplicationComponent;

/**
 * 组件
 */

public class InitComponent implements ApplicationComponent {

	@Override
	public void initComponent() {
	}
}
