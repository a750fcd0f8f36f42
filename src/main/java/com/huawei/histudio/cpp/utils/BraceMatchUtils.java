package com.huawei.histudio.cpp.utils;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.Stack;

import org.jetbrains.annotations.NotNull;

/**
 * BraceMatchUtils
 *
 */
public class BraceMatchUtils {
    /**
     * Check whether has matched braces
     *
     * @param lexer highlighter iterator
     * @param leftBrace left brace
     * @param rightBrace right brace
     * @param forward forward
     * @return true or false
     */
    public static boolean braceMatched(HighlighterIterator lexer, IElementType leftBrace, IElementType rightBrace, boolean forward){
        // The iterator must start on the brace to match; its type is the first nesting level. The
        // iterator is left on the closing brace when one is found. Example: forward over "( a ( b
        // ) )": push, push, pop, pop, then true.
        final Stack<IElementType> myBraceStack = new Stack<>();
        myBraceStack.push(lexer.getTokenType());

        while (true){
            moveIterator(lexer, forward);

            // Running off the text before the depth returns to zero means no match.
            if (lexer.atEnd()) {
                return false;
            }
            IElementType tokenType = lexer.getTokenType();
            if (tokenType == leftBrace) {
                myBraceStack.push(tokenType);
            } else if (tokenType == rightBrace) {
                myBraceStack.pop();
                if (myBraceStack.isEmpty()) {
                    return true;
                }
            }
        }
    }

    /**
     * Find Most match brace offset
     *
     * @param lexer highlighter iterator
     * @param leftBrace left brace
     * @param rightBrace right brace
     * @param forward forward
     * @return offset
     */
    public static int findMostBrace(HighlighterIterator lexer, IElementType leftBrace, IElementType rightBrace, boolean forward) {
        // Scans to the end in the chosen direction. Every right brace without a pending left brace
        // overwrites the offset, so the last such one wins. Forward over "a ) b ) (" yields 5, and
        // -1 if there is none.
        int offset = -1;
        final Stack<IElementType> myBraceStack = new Stack<>();
        while (!lexer.atEnd()) {
            IElementType tokenType = lexer.getTokenType();
            if (tokenType == rightBrace) {
                if (myBraceStack.isEmpty()) {
                    offset = lexer.getStart();
                } else {
                    myBraceStack.pop();
                }
            } else if (tokenType == leftBrace) {
                myBraceStack.push(lexer.getTokenType());
            }
            moveIterator(lexer, forward);
        }
        return offset;
    }


    private static void moveIterator(@NotNull HighlighterIterator iterator, boolean forward) {
        if(forward) {
            iterator.advance();
        } else{
            iterator.retreat();
        }
    }
}
