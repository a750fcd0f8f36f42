/*
 * Represents a file path as an optional root plus a list of non-empty name segments. Backslashes
 * become '/', so the same path built from a File, a Path or a string compares equal. The string
 * constructor does the parsing. The private constructor copies the segment lists that getParent,
 * subpath, resolve and relativize build; these keep this path's root or drop it to make a relative
 * path. Instances are immutable, and equals and hashCode use the root and the segments together.
 */
package com.huawei.deveco.res.utils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file path kept as its '/'-separated segments, so paths compare the same on every platform.
 */
public final class PathString {
    /**
     * '/' for a Unix-style absolute path, a drive prefix such as "C:/", or empty for a relative
     * path.
     */
    private final String root;

    private final List<String> segments;

    public PathString(@NotNull File file) {
        this(file.toPath());
    }

    public PathString(@NotNull Path path) {
        this(path.toString().replace(File.separatorChar, '/'));
    }

    public PathString(@NotNull String portablePath) {
        String path = portablePath.replace('\\', '/');
        String rootPart = "";
        if (path.startsWith("/")) {
            rootPart = "/";
        } else if (path.length() >= 3 && path.charAt(1) == ':' && path.charAt(2) == '/') {
            rootPart = path.substring(0, 3);
        }
        List<String> parts = new ArrayList<>();
        // Empty parts from repeated or trailing slashes are dropped, so "a//b/" gives [a, b] and
        // "/" gives root "/" with no segments.
        for (String part : path.substring(rootPart.length()).split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        this.root = rootPart;
        this.segments = Collections.unmodifiableList(parts);
    }

    private PathString(String root, List<String> segments) {
        this.root = root;
        // Copies the list, so a subList view of another path's segments does not tie the two paths
        // together.
        this.segments = Collections.unmodifiableList(new ArrayList<>(segments));
    }

    public boolean isAbsolute() {
        return !root.isEmpty();
    }

    public int getNameCount() {
        return segments.size();
    }

    @NotNull
    public String segment(int index) {
        return segments.get(index);
    }

    /**
     * The last segment, or "" for a root.
     */
    @NotNull
    public String getFileName() {
        return segments.isEmpty() ? "" : segments.get(segments.size() - 1);
    }

    @Nullable
    public PathString getParent() {
        // A root, or an empty relative path, has no parent; any other parent keeps this path's
        // root.
        return segments.isEmpty() ? null : new PathString(root, segments.subList(0, segments.size() - 1));
    }

    /**
     * The relative path of the segments from begin (inclusive) to end (exclusive).
     */
    @NotNull
    public PathString subpath(int begin, int end) {
        // subList throws IndexOutOfBoundsException for a bad range; the result always drops the
        // root.
        return new PathString("", segments.subList(begin, end));
    }

    @NotNull
    public PathString resolve(@NotNull String relative) {
        List<String> parts = new ArrayList<>(segments);
        // The relative string is parsed as a path and any root it has is ignored, so resolve("/x")
        // appends x.
        parts.addAll(new PathString(relative).segments);
        return new PathString(root, parts);
    }

    /**
     * The path of other relative to this one, which must be a prefix of it.
     */
    @NotNull
    public PathString relativize(@NotNull PathString other) {
        // For example, this /a/b and other /a/b/c/d give c/d, and an equal path gives an empty
        // path.
        if (!root.equals(other.root) || other.segments.size() < segments.size()
                || !other.segments.subList(0, segments.size()).equals(segments)) {
            throw new IllegalArgumentException(other + " is not inside " + this);
        }
        return new PathString("", other.segments.subList(segments.size(), other.segments.size()));
    }

    /**
     * The path with '/' separators.
     */
    @NotNull
    public String getPortablePath() {
        // A non-empty root ends in '/', so joining right after it gives "/a/b" or "C:/a".
        return root + String.join("/", segments);
    }

    /**
     * The path with this platform's separators.
     */
    @NotNull
    public String getNativePath() {
        return getPortablePath().replace('/', File.separatorChar);
    }

    @Nullable
    public Path toPath() {
        // Paths.get throws InvalidPathException for a string this platform cannot parse.
        return Paths.get(getNativePath());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PathString)) {
            return false;
        }
        PathString that = (PathString) other;
        return root.equals(that.root) && segments.equals(that.segments);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {root, segments});
    }

    @Override
    public String toString() {
        return getPortablePath();
    }
}
