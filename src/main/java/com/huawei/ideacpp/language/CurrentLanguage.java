/*
 * Keeps per-thread parser state for C/C++ parsing: the current language string, a stack of
 * parse-flag frames, single-offset markers for a pending template close and a marked curly brace,
 * two boolean switches, and three offset sets that record failed parse attempts. Every field is a
 * ThreadLocal, so parses on different threads never see each other's state. setLanguage must be
 * called at the start of a parse to reset the stack, the markers and the memo sets. enterState and
 * leaveState then bracket nested contexts, and the other accessors read or update the current
 * thread's values.
 */
package com.huawei.ideacpp.language;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

public class CurrentLanguage {
    /**
     * Has no initial value, so getLanguage returns null on a thread until setLanguage runs there.
     */
    private static ThreadLocal<String> currentLanguage = new ThreadLocal();
    /**
     * Stack of flag frames: the bottom frame comes from freshParseFlags, and enterState and
     * leaveState push and pop above it.
     */
    private static ThreadLocal<Deque<CurrentLanguage.ParseFlags>> currentFlags;
    /**
     * Offset of a pending template close, where -1 means none is pending.
     */
    private static ThreadLocal<Integer> outstandingTemplateCloseAt;
    private static ThreadLocal<Integer> markedCurly;
    private static ThreadLocal<Boolean> baseMarker;
    private static ThreadLocal<Boolean> commitToStructDeclaration;
    /**
     * Offsets recorded by the memoize methods so that a later check at the same offset is answered
     * from the set; the HashSet absorbs duplicate offsets.
     */
    private static ThreadLocal<HashSet<Integer>> knownNotNestedName;
    private static ThreadLocal<HashSet<Integer>> knownNotBraceInitedObject;
    private static ThreadLocal<HashSet<Integer>> knownNotPointerTypeArg;

    public CurrentLanguage() {
    }

    /**
     * Replaces the flag stack with a single fresh frame, sets the template-close marker to -1,
     * sets the curly mark to 0 and empties all three memo sets, so offsets left over from an
     * earlier parse on this thread cannot match.
     */
    public static void setLanguage(String lang) {
        currentLanguage.set(lang);
        currentFlags.set(freshParseFlags());
        outstandingTemplateCloseAt.set(-1);
        markedCurly.set(0);
        knownNotNestedName.get().clear();
        knownNotBraceInitedObject.get().clear();
        knownNotPointerTypeArg.get().clear();
    }

    public static String getLanguage() {
        return currentLanguage.get();
    }

    /**
     * Must be paired with leaveState. Popping past the last frame leaves an empty deque on which
     * peek returns null, and a further pop throws NoSuchElementException.
     */
    public static void enterState() {
        currentFlags.get().push(new CurrentLanguage.ParseFlags());
    }

    public static void leaveState() {
        currentFlags.get().pop();
    }

    /**
     * Reads only the top frame, so a value set in an outer frame is hidden after enterState and
     * visible again after leaveState; an empty stack yields false.
     */
    public static boolean isInTemplateParsing() {
        if (currentFlags.get().peek() == null) {
            return false;
        } else {
            return currentFlags.get().peek().inTemplateParsing;
        }
    }

    /**
     * With an empty stack the call does nothing.
     */
    public static void setInTemplateParsing(boolean inTemp) {
        if (currentFlags.get().peek() != null) {
            currentFlags.get().peek().inTemplateParsing = inTemp;
        }

    }

    public static void markCurly(int offset) {
        markedCurly.set(offset);
    }

    /**
     * Matches the exact offset only. Right after setLanguage the mark is 0, so offset 0 matches
     * until markCurly is called.
     */
    public static boolean isCurlyMarkedAt(int offset) {
        return markedCurly.get().intValue() == offset;
    }

    public static boolean getBaseMarkerState() {
        return baseMarker.get().booleanValue();
    }

    public static void setBaseMarkerState(boolean state) {
        baseMarker.set(Boolean.valueOf(state));
    }

    public static boolean getCommitToStructDeclarationState() {
        return commitToStructDeclaration.get().booleanValue();
    }

    public static void setCommitToStructDeclarationState(boolean state) {
        commitToStructDeclaration.set(Boolean.valueOf(state));
    }

    public static boolean isKnownNotNestedNameAt(int offset) {
        return knownNotNestedName.get().contains(offset);
    }

    public static void memoizeKnownNotNestedNameAt(int offset) {
        knownNotNestedName.get().add(offset);
    }

    public static boolean isKnownNotBraceInitedObjectAt(int offset) {
        return knownNotBraceInitedObject.get().contains(offset);
    }

    public static void memoizeKnownNotBraceInitedObjectAt(int offset) {
        knownNotBraceInitedObject.get().add(offset);
    }

    public static boolean isKnownNotPointerTypeArgAt(int offset) {
        return knownNotPointerTypeArg.get().contains(offset);
    }

    public static void memoizeKnownNotPointerTypeArgAt(int offset) {
        knownNotPointerTypeArg.get().add(offset);
    }

    public static void markOutstandingTemplateClose(int offset) {
        outstandingTemplateCloseAt.set(offset);
    }

    /**
     * One-shot check: after markOutstandingTemplateClose(42), consume(42) returns true and resets
     * the marker to -1, so a second consume(42) returns false. Any other offset returns false and
     * leaves the marker set.
     */
    public static boolean consumeOutstandingTemplateClose(int offset) {
        if (outstandingTemplateCloseAt.get().intValue() == offset) {
            outstandingTemplateCloseAt.set(-1);
            return true;
        } else {
            return false;
        }
    }

    static {
        currentFlags = ThreadLocal.withInitial(CurrentLanguage::freshParseFlags);
        outstandingTemplateCloseAt = ThreadLocal.withInitial(() -> {
            return -1;
        });
        markedCurly = ThreadLocal.withInitial(() -> {
            return 0;
        });
        baseMarker = ThreadLocal.withInitial(() -> {
            return false;
        });
        commitToStructDeclaration = ThreadLocal.withInitial(() -> {
            return false;
        });
        knownNotNestedName = ThreadLocal.withInitial(HashSet::new);
        knownNotBraceInitedObject = ThreadLocal.withInitial(HashSet::new);
        knownNotPointerTypeArg = ThreadLocal.withInitial(HashSet::new);
    }

    /**
     * Builds a stack holding one default frame, so peek on a fresh thread or after setLanguage
     * finds a frame whose inTemplateParsing is false.
     */
    @NotNull
    private static Deque<ParseFlags> freshParseFlags() {
        Deque<CurrentLanguage.ParseFlags> deque = new ArrayDeque();
        deque.push(new CurrentLanguage.ParseFlags());

        return deque;
    }

    private static class ParseFlags {
        boolean inTemplateParsing;

        private ParseFlags() {
            this.inTemplateParsing = false;
        }
    }
}
