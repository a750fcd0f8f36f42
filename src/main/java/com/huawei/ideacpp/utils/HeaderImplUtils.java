package com.huawei.ideacpp.utils;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.stub.index.CPPOutOfBodyFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the source files paired with a header, and inserts method declarations and out-of-body
 * definitions into the right file and namespace.
 */
public class HeaderImplUtils {
    // For each extension, define which other extensions to look for
    static private HashMap<String, List<String>> pairedExtensions;

    static {
        // Maps a file's extension to the extensions of its paired files, in lookup order. Lookup
        // is case-sensitive, so "H" or a missing extension finds no pairs.
        pairedExtensions = new HashMap<>();
        pairedExtensions.put("h", Arrays.asList("c", "cpp", "cce"));
        pairedExtensions.put("c", Collections.singletonList("h"));
        pairedExtensions.put("hpp", Arrays.asList("cpp", "ipp", "cce"));
        pairedExtensions.put("cpp", Arrays.asList("hpp", "ipp"));
        pairedExtensions.put("cce", Collections.singletonList("cch"));
        pairedExtensions.put("cch", Collections.singletonList("cce"));
    }

    @NotNull
    public static List<PsiFile> getImplementationFiles(VirtualFile virtualFile, Project project) {
        // Only header files have implementation files; any other file type yields an empty list.
        if (!CPPFile.isHeaderFileType(virtualFile.getFileType())) {
            return Collections.emptyList();
        }

        return getMatchingFiles(virtualFile, project);
    }

    @NotNull
    private static List<PsiFile> getMatchingFiles(VirtualFile virtualFile, Project project) {
        List<String> extensions = getMatchingExtensions(virtualFile);
        if (extensions.isEmpty()) return Collections.emptyList();
        final String baseName = virtualFile.getNameWithoutExtension();
        final VirtualFile parentFolder = virtualFile.getParent();
        PsiManager manager = PsiManager.getInstance(project);

        // Looks only in the same folder. For "foo.h" it tries foo.c, foo.cpp and foo.cce in that
        // order, and drops names that don't exist or have no PSI file.
        return extensions.stream()
                .map(e -> baseName + "." + e)
                .map(parentFolder::findChild)
                .filter(Objects::nonNull)
                .map(manager::findFile)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static List<String> getMatchingExtensions(VirtualFile virtualFile) {
        String ext = virtualFile.getExtension();
        return pairedExtensions.getOrDefault(ext, Collections.emptyList());
    }

    /**
     * Returns the innermost element that contains the parents of every out-of-body definition of
     * the struct. Returns null when there are none, or when they only meet at directory level.
     */
    public static PsiElement findCommonOutOfBodyParent(CPPStructSpecifier ele) {
        String structFQN = ele.getNamespace().appendToRoot(ele.getCPPName()).getSimpleName();
        Collection<CPPFunctionDefinition> oobDefinitions = CPPOutOfBodyFunctionDefinitionIndex.getInstance()
                .get(structFQN, ele.getProject(), GlobalSearchScope.allScope(ele.getProject()));

        PsiElement result = null;
        for (CPPFunctionDefinition definition : oobDefinitions) {
            PsiElement parent = definition.getParent();
            // The first definition's parent seeds the result. Each later one can only widen it.
            if(result == null) {
                result = parent;
                continue;
            }

            if (!PsiEquivalenceUtil.areElementsEquivalent(result, parent)) {
                PsiElement commonParent = PsiTreeUtil.findCommonParent(result, parent);
                // A directory as common parent means the definitions sit in different files, so
                // there is no single scope to add to.
                if (commonParent != null && !(commonParent instanceof PsiDirectory)) {
                    result = commonParent;
                } else {
                    return null;
                }
            }
        }

        return result;
    }

    /**
     * Add the function to the namespace indicated by the fully qualified name prefix
     *
     * @param withSuffix            whether to append "::" after the remaining name prefix
     * @param root                  the file to add the function to
     * @param fullName              the fully qualified name of the enclosing struct
     * @param declarationSpecifiers text placed before the name prefix
     * @param declarator            text placed after the name prefix
     * @return the added element, or null if the function could not be created
     */
    public static PsiElement addFunctionToNamespace(boolean withSuffix, PsiFile root, CPPRootName fullName, String declarationSpecifiers, String declarator) {
        // Descends through nested non-flat namespaces whose names prefix the remaining name. It
        // stops while one segment is left. For a::b::S with namespaces a { b { } }, it inserts
        // into b and cppName becomes S.
        CPPName cppName = fullName;
        PsiElement cppNamespace = root;
        while (cppName.segmentCount() > 1) {
            boolean levelUp = false;
            for (PsiElement child : cppNamespace.getChildren()) {
                if ((child instanceof CPPNamespaceDefinition)
                        && !((CPPNamespaceDefinition) child).isFlat()) {
                    CPPName newName = cppName.removePrefix(((CPPNamespaceDefinition) child).getCPPName());
                    if (newName != null) {
                        cppName = newName;
                        cppNamespace = child;
                        levelUp = true;
                        break;
                    }
                }
            }

            if (!levelUp) break;
        }
        // withSuffix makes a declarator "foo()" become "S::foo()".
        String funName = cppName.getSimpleName() + (withSuffix ? "::" : "");
        CPPFunctionDefinition newFunDef = CPPElementFactory.produceTopLevel(root, declarationSpecifiers + funName + declarator, CPPFunctionDefinition.class);
        if(newFunDef == null) return null;

        return addToScope(cppNamespace, newFunDef);
    }

    /**
     * Adds the definition to a file or namespace and returns the added element. In a namespace it
     * inserts before the last child rather than appending after it, so the definition stays inside
     * the namespace body.
     */
    private static PsiElement addToScope(PsiElement scope, CPPFunctionDefinition newFun) {
        if (scope instanceof CPPNamespaceDefinition) {
            return scope.addBefore(newFun, scope.getLastChild());
        } else {
            return scope.add(newFun);
        }
    }

    /**
     * A class in a source file gets an inline definition. A class in a header gets a declaration
     * in the class plus an out-of-body definition elsewhere.
     */
    public static void addMethod(CPPStructSpecifier clazz, String declarationSpecifiers, String declarator, String body) {
        CPPRootName fullName = clazz.getNamespace().appendToRoot(clazz.getCPPName());
        PsiFile sourceFile = clazz.getContainingFile();

        if (!CPPFile.isHeaderFileType(sourceFile.getFileType())) {
            // If this class is defined directly in a cpp file, then add to the class
            CPPFunctionDefinition fnDef =
                    CPPElementFactory.produceClassLevel(clazz, declarationSpecifiers + declarator + " " + body, CPPFunctionDefinition.class);
            // If the text can't be parsed as a definition, nothing is added.
            if(fnDef == null)
                return;
            clazz.addMember(fnDef);
        } else {
            // Add the method name to the class declaration
            CPPStructDeclaration decl = CPPElementFactory.produceClassLevel(clazz, declarationSpecifiers + declarator + ";", CPPStructDeclaration.class);
            clazz.addMember(decl);

            // Add the definition to the corresponding cpp file
            addOutOfBodyMethod(clazz, declarationSpecifiers, declarator, body);
        }
    }

    /**
     * Places the definition in this order of preference: beside existing out-of-body definitions,
     * then in the first paired source file, then in this file at the nearest enclosing namespace
     * or file scope.
     */
    public static void addOutOfBodyMethod(CPPStructSpecifier clazz, String declarationSpecifiers, String declarator, String body) {
        CPPRootName fullName = clazz.getNamespace().appendToRoot(clazz.getCPPName());
        CPPFunctionDefinition newFun;
        // Check if definitions of methods already exist that we could attach to
        PsiElement parent = findCommonOutOfBodyParent(clazz);
        if (parent instanceof PsiFile || parent instanceof CPPNamespaceDefinition) {
            String prefix;
            if (parent instanceof PsiFile) {
                // Existing out-of-body definitions sit at file scope, so use the fully qualified name
                prefix = fullName.getSimpleName();
            } else {
                // If there are other out-of-body definitions, reuse the prefix
                CPPName shortName = fullName.removePrefix(((CPPNamespaceDefinition) parent).getCPPName());
                // If the namespace's name doesn't prefix the class name, the name is qualified
                // from the global scope. For namespace a and a::S the prefix is "S". For namespace
                // x it is "::a::S".
                prefix = shortName == null ? ("::" +fullName.getSimpleName()) : shortName.getSimpleName();
            }
            newFun = CPPElementFactory.produceTopLevel(parent, declarationSpecifiers + prefix + "::" + declarator + " " + body,
                    CPPFunctionDefinition.class);
            if (newFun == null) return;
            addToScope(parent, newFun);
        } else {
            // No existing definitions to attach to; look for a matching source file next to this one
            List<PsiFile> sourceFiles = getMatchingFiles(clazz.getContainingFile().getVirtualFile(), clazz.getProject());

            if (sourceFiles.size() > 0) {
                // The first match follows the pairedExtensions order, so foo.c wins over foo.cpp.
                PsiFile sourceFile = sourceFiles.get(0);

                addFunctionToNamespace(true, sourceFile, fullName, declarationSpecifiers, declarator + " " + body);
            } else {
                // No matching source file; define it in the current file at the enclosing namespace or file scope
                newFun =
                        CPPElementFactory.produceTopLevel(clazz,
                                declarationSpecifiers + fullName.getSimpleName() + "::" + declarator + " " + body,
                                CPPFunctionDefinition.class);
                if (newFun == null) return;
                addToOutermostScope(clazz, newFun);
            }
        }

    }

    /**
     * Inserts right after the direct child of that scope that holds the element. Does nothing if
     * no namespace or file encloses it.
     */
    private static void addToOutermostScope(PsiElement element, CPPFunctionDefinition newFun) {
        // Walk up to the nearest enclosing namespace or file and insert after the element containing the start
        PsiElement last = element;
        while (element != null && !((element instanceof CPPNamespaceDefinition) || (element instanceof CPPFile))) {
            last = element;
            element = element.getParent();
        }
        if (element == null) return;

        element.addAfter(newFun, last);
    }

}
