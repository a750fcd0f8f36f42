// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Lexes the whole text first, hands the parser the tokens other than whitespace and comments, and
 * records its markers in order. getTreeBuilt() turns the markers into nodes: a node starts at its
 * first token and ends after its last one, so whitespace and comments at its edges go to the parent.
 */
public class PsiBuilderImpl extends UserDataHolderBase implements PsiBuilder {
    private final Project project;
    private final CharSequence text;
    private final TokenSet whitespaces;
    private final TokenSet comments;
    private final List<IElementType> types = new ArrayList<>();
    private final List<Integer> starts = new ArrayList<>();
    private final List<Object> production = new ArrayList<>();
    private int current;
    private ASTNode built;

    public PsiBuilderImpl(Project project, ParserDefinition definition, Lexer lexer, CharSequence text) {
        this(project, definition.getWhitespaceTokens(), definition.getCommentTokens(), lexer, text);
    }

    public PsiBuilderImpl(ParserDefinition definition, Lexer lexer, CharSequence text) {
        this(null, definition, lexer, text);
    }

    public PsiBuilderImpl(Project project, TokenSet whitespaces, TokenSet comments, Lexer lexer, CharSequence text) {
        this.project = project;
        this.text = text;
        this.whitespaces = whitespaces;
        this.comments = comments;
        lexer.start(text, 0, text.length(), 0);
        int end = 0;
        while (lexer.getTokenType() != null && end < text.length()) {
            int start = lexer.getTokenStart();
            if (start > end) {
                types.add(TokenType.BAD_CHARACTER);
                starts.add(end);
            }
            if (lexer.getTokenEnd() > Math.max(start, end)) {
                types.add(lexer.getTokenType());
                starts.add(Math.max(start, end));
                end = lexer.getTokenEnd();
            }
            lexer.advance();
        }
        if (end < text.length()) {
            types.add(TokenType.BAD_CHARACTER);
            starts.add(end);
        }
        starts.add(text.length());
    }

    private boolean isSkipped(IElementType type) {
        return whitespaces.contains(type) || comments.contains(type);
    }

    private void skipWhitespace() {
        while (current < types.size() && isSkipped(types.get(current))) {
            current++;
        }
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public CharSequence getOriginalText() {
        return text;
    }

    @Override
    public void advanceLexer() {
        skipWhitespace();
        if (current < types.size()) {
            current++;
        }
    }

    @Override
    public IElementType getTokenType() {
        skipWhitespace();
        return current < types.size() ? types.get(current) : null;
    }

    @Override
    public String getTokenText() {
        skipWhitespace();
        return current < types.size() ? text.subSequence(starts.get(current), starts.get(current + 1)).toString() : null;
    }

    @Override
    public int getCurrentOffset() {
        skipWhitespace();
        return starts.get(current);
    }

    @Override
    public void remapCurrentToken(IElementType type) {
        skipWhitespace();
        if (current < types.size()) {
            types.set(current, type);
        }
    }

    @Override
    public IElementType lookAhead(int steps) {
        skipWhitespace();
        int index = current;
        for (int left = steps; index < types.size(); index++) {
            if (!isSkipped(types.get(index)) && left-- == 0) {
                return types.get(index);
            }
        }
        return null;
    }

    @Override
    public IElementType rawLookup(int steps) {
        int index = current + steps;
        return index >= 0 && index < types.size() ? types.get(index) : null;
    }

    @Override
    public int rawTokenTypeStart(int steps) {
        int index = Math.max(0, Math.min(current + steps, types.size()));
        return starts.get(index);
    }

    @Override
    public int rawTokenIndex() {
        return current;
    }

    @Override
    public Marker mark() {
        if (!production.isEmpty()) {
            skipWhitespace();
        }
        StartMarker marker = new StartMarker(current);
        production.add(marker);
        return marker;
    }

    @Override
    public void error(String messageText) {
        mark().error(messageText);
    }

    @Override
    public boolean eof() {
        return getTokenType() == null;
    }

    /**
     * The flag is ignored here, while the host's builder keeps it and runs extra checks on how
     * markers are used.
     */
    @Override
    public void setDebugMode(boolean dbgMode) {
    }

    /** The end of a node that ends at the current token: before the whitespace and comments that precede it. */
    private int trimmedEnd(int start, int end) {
        while (end > start && isSkipped(types.get(end - 1))) {
            end--;
        }
        return end;
    }

    @Override
    public ASTNode getTreeBuilt() {
        if (built != null) {
            return built;
        }
        if (production.isEmpty() || !(production.get(0) instanceof StartMarker)) {
            throw new IllegalStateException("Parser produced no root marker");
        }
        StartMarker rootMarker = (StartMarker) production.get(0);
        Deque<CompositeElement> stack = new ArrayDeque<>();
        int lexeme = 0;
        for (Object item : production) {
            if (item instanceof StartMarker) {
                StartMarker marker = (StartMarker) item;
                if (marker.done == null) {
                    throw new IllegalStateException("Marker not done: " + marker.start);
                }
                if (marker == rootMarker) {
                    CompositeElement root = marker.type instanceof IFileElementType
                            ? new FileElement(marker.type) : new CompositeElement(marker.type);
                    rootMarker.node = root;
                    stack.push(root);
                    continue;
                }
                lexeme = addTokens(stack.peek(), lexeme, marker.start);
                if (marker.collapse) {
                    int end = Math.max(marker.end, lexeme);
                    CharSequence collapsed = text.subSequence(starts.get(lexeme), starts.get(end));
                    stack.peek().rawAddChild(leaf(marker.type, collapsed));
                    lexeme = end;
                    continue;
                }
                // Every node other than an error element is a plain CompositeElement here, whereas
                // the host lets an element type that makes its own composite node create it.
                CompositeElement node = marker.type == TokenType.ERROR_ELEMENT
                        ? new PsiErrorElementImpl(marker.errorMessage) : new CompositeElement(marker.type);
                stack.peek().rawAddChild(node);
                stack.push(node);
            } else {
                StartMarker marker = ((DoneMarker) item).marker;
                if (marker.collapse) {
                    continue;
                }
                lexeme = addTokens(stack.peek(), lexeme, marker == rootMarker ? types.size() : marker.end);
                stack.pop();
                if (marker == rootMarker) {
                    built = marker.node;
                }
            }
        }
        if (built == null) {
            throw new IllegalStateException("Root marker not done last");
        }
        return built;
    }

    private int addTokens(CompositeElement parent, int from, int to) {
        for (int i = from; i < to; i++) {
            IElementType type = types.get(i);
            CharSequence tokenText = text.subSequence(starts.get(i), starts.get(i + 1));
            TreeElement leaf = whitespaces.contains(type) ? new PsiWhiteSpaceImpl(type, tokenText)
                    : comments.contains(type) ? new PsiCommentImpl(type, tokenText) : leaf(type, tokenText);
            parent.rawAddChild(leaf);
        }
        return Math.max(from, to);
    }

    /** A token node: the leaf its type makes, else a plain one. */
    private static TreeElement leaf(IElementType type, CharSequence text) {
        // A type that does not make its own leaf always becomes a LeafPsiElement here, whereas the
        // host asks the language's AST factory for that leaf.
        return type instanceof com.intellij.psi.tree.ILeafElementType
                ? (TreeElement) ((com.intellij.psi.tree.ILeafElementType) type).createLeafNode(text)
                : new LeafPsiElement(type, text);
    }

    private final class StartMarker implements Marker {
        private int start;
        private int end;
        private IElementType type;
        private DoneMarker done;
        private boolean collapse;
        private String errorMessage;
        private CompositeElement node;

        StartMarker(int start) {
            this.start = start;
        }

        @Override
        public Marker precede() {
            StartMarker marker = new StartMarker(start);
            production.add(production.indexOf(this), marker);
            return marker;
        }

        @Override
        public void drop() {
            production.remove(this);
        }

        @Override
        public void rollbackTo() {
            int index = production.indexOf(this);
            production.subList(index, production.size()).clear();
            current = start;
        }

        private void finish(IElementType type, int end, int insertAt) {
            this.type = type;
            this.end = Math.max(start, trimmedEnd(start, end));
            this.done = new DoneMarker(this);
            if (insertAt < 0) {
                production.add(done);
            } else {
                production.add(insertAt, done);
            }
        }

        @Override
        public void done(IElementType type) {
            finish(type, current, -1);
        }

        @Override
        public void collapse(IElementType type) {
            collapse = true;
            finish(type, current, -1);
        }

        @Override
        public void doneBefore(IElementType type, Marker before) {
            StartMarker next = (StartMarker) before;
            finish(type, next.start, production.indexOf(next));
        }

        @Override
        public void doneBefore(IElementType type, Marker before, String errorMessage) {
            StartMarker next = (StartMarker) before;
            StartMarker error = new StartMarker(next.start);
            production.add(production.indexOf(next), error);
            error.errorMessage = errorMessage;
            error.finish(TokenType.ERROR_ELEMENT, next.start, production.indexOf(next));
            finish(type, next.start, production.indexOf(error));
        }

        @Override
        public void error(String message) {
            errorMessage = message;
            done(TokenType.ERROR_ELEMENT);
        }

        @Override
        public void errorBefore(String message, Marker before) {
            errorMessage = message;
            doneBefore(TokenType.ERROR_ELEMENT, before);
        }

        /**
         * Both binders are ignored here, so whitespace and comments at a node's edges always go to
         * the parent, as with the host's default binders; in the host a custom binder can pull
         * them into the node.
         */
        @Override
        public void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right) {
        }

        @Override
        public IElementType getTokenType() {
            return type;
        }
    }

    private static final class DoneMarker {
        private final StartMarker marker;

        DoneMarker(StartMarker marker) {
            this.marker = marker;
        }
    }
}
