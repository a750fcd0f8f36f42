package com.huawei.deveco.res.common.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * One part of a qualifier folder name, such as the locale "zh_CN" or the density "mdpi".
 * checkAndSet parses a folder name segment; getFolderSegment gives it back.
 */
public abstract class ResourceQualifier implements Comparable<ResourceQualifier> {
    private static final Map<Class<?>, ResourceQualifier> NULL_QUALIFIERS = new ConcurrentHashMap<>();

    /**
     * The long name of the qualifier kind.
     */
    public abstract String getName();

    public abstract String getShortName();

    public abstract int since();

    /**
     * Parses one lower-cased folder name segment. On success a new qualifier holding the value is
     * put into config.
     *
     * @param value the segment
     * @param config the configuration to fill
     * @return whether the segment is a value of this qualifier kind
     */
    public abstract boolean checkAndSet(String value, FolderProperty config);

    /**
     * The segment of a folder name, or "" when no value is set.
     */
    @NotNull
    public abstract String getFolderSegment();

    /**
     * The qualifier that stands for "not set" in this kind's slot; one shared instance a kind.
     */
    public ResourceQualifier getNullQualifier() {
        return NULL_QUALIFIERS.computeIfAbsent(getClass(), type -> new NullQualifier(getName(), getShortName()));
    }

    @Override
    public int compareTo(@NotNull ResourceQualifier other) {
        return getFolderSegment().compareTo(other.getFolderSegment());
    }

    @Override
    public String toString() {
        return getFolderSegment();
    }

    private static final class NullQualifier extends ResourceQualifier {
        private final String name;

        private final String shortName;

        NullQualifier(String name, String shortName) {
            this.name = name;
            this.shortName = shortName;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getShortName() {
            return shortName;
        }

        @Override
        public int since() {
            return 1;
        }

        @Override
        public boolean checkAndSet(String value, FolderProperty config) {
            return false;
        }

        @NotNull
        @Override
        public String getFolderSegment() {
            return "";
        }

        @Override
        public ResourceQualifier getNullQualifier() {
            return this;
        }
    }
}
