/*
 * Cursor over a format string that a format parser moves through character by character. peek,
 * next, accept and readNumber move the position forward. savePosition pushes it onto a stack, so
 * acceptWord can back out of a partial match. mark records where the current item began, so error
 * can report the range from the mark to the current position. Reading past the end gives the '\0'
 * character instead of throwing.
 */
package com.huawei.ideacpp.formatString;

import java.util.ArrayList;

public class Parser {
    private ArrayList<Integer> savedPositions;
    private final int length;
    private final String text;
    private int position;
    /**
     * Stays -1 until mark is called, and an error created before that has a getRange of null.
     */
    private int markIndex = -1;

    public Parser(String text) {
        this.savedPositions = new ArrayList<>();
        this.text = text;
        this.position = 0;
        this.length = text.length();
    }

    /**
     * Moves to the character just after the next '%' at or after the current position, so peek
     * then sees what follows it; returns false when no '%' remains.
     */
    public final boolean seekPercent(char endChar) {
        position = text.indexOf('%', position);
        if (position == -1 || position >= length) {
            return false;
        }
        ++position;
        return true;
    }

    public final char peek() {
        if (position >= length) {
            return '\0';
        }
        return text.charAt(position);
    }

    public final char next() {
        if (position >= length) {
            return '\0';
        }
        return text.charAt(position++);
    }

    /**
     * Characters are tried in the given order, and the first that matches the next input is
     * consumed; '\0' means none matched and nothing was consumed.
     */
    public final char expectAnyOf(String characters) {
        for (char chr : characters.toCharArray()) {
            if (accept(chr)) {
                return chr;
            }
        }
        return '\0';
    }

    public final boolean accept(char chr) {
        if (peek() == chr) {
            next();
            return true;
        }
        return false;
    }

    /**
     * On a partial match, such as "hh" against input "h%", the first 'h' is consumed and then
     * restored, so a failed match leaves the position unchanged.
     */
    public final boolean acceptWord(String word) {
        savePosition();
        for (int i = 0; i < word.length(); i++) {
            if (!accept(word.charAt(i))) {
                restorePosition();
                return false;
            }
        }
        discardPosition();
        return true;
    }

    /**
     * Reads consecutive decimal digits: "12d" gives 12 and stops before 'd'; with no digit it
     * returns 0 and consumes nothing.
     */
    public final int readNumber() {
        int ret = 0;
        while (isDigit()) {
            ret = ret * 10 + (next() - (int) '0');
        }
        return ret;
    }

    public final void mark() {
        markIndex = position;
    }

    public final boolean isDigit() {
        return peek() >= '0' && peek() <= '9';
    }

    public final void savePosition() {
        savedPositions.add(position);
    }

    /**
     * Each savePosition must be paired with exactly one discardPosition or restorePosition; both
     * pop the stack in last-in, first-out order.
     */
    public final void discardPosition() {
        savedPositions.remove(savedPositions.size() - 1);
    }

    public final void restorePosition() {
        position = savedPositions.remove(savedPositions.size() - 1);
    }

    public final <T> ParseResultError<T> error(String string) {
        return new ParseResultError<>(string, markIndex, position);
    }
}
