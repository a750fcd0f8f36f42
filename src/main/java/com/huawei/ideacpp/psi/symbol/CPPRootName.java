/*
 * Represents a name anchored at the global scope: it keeps CPPName's segments but reports
 * isFromRoot as true and prints with a leading "::". ROOT, with no segments, is the starting point
 * that other names are appended to, and the append override keeps any append on a rooted name
 * rooted. prefixes and ancestors walk the enclosing scopes in opposite directions, building a
 * fresh rooted name at each step.
 */
package com.huawei.ideacpp.psi.symbol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPRootName extends CPPName {
    /**
     * The empty global scope; the implicit super call passes no segments, giving a zero-length
     * array, and it prints as "::".
     */
    public static final CPPRootName ROOT = new CPPRootName();

    private CPPRootName() {
    }

    private CPPRootName(CPPName.NameSegment[] segments) {
        super(segments);
    }

    @Override
    public boolean isFromRoot() {
        return true;
    }

    /**
     * Copies the combined segments into a new rooted name; a null name gives a rooted copy of
     * this.
     */
    public final CPPRootName appendToRoot(@Nullable CPPName name) {
        return new CPPRootName(super.append(name).segments);
    }

    /**
     * Yields prefixes of growing length starting from the outermost segment, so ::a::b gives ::a
     * then ::a::b. Unlike ancestors, it leaves out the empty root, and an empty name yields
     * nothing.
     */
    public final Iterable<CPPRootName> prefixes() {
        if (this.segments.length == 0) {
            return Collections::emptyIterator;
        }

        List<NameSegment> newSegments = new ArrayList<>();
        List<NameSegment> remainingSegments = new ArrayList<>(Arrays.asList(this.segments));
        return () -> new Iterator<CPPRootName>() {
            @Override
            public boolean hasNext() {
                return !remainingSegments.isEmpty();
            }

            @Override
            public CPPRootName next() {
                // Moves one segment from the remaining list to the prefix being built, so each
                // call returns a name one segment longer than the last.
                newSegments.add(remainingSegments.remove(0));
                return new CPPRootName(newSegments.toArray(new NameSegment[0]));
            }
        };
    }

    /**
     * Yields this name, then the names from its parent outward, ending with the empty root. For
     * example, ::a::b gives ::a::b, ::a, then ::. As with prefixes, each returned Iterable can be
     * walked only once.
     */
    public final Iterable<CPPRootName> ancestors() {
        List<NameSegment> newSegments = new ArrayList<>(Arrays.asList(CPPRootName.this.segments));
        return () -> new Iterator<CPPRootName>() {
            private boolean rootGiven;

            @Override
            public boolean hasNext() {
                return !rootGiven;
            }

            @Override
            public CPPRootName next() {
                CPPRootName name = new CPPRootName(newSegments.toArray(new NameSegment[0]));
                // The empty root is returned once, after which hasNext reports false.
                if (newSegments.isEmpty()) {
                    rootGiven = true;
                } else {
                    newSegments.remove(newSegments.size() - 1);
                }
                return name;
            }
        };
    }

    @Override
    public String toString() {
        return "::" + super.toString();
    }

    public static CPPRootName deserialize(@NotNull DataInputStream in) throws IOException {
        // The stream holds no root flag, so the plain name that is read is re-anchored at the
        // root.
        return new CPPRootName().appendToRoot(CPPName.deserialize(in));
    }

    @Override
    public CPPName append(@Nullable CPPName name) {
        // Routing append through appendToRoot keeps join and every other caller of append from
        // losing the root flag.
        return appendToRoot(name);
    }
}
