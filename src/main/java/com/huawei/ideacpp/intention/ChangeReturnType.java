/*
 * Rewrites the type of one declarator in a C++ declaration to a given type. For an auto-style
 * declaration whose direct declarator has a trailing return type, invoke swaps only that trailing
 * type. Otherwise it rebuilds the declaration as text: the declaration specifiers with every type
 * part folded into the new type, then the innermost declarator, wrapped in a template header when
 * the declarator belongs to a template. It inserts the result after the original declaration and
 * deletes the original declarator.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.type.AutoType;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.StringJoiner;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Change a declaration return type to the given type.
 */
public class ChangeReturnType implements IntentionAction {
    /**
     * The target type; its toString() appears both in the menu label and, verbatim, in every piece
     * of source text that invoke parses.
     */
    @NotNull
    private final CPPType declaredType;
    /**
     * The single declarator being retyped; invoke uses it as the parse context for new elements
     * and deletes it on the rewrite path.
     */
    @NotNull
    private final CPPInitDeclarator initDeclarator;

    public ChangeReturnType(@NotNull CPPType type, @NotNull CPPInitDeclarator initDeclarator) {
        declaredType = type;
        this.initDeclarator = initDeclarator;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Change return type to " + declaredType.toString();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Change return type";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // Offered unconditionally; invoke itself returns without changes when the declarator is
        // not inside an init-declarator list within a simple declaration.
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        CPPInitDeclaratorList initDeclList = PsiTreeUtil.getParentOfType(initDeclarator, CPPInitDeclaratorList.class);
        if (initDeclList == null) {
            return;
        }
        CPPSimpleDeclaration simpleDecl = PsiTreeUtil.getParentOfType(initDeclList, CPPSimpleDeclaration.class);
        if (simpleDecl == null) {
            return;
        }
        // Only this element's text is copied into the rebuilt declaration, so anything in the init
        // declarator outside it is not carried over; without a declared name the whole init
        // declarator is used.
        CPPIdExpression initDeclId = initDeclarator.getDeclaredIdExpression();
        PsiElement innermostDeclarator = initDeclId != null
                ? initDeclId.getParent()
                : initDeclarator;
        boolean done = false;
        // For "auto f() -> int" retyped to long, only "-> int" changes, because rewriting the
        // leading auto would leave the trailing type in force.
        if (isAutoType() && innermostDeclarator instanceof CPPDirectDeclarator) {
            /* Special case for trailing return types: "auto f() -> T". */
            CPPDirectDeclarator directDeclarator = (CPPDirectDeclarator) innermostDeclarator;
            List<CPPTrailingReturnType> trailingReturnTypeList = directDeclarator.getTrailingReturnTypeList();
            if (!trailingReturnTypeList.isEmpty()) {
                // The trailing type is obtained by parsing a whole declaration; for declaredType
                // "long" the text is "auto f() -> long;" and its CPPTrailingReturnType node is
                // extracted.
                CPPTrailingReturnType expr = CPPElementFactory.produceTopLevel(
                        initDeclarator,
                        "auto f() -> " + declaredType.toString() + ";",
                        CPPTrailingReturnType.class);
                // A failed parse leaves the code unchanged.
                if (expr == null) {
                    return;
                }
                // The first trailing type is replaced in place and any further ones are deleted,
                // so exactly one remains.
                trailingReturnTypeList.get(0).replace(expr);
                for (int i = 1; i < trailingReturnTypeList.size(); i++) {
                    trailingReturnTypeList.get(i).delete();
                }
                done = true;
            }
        }
        // Also reached with done false when the declarator has no trailing type, which falls
        // through to the general rewrite.
        if (done) {
            return;
        }
        CPPTemplateDeclaration templateDeclaration = initDeclarator.getTemplateDeclaration();
        StringJoiner newDeclSpecsSJ = new StringJoiner(" ");
        boolean hadType = false;
        // Children keep their order; the new type is written where the first type part was, and
        // later type parts, including qualifiers such as const, are dropped. For children [X,
        // const, Foo] where X is not a type part and declaredType is long, the result is "X long".
        for (PsiElement child : simpleDecl.getDeclarationSpecifiers().getChildren()) {
            if (child instanceof CPPBuiltinType
                    || child instanceof CPPDecltypeSpecifier
                    || child instanceof CPPElaboratedTypeSpecifier
                    || child instanceof CPPEnumSpecifier
                    || child instanceof CPPNamedType
                    || child instanceof CPPStructSpecifier
                    || child instanceof CPPTypeQualifier
                    || child instanceof CPPTypenameSpecifier) {
                // replace all type parts with the new type, written once
                if (!hadType) {
                    newDeclSpecsSJ.add(declaredType.toString());
                }
                hadType = true;
            } else {
                newDeclSpecsSJ.add(child.getText());
            }
        }
        String newDeclSpecs = newDeclSpecsSJ.toString();
        // A declarator outside a template yields "specs declarator;", parsed as a simple
        // declaration and added right after the original one.
        if (templateDeclaration == null) {
            CPPSimpleDeclaration expr = CPPElementFactory.produceTopLevel(
                    initDeclarator,
                    newDeclSpecs + " " + innermostDeclarator.getText() + ";",
                    CPPSimpleDeclaration.class);
            if (expr != null) {
                PsiElement parent = simpleDecl.getParent();
                parent.addAfter(expr, simpleDecl);
            }
        } else {
            // For a template, the parameter list is re-emitted. With parameters "typename T",
            // specs "long" and declarator "f(T)", the text is "template<typename T>long f(T);",
            // and the result is added after the whole template declaration.
            String templateParamList = "template<" + templateDeclaration.getTemplateParameterList().getText() + ">";
            CPPTemplateDeclaration expr = CPPElementFactory.produceTopLevel(
                    initDeclarator,
                    templateParamList + newDeclSpecs + " " + innermostDeclarator.getText() + ";",
                    CPPTemplateDeclaration.class);
            if (expr != null) {
                PsiElement templateParent = templateDeclaration.getParent();
                templateParent.addAfter(expr, templateDeclaration);
            }
        }
        // Removes the old declarator so the name is declared only by the newly inserted
        // declaration.
        initDeclarator.delete();
    }

    private boolean isAutoType() {
        // Missing declaration specifiers give a null type, so the method returns false.
        CPPDeclarationSpecifiers declSpecs = initDeclarator.getDeclarationSpecifiers();
        CPPType type = declSpecs != null ? SimplishDeclarator.declarationSpecifiersToType(declSpecs) : null;
        // && binds tighter than ||, so this holds for any AutoType, or for a BuiltinType whose
        // hasSpecifierFlag() is true.
        return type instanceof AutoType || type instanceof BuiltinType && ((BuiltinType) type).hasSpecifierFlag();
    }

    @Override
    public boolean startInWriteAction() {
        // invoke edits the PSI directly, so it must run inside a write action.
        return true;
    }
}
