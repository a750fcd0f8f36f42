/*
 * Reads a dex file's bytes and follows each class definition through the type and string tables to
 * get qualified class names, then shows them in a tree grouped by package. The constructor does
 * all the work once. A TreeMap sorts the packages and each package's classes are sorted by name.
 * Any read or format failure becomes a single message node under the root instead of an exception,
 * and the tree and its scroll pane are built in either case.
 */
package com.huawei.editor.viewer;

import com.intellij.ui.treeStructure.Tree;

import java.awt.BorderLayout;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The classes a dex file defines, read from its header's tables, as a tree of packages and classes.
 */
public class HarmonyDexFileViewerPanel implements FileEditorComponent {
    /**
     * The size in bytes of each class definition record; its first four bytes hold the class's
     * index into the type ids.
     */
    private static final int CLASS_DEF_SIZE = 32;

    private final JPanel container = new JPanel(new BorderLayout());
    private final Tree contentTree;

    public HarmonyDexFileViewerPanel(Path dexFile) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(String.valueOf(dexFile.getFileName()));
        try {
            Map<String, List<String>> packages = new TreeMap<>();
            for (String className : readClassNames(Files.readAllBytes(dexFile))) {
                int dot = className.lastIndexOf('.');
                // For "com.example.Foo" the last dot is at 11, so "Foo" goes under "com.example".
                // A name with no dot has dot -1, so it goes under the empty key and substring(0)
                // keeps the whole name.
                packages.computeIfAbsent(dot < 0 ? "" : className.substring(0, dot), key -> new ArrayList<>())
                        .add(className.substring(dot + 1));
            }
            for (Map.Entry<String, List<String>> entry : packages.entrySet()) {
                DefaultMutableTreeNode packageNode = new DefaultMutableTreeNode(
                        entry.getKey().isEmpty() ? "(default package)" : entry.getKey());
                entry.getValue().stream().sorted().forEach(name -> packageNode.add(new DefaultMutableTreeNode(name)));
                root.add(packageNode);
            }
        } catch (IOException | RuntimeException e) {
            root.add(new DefaultMutableTreeNode("Cannot read the dex file: " + e.getMessage()));
        }
        contentTree = new Tree(new DefaultTreeModel(root));
        container.add(new JScrollPane(contentTree), BorderLayout.CENTER);
    }

    /** The qualified names of the classes defined in the dex file: each class def names a type, its descriptor a string. */
    static List<String> readClassNames(byte[] bytes) throws IOException {
        ByteBuffer dex = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // 0x70 is the size of the dex header, so every header field read below lies inside the
        // array.
        if (bytes.length < 0x70 || !new String(bytes, 0, 4, StandardCharsets.US_ASCII).equals("dex\n")) {
            throw new IOException("no dex header");
        }
        int stringIdsOffset = dex.getInt(0x3C);
        int typeIdsOffset = dex.getInt(0x44);
        int classDefsSize = dex.getInt(0x60);
        int classDefsOffset = dex.getInt(0x64);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < classDefsSize; i++) {
            int typeIndex = dex.getInt(classDefsOffset + i * CLASS_DEF_SIZE);
            int descriptorIndex = dex.getInt(typeIdsOffset + typeIndex * 4);
            String descriptor = readString(dex, dex.getInt(stringIdsOffset + descriptorIndex * 4));
            // A class descriptor has the form "Lcom/example/Foo;", so dropping the first and last
            // characters and turning slashes into dots gives "com.example.Foo".
            names.add(descriptor.substring(1, descriptor.length() - 1).replace('/', '.'));
        }
        return names;
    }

    /** A string of the dex's string data: a ULEB128 length, then MUTF-8 bytes up to a zero byte. */
    private static String readString(ByteBuffer dex, int offset) {
        int position = offset;
        // Skips the ULEB128 length bytes; each has its high bit set except the last, so start is
        // the byte after that last one.
        while ((dex.get(position) & 0x80) != 0) {
            position++;
        }
        int start = position + 1;
        int end = start;
        while (dex.get(end) != 0) {
            end++;
        }
        return new String(dex.array(), start, end - start, StandardCharsets.UTF_8);
    }

    public JPanel getContainer() {
        return container;
    }

    public Tree getContentTree() {
        return contentTree;
    }

    @Override
    public JComponent getComponent() {
        return container;
    }

    @Override
    public void dispose() {
    }
}
