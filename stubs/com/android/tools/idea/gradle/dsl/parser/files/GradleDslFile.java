// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.files;

import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A build file read into a DSL tree. Standing in for the host's Groovy DSL parser, it reads only nested blocks
 * ("name { ... }") and properties ("name value", "name = value" or "name file('path')"); applying the changes writes
 * them into the file's text where they were read: changed names and values in place, new ones at the end of their
 * block, the rest of the text as it is.
 */
public class GradleDslFile extends GradlePropertiesDslElement {
    private static final Logger LOG = Logger.getInstance(GradleDslFile.class);

    private final VirtualFile file;
    private final Project project;
    private final BuildModelContext context;

    /** The text the tree was read from or last written to. */
    private String text;

    /**
     * Where each element that stands in the text was read: {name start, name end, value start, value end} of a
     * property, {name start, name end, closing brace} of a block; with its name and value as written.
     */
    private Map<GradleDslElement, Object[]> written = new IdentityHashMap<>();

    protected GradleDslFile(VirtualFile file, Project project, String moduleName, BuildModelContext context) {
        super(null, GradleNameElement.create(moduleName));
        this.file = file;
        this.project = project;
        this.context = context;
    }

    public VirtualFile getFile() {
        return file;
    }

    public Project getProject() {
        return project;
    }

    public BuildModelContext getContext() {
        return context;
    }

    /** Reads the file's blocks and properties into the tree. */
    public void parse() {
        // Reads the bytes on disk as UTF-8, so unsaved edits in an open editor are not seen,
        // whereas the host IDE parses the file's PSI.
        if (file == null || !file.exists()) {
            return;
        }
        try {
            text = new String(Files.readAllBytes(file.toNioPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return;
        }
        parse(text, this, written);
    }

    private static void parse(String text, GradlePropertiesDslElement root, Map<GradleDslElement, Object[]> spans) {
        List<Integer> starts = new ArrayList<>();
        List<String> tokens = tokenize(text, starts);
        Deque<GradlePropertiesDslElement> blocks = new ArrayDeque<>();
        blocks.push(root);
        // Statements of any other shape, such as method calls or expressions, are skipped and
        // never enter the tree, whereas the host IDE's parser models them as elements too.
        for (int i = 0; i < tokens.size(); i++) {
            String token = tokens.get(i);
            String next = i + 1 < tokens.size() ? tokens.get(i + 1) : "\n";
            GradlePropertiesDslElement current = blocks.peek();
            int end = starts.get(i) + token.length();
            if ("}".equals(token)) {
                if (blocks.size() > 1) {
                    Object[] block = spans.get(blocks.pop());
                    ((int[]) block[0])[2] = starts.get(i);
                }
            } else if (isWord(token) && "{".equals(next)) {
                GradlePropertiesDslElement block = childBlock(current, token);
                blocks.push(block);
                spans.putIfAbsent(block, new Object[] {new int[] {starts.get(i), end, text.length()}, token, null});
                i++;
            } else if (isWord(token) && "=".equals(next) && i + 2 < tokens.size() && isValue(tokens.get(i + 2))) {
                current.setLiteralValue(token, value(tokens.get(i + 2)));
                spans.put(current.getPropertyElement(token),
                        span(token, starts.get(i), tokens.get(i + 2), starts.get(i + 2)));
                i += 2;
            } else if (isWord(token) && isValue(next)) {
                GradleDslLiteral literal = new GradleDslLiteral(current, GradleNameElement.create(token), value(next));
                current.setNewElement(literal);
                spans.put(literal, span(token, starts.get(i), next, starts.get(i + 1)));
                i++;
            } else if (isWord(token) && "file".equals(next) && i + 3 < tokens.size() && "(".equals(tokens.get(i + 2))
                    && isString(tokens.get(i + 3))) {
                GradleDslLiteral literal = new GradleDslLiteral(current, GradleNameElement.create(token),
                        value(tokens.get(i + 3)));
                current.setNewElement(literal);
                spans.put(literal, span(token, starts.get(i), tokens.get(i + 3), starts.get(i + 3)));
                i += 3;
            }
        }
    }

    private static Object[] span(String name, int nameStart, String value, int valueStart) {
        return new Object[] {new int[] {nameStart, nameStart + name.length(), valueStart, valueStart + value.length()},
            name, value(value)};
    }

    private static GradlePropertiesDslElement childBlock(GradlePropertiesDslElement parent, String name) {
        GradleDslElement existing = parent.getPropertyElement(name);
        if (existing instanceof GradlePropertiesDslElement) {
            return (GradlePropertiesDslElement) existing;
        }
        PropertiesElementDescription description = parent.getChildPropertiesElementDescription(name);
        GradleDslElement created = description == null ? null
                : (GradleDslElement) description.constructor.apply(parent, GradleNameElement.create(name));
        GradlePropertiesDslElement block = created instanceof GradlePropertiesDslElement
                ? (GradlePropertiesDslElement) created
                : new GradleDslBlockElement(parent, GradleNameElement.create(name)) {
                };
        parent.setNewElement(block);
        return block;
    }

    private static boolean isWord(String token) {
        return Character.isJavaIdentifierStart(token.charAt(0));
    }

    private static boolean isString(String token) {
        return token.charAt(0) == '\'' || token.charAt(0) == '"';
    }

    private static boolean isValue(String token) {
        char c = token.charAt(0);
        return isString(token) || Character.isDigit(c) || "true".equals(token) || "false".equals(token);
    }

    private static Object value(String token) {
        if (isString(token)) {
            return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
        }
        if ("true".equals(token) || "false".equals(token)) {
            return Boolean.valueOf(token);
        }
        try {
            return Integer.valueOf(token);
        } catch (NumberFormatException e) {
            return token;
        }
    }

    /** Words, quoted strings, numbers, and one-character symbols, each with its start; comments are dropped. */
    private static List<String> tokenize(String text, List<Integer> starts) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int start = i;
            if (text.startsWith("//", i)) {
                while (i < text.length() && text.charAt(i) != '\n') {
                    i++;
                }
                continue;
            } else if (text.startsWith("/*", i)) {
                int end = text.indexOf("*/", i + 2);
                i = end < 0 ? text.length() : end + 2;
                continue;
            } else if (c == '\'' || c == '"') {
                i++;
                while (i < text.length() && text.charAt(i) != c) {
                    i += text.charAt(i) == '\\' ? 2 : 1;
                }
                i = Math.min(i + 1, text.length());
            } else if (Character.isJavaIdentifierPart(c) || c == '.') {
                while (i < text.length() && (Character.isJavaIdentifierPart(text.charAt(i)) || text.charAt(i) == '.')) {
                    i++;
                }
            } else if (Character.isWhitespace(c) && c != '\n') {
                i++;
                continue;
            } else {
                i++;
            }
            tokens.add(text.substring(start, i));
            starts.add(start);
        }
        return tokens;
    }

    /** Writes the tree's changes into the build file. */
    public void applyChanges() {
        if (text == null) {
            return;
        }
        List<Object[]> edits = new ArrayList<>();
        edits(this, edits);
        if (edits.isEmpty()) {
            return;
        }
        edits.sort((a, b) -> (int) b[0] - (int) a[0]);
        StringBuilder changed = new StringBuilder(text);
        for (Object[] edit : edits) {
            changed.replace((int) edit[0], (int) edit[1], (String) edit[2]);
        }
        try {
            // Writes the new bytes straight to the file, whereas the host IDE's applyChanges edits
            // the build file's PSI.
            file.setBinaryContent(changed.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.warn("Cannot write " + file.getPath() + ": " + e.getMessage());
            return;
        }
        text = changed.toString();
        // Where the elements now stand: the written text read again, its elements taken in the tree's order.
        GradlePropertiesDslElement reread = new GradleDslBlockElement(null, GradleNameElement.create("")) {
        };
        Map<GradleDslElement, Object[]> spans = new IdentityHashMap<>();
        parse(text, reread, spans);
        Map<GradleDslElement, Object[]> now = new IdentityHashMap<>();
        match(this, reread, spans, now);
        written = now;
    }

    /** The edits that bring the block's text to its elements: changed names and values, and new elements. */
    private void edits(GradlePropertiesDslElement block, List<Object[]> edits) {
        StringBuilder added = new StringBuilder();
        String indent = block == this ? "" : indent(((int[]) written.get(block)[0])[0]) + "    ";
        // Children removed from the tree are not taken out of the text here, unlike the host IDE,
        // which deletes their PSI when changes are applied.
        for (GradleDslElement child : block.getAllPropertyElements()) {
            Object[] was = written.get(child);
            if (was == null) {
                render(child, indent, added);
                continue;
            }
            int[] span = (int[]) was[0];
            if (!child.getName().equals(was[1])) {
                edits.add(new Object[] {span[0], span[1], child.getName()});
            }
            Object value = child instanceof GradleDslLiteral ? ((GradleDslLiteral) child).getValue() : null;
            if (child instanceof GradleDslLiteral && !Objects.equals(value, was[2])) {
                edits.add(new Object[] {span[2], span[3], literal(value, text.charAt(span[2]))});
            } else if (child instanceof GradlePropertiesDslElement) {
                edits((GradlePropertiesDslElement) child, edits);
            }
        }
        if (added.length() == 0) {
            return;
        }
        int close = block == this ? text.length() : ((int[]) written.get(block)[0])[2];
        int lineStart = text.lastIndexOf('\n', close - 1) + 1;
        if (block == this) {
            edits.add(new Object[] {close, close, (text.isEmpty() || text.endsWith("\n") ? "" : "\n") + added});
        } else if (text.substring(lineStart, close).trim().isEmpty()) {
            edits.add(new Object[] {lineStart, lineStart, added.toString()});
        } else {
            edits.add(new Object[] {close, close, "\n" + added + indent.substring(4)});
        }
    }

    /** A new element's lines; a block without a property in it has none. */
    private static void render(GradleDslElement element, String indent, StringBuilder out) {
        if (element instanceof GradleDslLiteral) {
            out.append(indent).append(element.getName()).append(' ')
                    .append(literal(((GradleDslLiteral) element).getValue(), '\'')).append('\n');
        } else if (element instanceof GradlePropertiesDslElement) {
            StringBuilder body = new StringBuilder();
            for (GradleDslElement child : ((GradlePropertiesDslElement) element).getAllPropertyElements()) {
                render(child, indent + "    ", body);
            }
            if (body.length() > 0) {
                out.append(indent).append(element.getName()).append(" {\n").append(body).append(indent).append("}\n");
            }
        }
    }

    private static String literal(Object value, char quote) {
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        char mark = quote == '"' ? '"' : '\'';
        return mark + String.valueOf(value).replace("\\", "\\\\").replace(String.valueOf(mark), "\\" + mark) + mark;
    }

    private String indent(int offset) {
        int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
        int end = lineStart;
        while (end < offset && Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        return text.substring(lineStart, end);
    }

    /** Pairs the block's written elements with those read again, in order, and keeps where those stand. */
    private void match(GradlePropertiesDslElement block, GradlePropertiesDslElement reread,
            Map<GradleDslElement, Object[]> spans, Map<GradleDslElement, Object[]> now) {
        List<GradleDslElement> read = reread.getAllPropertyElements();
        int index = 0;
        for (GradleDslElement child : block.getAllPropertyElements()) {
            if (!written.containsKey(child) && render(child).isEmpty() || index >= read.size()) {
                continue;
            }
            GradleDslElement counterpart = read.get(index++);
            Object[] span = spans.get(counterpart);
            now.put(child, new Object[] {span[0], child.getName(),
                child instanceof GradleDslLiteral ? ((GradleDslLiteral) child).getValue() : null});
            if (child instanceof GradlePropertiesDslElement && counterpart instanceof GradlePropertiesDslElement) {
                match((GradlePropertiesDslElement) child, (GradlePropertiesDslElement) counterpart, spans, now);
            }
        }
    }

    private static String render(GradleDslElement element) {
        StringBuilder out = new StringBuilder();
        render(element, "", out);
        return out.toString();
    }
}
