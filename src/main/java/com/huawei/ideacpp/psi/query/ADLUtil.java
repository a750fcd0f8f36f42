/*
 * Implements argument-dependent lookup for an unqualified function call within a single file.
 * resolveByADL collects the namespaces associated with each argument's type, looks up the called
 * name in each of them through the file's symbol table, and keeps only function-like definitions.
 * allNonMemberFunctions tests whether a candidate set consists only of free functions. The private
 * helpers walk a type to its associated namespaces, recursing through pointers, function
 * signatures and superclasses.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.references.SingleFileSymbolTable;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.EnumType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ADLUtil {
  /**
   * Checks whether all resolved candidates are non-member functions.
   */
  public static boolean allNonMemberFunctions(final ResolveResult[] candidates) {
    // An empty candidate array returns true. Each candidate must lie outside any function
    // definition, be a FunctionishDefinition and have no containing struct; the first failure
    // returns false.
    for (final ResolveResult candidate : candidates) {
      final PsiElement element = candidate.getElement();

      // Declarations nested inside a function definition are rejected
      if (PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class) != null) {
        return false;
      }

      if (!(element instanceof FunctionishDefinition)) {
        return false;
      }

      final FunctionishDefinition fn = (FunctionishDefinition) element;
      if (fn.getContainingStruct() != null) {
        return false;
      }
    }
    return true;
  }

  public static ResolveResult[] resolveByADL(final CPPNamedElement start,
                                             final PsiElement[] associatedArguments) {
    final PsiFile file = start.getContainingFile();
    if (!(file instanceof CPPFile)) {
      return ResolveResult.EMPTY_ARRAY;
    }
    final SingleFileSymbolTable fileSymbolTable = ((CPPFile) file).getFileSymbolTable();

    final CPPName name = start.getCPPName();
    // Only single-segment names qualify, so f(x) is looked up but ns::f(x) returns no results.
    if (name == null || name.segmentCount() != 1) {
      return ResolveResult.EMPTY_ARRAY;
    }

    final Set<CPPRootName> namespaces = new HashSet<>();
    for (final PsiElement argument : associatedArguments) {
      if (argument instanceof CPPPsiElement) {
        final CPPType argumentType = ((CPPPsiElement) argument).getType();

        if (argumentType != null) {
          namespaces.addAll(getAssociatedRoots(argumentType));
        }
      }
    }

    // When no argument contributes a namespace, for example because every argument type is builtin
    // or declared outside any namespace, lookup stops with no results.
    if (namespaces.isEmpty()) {
      return ResolveResult.EMPTY_ARRAY;
    }

    // A set is used because the same definition can be reached through more than one namespace and
    // must appear only once.
    final Set<PsiElement> result = new HashSet<>();
    for (final CPPRootName namespace : namespaces) {
      // The namespace root is prefixed to the name, so an argument of type ns::S turns a call to f
      // into a lookup of ns::f from the global root.
      final CPPRootName nameWithNamespace = namespace.appendToRoot(name);
      final List<ISymbol> symbols =
              fileSymbolTable.lookup(CPPRootName.ROOT, nameWithNamespace, start);

      if (symbols != null) {
        for (final ISymbol symbol : symbols) {
          if (symbol.getPsi() instanceof FunctionishDefinition) {
            result.add(symbol.getPsi());
          }
        }
      }
    }

    return ContainerUtil.map2Array(result, ResolveResult.class, e -> new PsiElementResolveResult(e));
  }

  @NotNull
  private static Collection<CPPRootName> getAssociatedRoots(@NotNull CPPType t) {
    // Pointers are stripped at every level, so ns::S** contributes the same namespaces as ns::S;
    // any other kind of type contributes none.
    while (t instanceof PointerType) {
      t = ((PointerType) t).getPointee();
    }

    if (t instanceof EnumType) {
      return getAssociatedRootsForNamespace(((EnumType) t).getSpecifier());
    }

    if (t instanceof StructType) {
      return getAssociatedRootsForStruct(((StructType) t).getDeclaration());
    }

    if (t instanceof FunctionType) {
      return getAssociatedRootsForFunction((FunctionType) t);
    }

    return Collections.emptySet();
  }

  private static Collection<CPPRootName> getAssociatedRootsForFunction(final FunctionType t) {
    // A function type contributes the namespaces of its return type and of every non-null
    // parameter type, so passing a function pointer brings in namespaces from its whole signature.
    final Collection<CPPRootName> result = new ArrayList<>();
    final CPPType returnType = t.getReturnType();
    if (returnType != null) {
      result.addAll(getAssociatedRoots(returnType));
    }

    for (final CPPType type : t.getParameterTypes()) {
      if (type != null) {
        result.addAll(getAssociatedRoots(type));
      }
    }
    return result;
  }

  /**
   * A struct contributes its nearest enclosing namespace. Each named superclass adds its own
   * nearest enclosing namespace. Unnamed superclasses are skipped.
   */
  private static Collection<CPPRootName> getAssociatedRootsForStruct(final StructSpecifierLike elem) {
    final CPPStructSpecifier specifier = elem.getUnderlyingStructSpecifier();

    final Collection<CPPRootName> result = getAssociatedRootsForNamespace(specifier);

    for (final CPPStructSpecifier parent : CPPHierarchyUtils.getSuperclasses((StructSpecifierLike) specifier)) {
      final CPPName elementName = parent.getCPPName();
      if (elementName != null) {
        result.addAll(getAssociatedRootsForNamespace(parent));
      }
    }

    return result;
  }

  private static Collection<CPPRootName> getAssociatedRootsForNamespace(final PsiElement element) {
    // Only the nearest enclosing namespace definition is used, not its outer namespaces; an
    // element at file scope yields an empty collection.
    final CPPNamespaceDefinition namespaceDef =
            PsiTreeUtil.getParentOfType(element, CPPNamespaceDefinition.class);

    final CPPRootName currentRoot =
            namespaceDef == null ? null : namespaceDef.getCPPRootName();

    return ContainerUtil.skipNulls(Arrays.asList(currentRoot, null));
  }
}
