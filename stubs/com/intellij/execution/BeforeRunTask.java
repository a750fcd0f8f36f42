// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution;

import com.intellij.openapi.util.Key;

public abstract class BeforeRunTask<T extends BeforeRunTask<?>> implements Cloneable {
    private final Key<T> providerId;
    // Enabled until disabled, as a configuration factory does with the default tasks it does not want.
    private boolean enabled = true;

    protected BeforeRunTask(Key<T> providerId) {
        this.providerId = providerId;
    }

    public Key<T> getProviderId() {
        return providerId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T clone() {
        try {
            return (T) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
