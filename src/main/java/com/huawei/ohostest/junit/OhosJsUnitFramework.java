/*
 * Describes the JS unit test framework: its display name and icon, the two file templates it
 * names, and a new CreateJsGenerator for each call. The descriptors only name the templates by
 * file name.
 */
package com.huawei.ohostest.junit;

import com.huawei.ohostest.config.CreateGenerator;
import com.huawei.ohostest.config.CreateJsGenerator;
import com.huawei.ohostest.utils.IconUtills;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The JS unit test framework of HarmonyOS JS modules; its tests are written by CreateJsGenerator.
 */
public class OhosJsUnitFramework extends OhosTestFramework {
    @NotNull
    @Override
    public String getName() {
        return "HarmonyJSUnit";
    }

    @NotNull
    @Override
    public Icon getIcon() {
        return IconUtills.HARMONYOS_JSUNIT_SVG;
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor() {
        // Each call makes a new descriptor; the template is found by this exact file name.
        return Optional.of(new FileTemplateDescriptor("HarmonyJSUnit Test Class.js"));
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor() {
        return Optional.of(new FileTemplateDescriptor("HarmonyJSUnit Test Method.js"));
    }

    @NotNull
    @Override
    public CreateGenerator getGenerator() {
        // A new generator is returned on every call, so no generator state is shared between
        // tests.
        return new CreateJsGenerator();
    }
}
