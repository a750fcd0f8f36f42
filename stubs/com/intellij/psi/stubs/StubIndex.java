// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IdFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The least of the host's stub indexes: on a query it walks the parsed files under the project's base
 * directory, makes a stub for every node whose element type asks for one, and lets that type index it.
 * A file is read again when its modification stamp changes.
 */
public class StubIndex {
    private static final StubIndex INSTANCE = new StubIndex();
    private final Map<Project, Map<VirtualFile, FileIndex>> cache = new WeakHashMap<>();

    public static StubIndex getInstance() {
        return INSTANCE;
    }

    private static final class FileIndex implements IndexSink {
        final long stamp;
        final Map<StubIndexKey<?, ?>, Map<Object, List<PsiElement>>> entries = new LinkedHashMap<>();
        private PsiElement current;

        FileIndex(long stamp) {
            this.stamp = stamp;
        }

        @Override
        public <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
            entries.computeIfAbsent(indexKey, k -> new LinkedHashMap<>()).computeIfAbsent(value, k -> new ArrayList<>()).add(current);
        }
    }

    private synchronized Collection<FileIndex> indexes(Project project, GlobalSearchScope scope) {
        List<FileIndex> result = new ArrayList<>();
        if (project == null || project.getBaseDir() == null) {
            return result;
        }
        Map<VirtualFile, FileIndex> files = cache.computeIfAbsent(project, p -> new LinkedHashMap<>());
        List<VirtualFile> all = new ArrayList<>();
        // Only files under the project's base directory are indexed, with folders whose names
        // start with a dot left out, where the host's index also covers other content roots and
        // libraries.
        collectFiles(project.getBaseDir(), all);
        files.keySet().retainAll(all);
        for (VirtualFile file : all) {
            if (scope != null && !scope.contains(file)) {
                continue;
            }
            FileIndex index = files.get(file);
            if (index == null || index.stamp != file.getModificationStamp()) {
                index = indexFile(project, file);
                files.put(file, index);
            }
            result.add(index);
        }
        return result;
    }

    /** The files under the folder, those of folders whose name starts with a dot left out. */
    public static void collectFiles(VirtualFile dir, List<VirtualFile> out) {
        for (VirtualFile child : dir.getChildren()) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    collectFiles(child, out);
                }
            } else {
                out.add(child);
            }
        }
    }

    private static FileIndex indexFile(Project project, VirtualFile file) {
        FileIndex index = new FileIndex(file.getModificationStamp());
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        ASTNode root = psiFile == null ? null : psiFile.getNode();
        if (root != null) {
            indexNode(root, null, index);
        }
        return index;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void indexNode(ASTNode node, StubElement parentStub, FileIndex index) {
        StubElement stub = parentStub;
        if (node.getElementType() instanceof IStubElementType) {
            IStubElementType type = (IStubElementType) node.getElementType();
            if (type.shouldCreateStub(node)) {
                PsiElement psi = node.getPsi();
                stub = type.createStub(psi, parentStub);
                if (stub instanceof StubBase) {
                    ((StubBase) stub).setPsi(psi);
                }
                index.current = psi;
                type.indexStub(stub, index);
            }
        }
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            indexNode(child, stub, index);
        }
    }

    @SuppressWarnings("unchecked")
    public <K, Psi extends PsiElement> Collection<Psi> getElements(StubIndexKey<K, Psi> indexKey, K key, Project project,
                                                                 GlobalSearchScope scope, Class<Psi> requiredClass) {
        Collection<Psi> result = new LinkedHashSet<>();
        for (FileIndex index : indexes(project, scope)) {
            Map<Object, List<PsiElement>> entries = index.entries.get(indexKey);
            List<PsiElement> found = entries == null ? null : entries.get(key);
            if (found != null) {
                for (PsiElement element : found) {
                    // A null required class lets every element through in this stub, while the
                    // host's method declares that argument not null.
                    if (requiredClass == null || requiredClass.isInstance(element)) {
                        result.add((Psi) element);
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <K> Collection<K> getAllKeys(StubIndexKey<K, ?> indexKey, Project project) {
        Collection<K> result = new LinkedHashSet<>();
        for (FileIndex index : indexes(project, null)) {
            Map<Object, List<PsiElement>> entries = index.entries.get(indexKey);
            if (entries != null) {
                result.addAll((Collection<K>) entries.keySet());
            }
        }
        return result;
    }

    /**
     * The IdFilter argument is ignored here, where the host uses it to restrict the files whose
     * keys are processed.
     */
    public <K> boolean processAllKeys(StubIndexKey<K, ?> indexKey, Processor<? super K> processor, GlobalSearchScope scope, IdFilter filter) {
        for (K key : getAllKeys(indexKey, scope == null ? null : scope.getProject())) {
            if (!processor.process(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The IdFilter is ignored here as well, unlike the host, which restricts the searched files by
     * it.
     */
    public <K, Psi extends PsiElement> boolean processElements(StubIndexKey<K, Psi> indexKey, K key, Project project,
                                                             GlobalSearchScope scope, IdFilter filter, Class<Psi> requiredClass,
                                                             Processor<? super Psi> processor) {
        for (Psi element : getElements(indexKey, key, project, scope, requiredClass)) {
            if (!processor.process(element)) {
                return false;
            }
        }
        return true;
    }

    public <K, Psi extends PsiElement> boolean processElements(StubIndexKey<K, Psi> indexKey, K key, Project project,
                                                             GlobalSearchScope scope, Class<Psi> requiredClass,
                                                             Processor<? super Psi> processor) {
        return processElements(indexKey, key, project, scope, null, requiredClass, processor);
    }
}
