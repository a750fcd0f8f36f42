package com.huawei.editor.archive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds the tree of an archive's entries: folders first, then files, each by name. A hap inside the archive is
 * opened in turn, and its entries become the children of its node.
 */
public class ArchiveManagerImpl {
    private static final String NESTED_ARCHIVE_SUFFIX = ".hap";

    public static ArchiveNode create(Archive archive) throws IOException {
        ArchiveNode root = new ArchiveNode(new ArchiveEntry(archive, archive.getContentRoot()));
        addChildren(root, archive, archive.getContentRoot());
        return root;
    }

    private static void addChildren(ArchiveNode parent, Archive archive, Path folder) throws IOException {
        List<Path> children;
        try (Stream<Path> list = Files.list(folder)) {
            children = list.sorted(Comparator.comparing((Path path) -> !Files.isDirectory(path))
                    .thenComparing(path -> String.valueOf(path.getFileName()))).collect(Collectors.toList());
        }
        for (Path child : children) {
            ArchiveNode node = new ArchiveNode(new ArchiveEntry(archive, child));
            parent.add(node);
            if (Files.isDirectory(child)) {
                addChildren(node, archive, child);
            } else if (child.getFileName().toString().endsWith(NESTED_ARCHIVE_SUFFIX)) {
                Archive nested = archive.openNested(child);
                addChildren(node, nested, nested.getContentRoot());
            }
        }
    }
}
