// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.files;

import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A build file read into a DSL tree. Standing in for the host's Groovy DSL parser, it reads only nested blocks
 * ("name { ... }") and properties ("name value" or "name = value"); changes stay in memory.
 */
public class GradleDslFile extends GradlePropertiesDslElement {
    private final VirtualFile file;
    private final Project project;
    private final BuildModelContext context;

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
        if (file == null || !file.exists()) {
            return;
        }
        String text;
        try {
            text = new String(Files.readAllBytes(file.toNioPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return;
        }
        List<String> tokens = tokenize(text);
        Deque<GradlePropertiesDslElement> blocks = new ArrayDeque<>();
        blocks.push(this);
        for (int i = 0; i < tokens.size(); i++) {
            String token = tokens.get(i);
            String next = i + 1 < tokens.size() ? tokens.get(i + 1) : "\n";
            GradlePropertiesDslElement current = blocks.peek();
            if ("}".equals(token)) {
                if (blocks.size() > 1) {
                    blocks.pop();
                }
            } else if (isWord(token) && "{".equals(next)) {
                blocks.push(childBlock(current, token));
                i++;
            } else if (isWord(token) && "=".equals(next) && i + 2 < tokens.size() && isValue(tokens.get(i + 2))) {
                current.setLiteralValue(token, value(tokens.get(i + 2)));
                i += 2;
            } else if (isWord(token) && isValue(next)) {
                current.setNewElement(new GradleDslLiteral(current, GradleNameElement.create(token), value(next)));
                i++;
            }
        }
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

    private static boolean isValue(String token) {
        char c = token.charAt(0);
        return c == '\'' || c == '"' || Character.isDigit(c) || "true".equals(token) || "false".equals(token);
    }

    private static Object value(String token) {
        char c = token.charAt(0);
        if (c == '\'' || c == '"') {
            return token.substring(1, token.length() - 1);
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

    /** Words, quoted strings, numbers, and one-character symbols; comments are dropped. */
    private static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (text.startsWith("//", i)) {
                while (i < text.length() && text.charAt(i) != '\n') {
                    i++;
                }
            } else if (text.startsWith("/*", i)) {
                int end = text.indexOf("*/", i + 2);
                i = end < 0 ? text.length() : end + 2;
            } else if (c == '\'' || c == '"') {
                int end = text.indexOf(c, i + 1);
                end = end < 0 ? text.length() - 1 : end;
                tokens.add(text.substring(i, end + 1));
                i = end + 1;
            } else if (Character.isJavaIdentifierPart(c) || c == '.') {
                int start = i;
                while (i < text.length() && (Character.isJavaIdentifierPart(text.charAt(i)) || text.charAt(i) == '.')) {
                    i++;
                }
                tokens.add(text.substring(start, i));
            } else if (c == '\n') {
                tokens.add("\n");
                i++;
            } else if (Character.isWhitespace(c)) {
                i++;
            } else {
                tokens.add(String.valueOf(c));
                i++;
            }
        }
        return tokens;
    }

    /** This host keeps the changed tree in memory; it does not write build files. */
    public void applyChanges() {
    }
}
