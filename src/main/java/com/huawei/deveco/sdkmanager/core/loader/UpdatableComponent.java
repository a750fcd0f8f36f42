/*
 * Pairs the installed copy and the remote copy of one component so callers can tell whether an
 * update exists. At least one side is non-null from construction. getExist prefers the local side,
 * and path, version and ordering all come from that side.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.util.Objects;

public class UpdatableComponent implements Comparable<UpdatableComponent> {
    private Component local;
    private Component remote;

    public UpdatableComponent(Component localComponent, Component remoteComponent) {
        if (localComponent == null && remoteComponent == null) {
            // Keeps the invariant that getExist never returns null.
            throw new NullPointerException("Local and remote cannot be null at the same time.");
        }
        local = localComponent;
        remote = remoteComponent;
    }

    public Component getLocal() {
        return local;
    }

    /**
     * Fills only an empty slot; once set, the local side cannot be replaced or cleared.
     */
    public void setLocal(Component local) {
        if (this.local == null) {
            this.local = local;
        }
    }

    /**
     * Fills only an empty slot; once set, the remote side cannot be replaced or cleared.
     */
    public void setRemote(Component remote) {
        if (this.remote == null) {
            this.remote = remote;
        }
    }

    public Component getRemote() {
        return remote;
    }

    public Component getExist() {
        return local == null ? remote : local;
    }

    public String getPath() {
        return getExist().getPath();
    }

    public String getVersion() {
        return getExist().getVersion();
    }

    /**
     * True only when both sides exist and the local copy compares lower than the remote one.
     */
    public boolean isUpdatable() {
        if (local == null || remote == null) {
            return false;
        }
        return local.compareTo(remote) < 0;
    }

    public boolean hasLocal() {
        return local != null;
    }

    public boolean hasRemote() {
        return remote != null;
    }

    @Override
    public int compareTo(UpdatableComponent o) {
        return getExist().compareTo(o.getExist());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!(o instanceof UpdatableComponent)) {
            return false;
        }
        UpdatableComponent that = (UpdatableComponent) o;
        // Both sides must match, so compareTo returning zero does not imply equals.
        return Objects.equals(local, that.local) && Objects.equals(remote, that.remote);
    }

    @Override
    public int hashCode() {
        return Objects.hash(local, remote);
    }
}
