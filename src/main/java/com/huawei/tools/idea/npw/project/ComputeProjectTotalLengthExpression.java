package com.huawei.tools.idea.npw.project;

import com.android.tools.idea.observable.ObservableValue;
import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.expressions.Expression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper expression to compute the total length of the project location and package name.
 */
public class ComputeProjectTotalLengthExpression extends Expression<Integer> {
    private StringProperty projectLocation;
    private StringProperty packageName;

    /**
     * Construct the {@link ComputeProjectTotalLengthExpression}.
     */
    public ComputeProjectTotalLengthExpression(
            @Nullable StringProperty projectLocation, @NotNull StringProperty packageName) {
        // The given properties are listed as dependencies, so the length is recomputed when either one
        // changes.
        super(projectLocation == null
                ? new ObservableValue[]{packageName}
                : new ObservableValue[]{projectLocation, packageName});
        this.projectLocation = projectLocation;
        this.packageName = packageName;
    }

    @Override
    public Integer get() {
        // For example, a location of "/home/p" (7) and a package of "com.a" (5) give 12.
        return (projectLocation == null ? 0 : projectLocation.get().length()) + packageName.get().length();
    }
}
