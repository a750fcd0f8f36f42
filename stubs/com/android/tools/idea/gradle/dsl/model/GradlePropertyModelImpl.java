// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.PasswordPropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;

/** A named property of a DSL block; reading a missing one gives null. */
public class GradlePropertyModelImpl implements ResolvedPropertyModel, PasswordPropertyModel {
    private final GradlePropertiesDslElement holder;
    private final String name;

    public GradlePropertyModelImpl(GradlePropertiesDslElement holder, String name) {
        this.holder = holder;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String valueAsString() {
        Object value = holder.getLiteralValue(name);
        return value == null ? null : value.toString();
    }

    @Override
    public void setValue(Object value) {
        holder.setLiteralValue(name, value);
    }

    @Override
    public void delete() {
        holder.removeProperty(name);
    }
}
