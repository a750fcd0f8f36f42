// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.testIntegration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

/** A test framework that knows its test classes. */
public interface TestFramework {
    ExtensionPointName<TestFramework> EXTENSION_NAME = ExtensionPointName.create("com.intellij.testFramework");

    String getName();

    boolean isTestClass(PsiElement clazz);
}
