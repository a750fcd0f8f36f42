/*
 * Adds up three string lengths and recomputes when the module name or the package name changes.
 * The project's base path is not a dependency; it is read fresh on each get.
 */
package com.huawei.tools.idea.npw.module;

import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.expressions.Expression;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The length of the project path, the module name and the package name together: how deep the module's
 * source folder goes.
 */
public class ComputeTotalLengthExpression extends Expression<Integer> {
    @Nullable
    private final Project myProject;

    @NotNull
    private final StringProperty myModuleName;

    @NotNull
    private final StringProperty myPackageName;

    public ComputeTotalLengthExpression(@Nullable Project project, @NotNull StringProperty moduleName,
        @NotNull StringProperty packageName) {
        super(moduleName, packageName);
        myProject = project;
        myModuleName = moduleName;
        myPackageName = packageName;
    }

    @Override
    public Integer get() {
        // A null project or base path counts as 0; e.g. "/home/p" (7) + "entry" (5) +
        // "com.example.app" (15) gives 27.
        String basePath = myProject == null ? null : myProject.getBasePath();
        return (basePath == null ? 0 : basePath.length()) + myModuleName.get().length() + myPackageName.get().length();
    }
}
