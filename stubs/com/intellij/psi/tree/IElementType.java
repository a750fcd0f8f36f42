// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import java.util.ArrayList;
import java.util.List;

/** A node or token kind: a debug name and the language it belongs to, numbered in creation order. */
public class IElementType {
    private static final List<IElementType> REGISTRY = new ArrayList<>();
    private final String debugName;
    private final Language language;
    private final short index;

    public IElementType(String debugName, Language language) {
        this.debugName = debugName;
        this.language = language == null ? Language.ANY : language;
        synchronized (REGISTRY) {
            this.index = (short) REGISTRY.size();
            REGISTRY.add(this);
        }
    }

    public String getDebugName() {
        return debugName;
    }

    public Language getLanguage() {
        return language;
    }

    public final short getIndex() {
        return index;
    }

    public static IElementType find(short index) {
        synchronized (REGISTRY) {
            return index >= 0 && index < REGISTRY.size() ? REGISTRY.get(index) : null;
        }
    }

    @Override
    public String toString() {
        return debugName;
    }
}
