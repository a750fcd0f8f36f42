// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.xml;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;

/** Splits XML text into tokens: tag delimiters, names, attribute values, text, comments and instructions. */
public class XmlLexer extends LexerBase {
    private CharSequence buffer = "";
    private int end;
    private final List<IElementType> types = new ArrayList<>();
    private final List<Integer> starts = new ArrayList<>();
    private int index;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.end = endOffset;
        types.clear();
        starts.clear();
        index = 0;
        // The initialState argument is ignored, so lexing always begins as if at top level, unlike
        // the host's XML lexer, which resumes from the state it is given.
        tokenize(startOffset);
        starts.add(endOffset);
    }

    private void add(IElementType type, int start) {
        types.add(type);
        starts.add(start);
    }

    private int indexOf(String text, int from) {
        for (int i = from; i + text.length() <= end; i++) {
            boolean match = true;
            for (int j = 0; j < text.length() && match; j++) {
                match = buffer.charAt(i + j) == text.charAt(j);
            }
            if (match) {
                return i;
            }
        }
        return -1;
    }

    private boolean startsWith(String text, int at) {
        return at + text.length() <= end && buffer.subSequence(at, at + text.length()).toString().equals(text);
    }

    private int upTo(String closing, int from) {
        int found = indexOf(closing, from);
        return found < 0 ? end : found + closing.length();
    }

    private void tokenize(int pos) {
        while (pos < end) {
            char ch = buffer.charAt(pos);
            if (startsWith("<!--", pos)) {
                // The whole comment, with its delimiters, is one XML_COMMENT_CHARACTERS token in
                // this stub, where the host's lexer gives separate start, characters and end
                // tokens.
                add(XmlTokenType.XML_COMMENT_CHARACTERS, pos);
                pos = upTo("-->", pos + 4);
            } else if (startsWith("<?", pos)) {
                add(XmlTokenType.XML_PI_CHARACTERS, pos);
                pos = upTo("?>", pos + 2);
            } else if (startsWith("<![CDATA[", pos)) {
                add(XmlTokenType.XML_DATA_CHARACTERS, pos);
                pos = upTo("]]>", pos + 9);
            } else if (startsWith("<!", pos)) {
                add(XmlTokenType.XML_DOCTYPE, pos);
                pos = upTo(">", pos + 2);
            } else if (ch == '<') {
                boolean endTag = startsWith("</", pos);
                add(endTag ? XmlTokenType.XML_END_TAG_START : XmlTokenType.XML_START_TAG_START, pos);
                pos = tag(pos + (endTag ? 2 : 1));
            } else if (Character.isWhitespace(ch)) {
                add(TokenType.WHITE_SPACE, pos);
                while (pos < end && Character.isWhitespace(buffer.charAt(pos))) {
                    pos++;
                }
            } else {
                add(XmlTokenType.XML_DATA_CHARACTERS, pos);
                while (pos < end && buffer.charAt(pos) != '<' && !Character.isWhitespace(buffer.charAt(pos))) {
                    pos++;
                }
            }
        }
    }

    /** Reads the inside of a tag up to and with its closing '>' or '/>'. */
    private int tag(int pos) {
        while (pos < end) {
            char ch = buffer.charAt(pos);
            if (Character.isWhitespace(ch)) {
                add(TokenType.WHITE_SPACE, pos);
                while (pos < end && Character.isWhitespace(buffer.charAt(pos))) {
                    pos++;
                }
            } else if (ch == '>') {
                add(XmlTokenType.XML_TAG_END, pos);
                return pos + 1;
            } else if (startsWith("/>", pos)) {
                add(XmlTokenType.XML_EMPTY_ELEMENT_END, pos);
                return pos + 2;
            } else if (ch == '=') {
                add(XmlTokenType.XML_EQ, pos);
                pos++;
            } else if (ch == '"' || ch == '\'') {
                add(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, pos);
                int close = pos + 1;
                while (close < end && buffer.charAt(close) != ch) {
                    close++;
                }
                if (close > pos + 1) {
                    add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, pos + 1);
                }
                if (close < end) {
                    add(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, close);
                    close++;
                }
                pos = close;
            } else if (ch == '<') {
                return pos;
            } else if (isNameChar(ch)) {
                add(XmlTokenType.XML_NAME, pos);
                while (pos < end && isNameChar(buffer.charAt(pos))) {
                    pos++;
                }
            } else {
                add(XmlTokenType.XML_BAD_CHARACTER, pos);
                pos++;
            }
        }
        return pos;
    }

    private static boolean isNameChar(char ch) {
        return Character.isLetterOrDigit(ch) || ch == ':' || ch == '_' || ch == '-' || ch == '.';
    }

    @Override
    public int getState() {
        // This is always 0 in this stub because the whole range is lexed up front in start, while
        // the host's XML lexer reports its current state so that relexing can restart inside the
        // text.
        return 0;
    }

    @Override
    public IElementType getTokenType() {
        return index < types.size() ? types.get(index) : null;
    }

    @Override
    public int getTokenStart() {
        return starts.get(index);
    }

    @Override
    public int getTokenEnd() {
        return starts.get(Math.min(index + 1, starts.size() - 1));
    }

    @Override
    public void advance() {
        if (index < types.size()) {
            index++;
        }
    }

    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return end;
    }
}
