// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui.accessibility;

import java.awt.Container;
import java.util.Locale;
import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

/**
 * Passes name, role, states, index, children and locale on to the wrapped context, but not the
 * description, which the host's delegate also passes on.
 */
public abstract class AccessibleContextDelegate extends AccessibleContext {
    private final AccessibleContext context;

    public AccessibleContextDelegate(AccessibleContext context) {
        this.context = context;
    }

    protected abstract Container getDelegateParent();

    @Override
    public String getAccessibleName() {
        return context.getAccessibleName();
    }

    @Override
    public Accessible getAccessibleParent() {
        Container parent = getDelegateParent();
        return parent instanceof Accessible ? (Accessible) parent : null;
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return context.getAccessibleRole();
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        return context.getAccessibleStateSet();
    }

    @Override
    public int getAccessibleIndexInParent() {
        return context.getAccessibleIndexInParent();
    }

    @Override
    public int getAccessibleChildrenCount() {
        return context.getAccessibleChildrenCount();
    }

    @Override
    public Accessible getAccessibleChild(int index) {
        return context.getAccessibleChild(index);
    }

    @Override
    public Locale getLocale() {
        return context.getLocale();
    }
}
