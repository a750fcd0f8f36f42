package com.huawei.ohostest.junit;

import com.huawei.ohostest.config.CreateGenerator;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * A test framework of HarmonyOS tests: its name and icon, the templates of its test classes and methods, and the
 * generator that writes a new test.
 */
public abstract class OhosTestFramework {
    @NotNull
    public abstract String getName();

    @NotNull
    public abstract Icon getIcon();

    public abstract Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor();

    public abstract Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor();

    @NotNull
    public abstract CreateGenerator getGenerator();

    @Override
    public String toString() {
        return getName();
    }
}
