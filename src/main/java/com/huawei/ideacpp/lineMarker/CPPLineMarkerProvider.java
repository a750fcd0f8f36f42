/*
 * Adds gutter navigation markers to C/C++ source in the IDE. collectNavigationMarkers is called
 * for each PSI element and dispatches on its type. Identifiers of struct specifiers get subtype
 * and supertype markers, and identifiers and operator names inside declarators get links to
 * function definitions or to matching global variables. Function definitions get overridden,
 * overriding and declaration markers, and function members of a struct declaration get overriding
 * and overridden markers. The lookups go to CPPHierarchyUtils and to the function-definition,
 * function-declaration and global-variable stub indexes, and every marker is built by
 * createLineMarkerInfo and bound to an IDE action id through NavigateAction.
 */
package com.huawei.ideacpp.lineMarker;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPOperatorFunctionId;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.contribution.CPPDeclarationHandler;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDeclarationIndex;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.stub.index.CPPGlobalVariableIndex;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.daemon.NavigateAction;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.icons.AllIcons;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ConstantFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPLineMarkerProvider extends RelatedItemLineMarkerProvider {
    public CPPLineMarkerProvider() {
    }

    /**
     * Each branch adds a marker only when its lookup finds at least one target, so an element with
     * no related items gets no gutter icon; the order of the add calls sets the order of the icons
     * on one line.
     */
    protected void collectNavigationMarkers(@NotNull PsiElement element, @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result) {
        PsiElement parent = element.getParent();
        if (element instanceof CPPIdentifier) {
            CPPIdentifier ident = (CPPIdentifier)element;
            List hierarchyClasses;
            RelatedItemLineMarkerInfo<PsiElement> lineMarkerInfo;
            // Subtypes and supertypes are looked up separately, so a class in the middle of a
            // hierarchy gets two icons anchored on its name.
            if (parent instanceof CPPStructSpecifier) {
                CPPStructSpecifier structSpecifier = (CPPStructSpecifier)parent;
                hierarchyClasses = CPPHierarchyUtils.getSubclasses(structSpecifier);
                if (!hierarchyClasses.isEmpty()) {
                    lineMarkerInfo = createLineMarkerInfo(AllIcons.Gutter.OverridenMethod, ident.getIdent(), hierarchyClasses, "Navigate to Subtypes");
                    NavigateAction.setNavigateAction(lineMarkerInfo, "Navigate to Subtypes", "GotoImplementation");
                    result.add(lineMarkerInfo);
                }

                hierarchyClasses = CPPHierarchyUtils.getSuperclasses(structSpecifier);
                if (!hierarchyClasses.isEmpty()) {
                    lineMarkerInfo = createLineMarkerInfo(AllIcons.Gutter.OverridingMethod, ident.getIdent(), hierarchyClasses, "Navigate to Super Types");
                    NavigateAction.setNavigateAction(lineMarkerInfo, "Navigate to Super Types", "GotoSuperMethod");
                    result.add(lineMarkerInfo);
                }
            }

            // The markers below are placed only when the identifier sits inside a declarator that
            // the declaration handler accepts; otherwise the method returns, after any struct
            // markers above have already been added.
            PsiElement decl = CPPPsiUtils.findEnclosingDeclarator(parent);
            if (!CPPDeclarationHandler.isDeclarationLike(decl)) {
                return;
            }

            // Function declarators link to their definitions; any other declarator is treated as a
            // possible variable declaration.
            boolean isFunction = decl instanceof Functionish && ((Functionish) decl).isFunction();
            if (isFunction) {
                addDefinitionNavigationMarker(ident, decl, result);
            } else {
                List navigatables;
                // Only an init declarator that passes hasEmptyParameters is looked up in the
                // global-variable index; other declarators get an empty list and no marker.
                if (decl instanceof CPPInitDeclarator && CPPDeclarationHandler.hasEmptyParameters((CPPInitDeclarator)decl)) {
                    boolean isExtern = CPPDeclarationHandler.hasStorageClassChild((CPPInitDeclarator)decl);
                    // The filter keeps matches on the opposite side of the storage-class test. If
                    // this declarator has a storage-class child, only variables without one
                    // remain; if it has none, only variables with one remain. The declarator
                    // itself gives the same answer as isExtern, so it is always filtered out of
                    // its own list.
                    navigatables = CPPGlobalVariableIndex.getInstance().findVariables((CPPNamedElement)decl, decl.getProject(), GlobalSearchScope.allScope(decl.getProject())).stream().filter(variable -> {
                        if (isExtern) {
                            return !CPPDeclarationHandler.hasStorageClassChild(variable);
                        } else {
                            return CPPDeclarationHandler.hasStorageClassChild(variable);
                        }
                    }).collect(Collectors.toList());
                } else {
                    navigatables = Collections.emptyList();
                }

                if (!navigatables.isEmpty()) {
                    RelatedItemLineMarkerInfo<PsiElement> info = createLineMarkerInfo(CPPIcons.assocFileIcon, ident.getIdent(), navigatables, "Go to definition/declaration");
                    NavigateAction.setNavigateAction(info, "Go to definition/declaration", "GotoDeclaration");
                    result.add(info);
                }
            }
        } else if (element instanceof CPPOperatorFunctionId) {
            // The nearest enclosing struct or init declarator decides whether an operator name
            // gets a definition marker; the marker is placed on the operator element itself.
            PsiElement declaration = PsiTreeUtil.getParentOfType(element, new Class[]{CPPStructDeclarator.class, CPPInitDeclarator.class});
            if (CPPDeclarationHandler.isDeclarationLike(declaration)) {
                addDefinitionNavigationMarker(element, declaration, result);
            }
        } else {
            if (element instanceof CPPFunctionDeclarator) {
                // Only function declarators that directly head a function definition are handled;
                // a function declarator anywhere else gets nothing from this branch.
                if (parent instanceof CPPFunctionDefinition) {
                    CPPFunctionDefinition definition = (CPPFunctionDefinition)parent;
                    if (definition.getCPPName() != null) {
                        // The first leaf of the declarator serves as the shared anchor for every
                        // marker on this definition.
                        PsiElement declIdent = PsiTreeUtil.getDeepestFirst(definition.getFunctionDeclarator());
                        List overridden = CPPHierarchyUtils.getOverriddenMethodDefinitions(definition);
                        List overriding = CPPHierarchyUtils.getOverridingMethodDefinitions(definition);
                        RelatedItemLineMarkerInfo<PsiElement> lineMarkerInfo;
                        // The OverridingMethod icon marks the link up to overridden methods and
                        // OverridenMethod marks the link down to overriders, matching the icons
                        // used for supertypes and subtypes above.
                        if (!overridden.isEmpty()) {
                            lineMarkerInfo = createLineMarkerInfo(AllIcons.Gutter.OverridingMethod, declIdent, overridden, "Navigate to Overridden Methods");
                            NavigateAction.setNavigateAction(lineMarkerInfo, "Navigate to Overridden Methods", "GotoSuperMethod");
                            result.add(lineMarkerInfo);
                        }

                        if (!overriding.isEmpty()) {
                            lineMarkerInfo = createLineMarkerInfo(AllIcons.Gutter.OverridenMethod, declIdent, overriding, "Navigate to Overriding Methods");
                            NavigateAction.setNavigateAction(lineMarkerInfo, "Navigate to Overriding Methods", "GotoImplementation");
                            result.add(lineMarkerInfo);
                        }

                        List navigatables;
                        CPPName funcName;
                        StructSpecifierLike clazz;
                        if ((funcName = definition.getCPPName()) == null) {
                            navigatables = Collections.emptyList();
                        } else {
                            // The function name is prefixed with the enclosing namespace to form
                            // the key for the declaration index.
                            CPPRootName fullName = definition.getNamespace().appendToRoot(funcName);
                            // For a definition inside a struct, a lookup happens only when the
                            // declarator's text contains the struct name. With containing struct
                            // Foo, a declarator written as f(int) yields no marker, while
                            // Foo::f(int) is looked up under its full name.
                            if ((clazz = definition.getContainingStruct()) != null && !definition.getFunctionDeclarator().getText().contains(clazz.getName())) {
                                navigatables = Collections.emptyList();
                            } else {
                                Project project = definition.getProject();
                                // Declarations are searched in project scope only, while the
                                // definition and variable lookups in this class use allScope,
                                // which also covers libraries.
                                GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
                                navigatables = new ArrayList(CPPFunctionDeclarationIndex.getInstance().get(fullName.getFullName(), project, scope));
                            }
                        }

                        if (!navigatables.isEmpty()) {
                            RelatedItemLineMarkerInfo<PsiElement> info = createLineMarkerInfo(CPPIcons.assocFileIcon, declIdent, navigatables, "Go to definition/declaration");
                            NavigateAction.setNavigateAction(info, "Go to definition/declaration", "GotoDeclaration");
                            result.add(info);
                        }
                    }
                }
            } else if (element instanceof CPPStructDeclaration) {
                CPPStructDeclaration declaration = (CPPStructDeclaration)element;

                // Each function member is handled on its own; a member whose declarator lacks a
                // direct declarator or an id expression is skipped without affecting the others.
                declaration.getStructDeclaratorList().stream().filter(Functionish::isFunction).forEach((structDeclarator) ->
                {
                    CPPDirectDeclarator directDeclarator = structDeclarator.getDirectDeclarator();
                    if (directDeclarator == null) {
                        return;
                    }

                    CPPIdExpression method = directDeclarator.getIdExpression();
                    if (method == null) {
                        return;
                    }

                    List<? extends Functionish> overriding = CPPHierarchyUtils.getOverridingDeclaration(structDeclarator);
                    RelatedItemLineMarkerInfo<PsiElement> specificMethodOverriding;
                    if (!overriding.isEmpty()) {
                        // Member markers anchor on the id expression of the method name rather
                        // than on the whole declaration.
                        specificMethodOverriding = createLineMarkerInfo(AllIcons.Gutter.OverridenMethod, method, overriding, "Navigate to Overriding Methods");
                        NavigateAction.setNavigateAction(specificMethodOverriding, "Navigate to Overriding Methods", "GotoImplementation");
                        result.add(specificMethodOverriding);
                    }

                    List<? extends Functionish> overridden = CPPHierarchyUtils.getOverriddenDeclaration(structDeclarator);
                    if (!overridden.isEmpty()) {
                        specificMethodOverriding = createLineMarkerInfo(AllIcons.Gutter.OverridingMethod, method, overridden, "Navigate to Overridden Methods");
                        NavigateAction.setNavigateAction(specificMethodOverriding, "Navigate to Overridden Methods", "GotoSuperMethod");
                        result.add(specificMethodOverriding);
                    }

                });
            }
        }

    }

    /**
     * Shared by the identifier and operator branches; unlike the variable and declaration markers,
     * it binds the GotoImplementation action.
     */
    private static void addDefinitionNavigationMarker(@NotNull PsiElement markerElement, @NotNull PsiElement declaration, @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result) {
        List<? extends NavigatablePsiElement> navigatables = findDefinitions(declaration);
        if (!navigatables.isEmpty()) {
            RelatedItemLineMarkerInfo<PsiElement> info = createLineMarkerInfo(CPPIcons.assocFileIcon, markerElement, navigatables, "Go to definition/declaration");
            NavigateAction.setNavigateAction(info, "Go to definition/declaration", "GotoImplementation");
            result.add(info);
        }

    }

    @NotNull
    public static List<? extends NavigatablePsiElement> findDefinitions(PsiElement declarator) {
        if (declarator instanceof CPPPointerDeclarator) {
            declarator = declarator.getParent();
        }

        if (!(declarator instanceof CPPStructDeclarator) && !(declarator instanceof CPPInitDeclarator)) {
            return Collections.emptyList();
        } else {
            // Returns a new mutable list copied from the index results.
            return new ArrayList(CPPFunctionDefinitionIndex.getInstance().findFunctionDefinitions((CPPNamedElement)declarator, declarator.getProject(), GlobalSearchScope.allScope(declarator.getProject())));
        }
    }

    @NotNull
    private static RelatedItemLineMarkerInfo<PsiElement> createLineMarkerInfo(Icon icon, PsiElement startElement, List<? extends NavigatablePsiElement> items, String tooltip) {
        List<GotoRelatedItem> gotoRelatedItems = new ArrayList<>();

        for (NavigatablePsiElement item : items) {
            gotoRelatedItems.add(new GotoRelatedItem(item));
        }

        // the marker is anchored on the first leaf below the start element
        PsiElement anchor;
        for (anchor = startElement; anchor.getFirstChild() != null; anchor = anchor.getFirstChild()) {
        }

        return new RelatedItemLineMarkerInfo<>(anchor, startElement.getTextRange(), icon, 11, new ConstantFunction<>(tooltip), new CPPLineMarkerNavigationHandler(tooltip, items), GutterIconRenderer.Alignment.CENTER, gotoRelatedItems);
    }

    /**
     * Display name of this provider as returned to the platform.
     */
    @Nullable("null means disabled")
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getName() {
        return "CPP Line markers";
    }

}
