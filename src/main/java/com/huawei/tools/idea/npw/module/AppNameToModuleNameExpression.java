/*
 * Recomputes whenever the application name changes, since that property is passed to the
 * superclass as its dependency. With no project there is nothing to clash with, so only the
 * cleaned text is returned. Otherwise a name counts as taken if either ModuleValidator or the
 * project's ModuleManager knows a module by it.
 */
package com.huawei.tools.idea.npw.module;

import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.expressions.Expression;
import com.huawei.tools.idea.npw.validator.ModuleValidator;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A module name from an application name: lower case, letters, digits and underscores only, and
 * numbered from 2 on where the name is taken.
 */
public class AppNameToModuleNameExpression extends Expression<String> {
    @Nullable
    private final Project myProject;

    @NotNull
    private final StringProperty myApplicationName;

    public AppNameToModuleNameExpression(@Nullable Project project, @NotNull StringProperty applicationName) {
        super(applicationName);
        myProject = project;
        myApplicationName = applicationName;
    }

    @Override
    public String get() {
        String base = myApplicationName.get().toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9_]", "");
        // "My App!" cleans to "myapp"; an empty result or a missing project returns that text
        // without any suffix check.
        if (base.isEmpty() || myProject == null) {
            return base;
        }
        String name = base;
        // The base is tried first; if "myapp" is taken, "myapp2", "myapp3" and so on follow until
        // one is free.
        for (int i = 2; isTaken(name); i++) {
            name = base + i;
        }
        return name;
    }

    private boolean isTaken(String name) {
        return ModuleValidator.moduleIsExist(myProject, name)
            || ModuleManager.getInstance(myProject).findModuleByName(name) != null;
    }
}
