// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lexer;

public abstract class LexerBase extends Lexer {
}
