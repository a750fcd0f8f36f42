/*
 * Pairs the newest local and newest remote image for one path and API version; either side may be
 * null, and the pair reports whether the remote one is newer.
 */
package com.huawei.tools.image.loader;

import java.util.Objects;

public class UpdatableImgRepo implements Comparable<UpdatableImgRepo> {
    private SystemImageRepo local;
    private SystemImageRepo remote;

    public UpdatableImgRepo(SystemImageRepo local, SystemImageRepo remote) {
        this.local = local;
        this.remote = remote;
    }

    public SystemImageRepo getLocal() {
        return local;
    }

    public void setLocal(SystemImageRepo local) {
        this.local = local;
    }

    public SystemImageRepo getRemote() {
        return remote;
    }

    public void setRemote(SystemImageRepo remote) {
        this.remote = remote;
    }

    public boolean hasLocal() {
        return local != null;
    }

    public boolean hasRemote() {
        return remote != null;
    }

    public SystemImageRepo getExist() {
        // Prefers the local image; returns null only when both sides are null.
        return local == null ? remote : local;
    }

    // 以存在的镜像包（优先本地）进行比较
    @Override
    public int compareTo(UpdatableImgRepo that) {
        // Compares using the local image where present, so a pair that has a local image is
        // ordered by its installed image.
        return this.getExist().compareTo(that.getExist());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        if (!(other instanceof UpdatableImgRepo)) return false;
        UpdatableImgRepo that = (UpdatableImgRepo) other;
        return Objects.equals(local, that.local) &&
            Objects.equals(remote, that.remote);
    }

    @Override
    public int hashCode() {
        return Objects.hash(local, remote);
    }

    public boolean isUpdatable() {
        // Updatable only when both sides exist and the local image compares strictly below the
        // remote one; equal images are not updatable.
        return local != null && remote != null && local.compareTo(remote) < 0;
    }
}
