// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.tree;

import com.intellij.psi.TokenType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** An immutable set of element types. */
public class TokenSet {
    public static final TokenSet EMPTY = new TokenSet(new LinkedHashSet<>(), false);
    public static final TokenSet ANY = new TokenSet(new LinkedHashSet<>(), true);
    public static final TokenSet WHITE_SPACE = create(TokenType.WHITE_SPACE);

    private final Set<IElementType> types;
    private final boolean any;

    private TokenSet(Set<IElementType> types, boolean any) {
        this.types = types;
        this.any = any;
    }

    public static TokenSet create(IElementType... types) {
        return new TokenSet(new LinkedHashSet<>(Arrays.asList(types)), false);
    }

    public static TokenSet orSet(TokenSet... sets) {
        Set<IElementType> all = new LinkedHashSet<>();
        boolean any = false;
        for (TokenSet set : sets) {
            all.addAll(set.types);
            any |= set.any;
        }
        return new TokenSet(all, any);
    }

    public static TokenSet andSet(TokenSet a, TokenSet b) {
        Set<IElementType> all = new LinkedHashSet<>();
        // Only a's listed types are walked, so when a is an ANY set (which lists no types in this
        // stub) the result is empty, unlike the IDE's intersection, which keeps b's types.
        for (IElementType type : a.getTypes()) {
            if (b.contains(type)) {
                all.add(type);
            }
        }
        return new TokenSet(all, a.any && b.any);
    }

    public static TokenSet andNot(TokenSet a, TokenSet b) {
        if (a.any) {
            // Every type but b's, as the host's ANY less b.
            return new TokenSet(new LinkedHashSet<>(), true) {
                @Override
                public boolean contains(IElementType type) {
                    return super.contains(type) && !b.contains(type);
                }
            };
        }
        Set<IElementType> all = new LinkedHashSet<>(a.types);
        all.removeAll(b.types);
        return new TokenSet(all, false);
    }

    public boolean contains(IElementType type) {
        return type != null && (any || types.contains(type));
    }

    public IElementType[] getTypes() {
        return types.toArray(new IElementType[0]);
    }

    @Override
    public String toString() {
        // An ANY set prints as "ANY" in this stub, while the IDE's toString prints the array of
        // its types.
        return any ? "ANY" : types.toString();
    }
}
