/*
 * Offers a fix that adds an `explicit operator T()` member to a struct, with T printed from the
 * stored type, and then lets the user fill in its body through a live template.
 * createMemberElement produces the member text in the struct's context. onMemberAdded receives the
 * added member and hands it to applyCoercion, which runs applyCoercionTemplate and, when the
 * template ends, moves the caret back to the expression that prompted the fix. Subclasses override
 * applyCoercion to change what happens around the template.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddExplicitCoercion extends ClassMemberFixBase {
    /**
     * Appended verbatim to the intention text; empty when the three-argument constructor is used.
     */
    private String suffix;
    /**
     * Expression the caret returns to once the template finishes.
     */
    protected final PsiElement element;
    protected CPPType type;

    public AddExplicitCoercion(CPPType type, PsiElement element, StructSpecifierLike declaration, String suffix) {
        super(declaration);
        this.type = type;
        this.suffix = suffix;
        this.element = element;
    }

    public AddExplicitCoercion(CPPType type, PsiElement element, StructSpecifierLike declaration) {
        this(type, element, declaration, "");
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Add explicit coercion operator to " + type.toString() + suffix;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Add explicit coercion";
    }

    protected void applyCoercion(CPPFunctionDefinition fieldDecl, VirtualFile originalFile, Editor editor) {
        // Taken before any document change, because committing and template editing can invalidate
        // element; the callback falls back to this pointer to find the element's replacement.
        final SmartPsiElementPointer<PsiElement> elPointer =
                SmartPointerManager.createPointer(element);
        applyCoercionTemplate(fieldDecl, originalFile, editor, () -> {
            PsiElement el;
            if (element.isValid()) {
                el = element;
            } else {
                el = elPointer.getElement();
            }

            if (el != null) {
                editor.getCaretModel().moveToOffset(el.getNode().getStartOffset());
            }
        });
    }

    protected final void applyCoercionTemplate(CPPFunctionDefinition fieldDecl, VirtualFile originalFile, Editor editor, Runnable afterTemplate) {
        CPPCompoundStatement compoundStatement = fieldDecl.getCompoundStatement();
        if (compoundStatement == null) {
            return;
        }

        // Both pointers are created before the commit below, because a commit can rebuild the PSI
        // and leave structSpecifier and compoundStatement invalid. They are re-resolved through
        // these pointers afterwards.
        final SmartPsiElementPointer<CPPStructSpecifier> declarationPointer =
                SmartPointerManager.createPointer(structSpecifier);

        final SmartPsiElementPointer<CPPCompoundStatement> compoundStatementPointer =
                SmartPointerManager.createPointer(compoundStatement);

        // commit pending document changes before building the template
        Document document = FileDocumentManager.getInstance().getDocument(originalFile);
        if (document == null) {
            return;
        }

        Project project = structSpecifier.getProject();
        final PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
        // A document blocked by postponed PSI operations cannot be committed, so those operations
        // run and the document is unblocked first.
        psiDocumentManager.doPostponedOperationsAndUnblockDocument(document);
        psiDocumentManager.commitDocument(document);
        if (!structSpecifier.isValid()) {
            structSpecifier = declarationPointer.getElement();
        }

        if (structSpecifier == null) {
            return;
        }

        if (!compoundStatement.isValid()) {
            compoundStatement = compoundStatementPointer.getElement();
        }

        if (compoundStatement == null) {
            return;
        }

        PsiElement[] children = compoundStatement.getChildren();
        // The body built by createMemberElement holds the one `return {};` statement; any other
        // shape aborts without starting a template.
        if (children.length != 1) {
            return;
        }

        final TemplateBuilder builder =
                TemplateBuilderFactory.getInstance().createTemplateBuilder(structSpecifier);

        if (prepareTemplate(editor, children, builder)) return;
        TemplateBuilderImpl templateBuilder = (TemplateBuilderImpl) builder;
        Template template;
        // With in-place editing the template edits the struct text where it stands. Otherwise
        // startTemplate inserts the full template text at the caret, so the original struct text
        // is deleted first and the caret is set to its start to avoid a duplicate.
        if (editor.getSettings().isVariableInplaceRenameEnabled()) {
            template = templateBuilder.buildInlineTemplate();
        } else {
            template = templateBuilder.buildTemplate();
            editor.getDocument().replaceString(structSpecifier.getNode().getStartOffset(),
                    structSpecifier.getNode().getStartOffset() +
                            structSpecifier.getNode().getTextLength(), "");
        }
        editor.getCaretModel().moveToOffset(structSpecifier.getNode().getStartOffset());
        // afterTemplate runs when the template finishes, whether or not editing was broken off.
        TemplateManager.getInstance(project).startTemplate(editor, template, new TemplateEditingAdapter() {
            @Override
            public void templateFinished(@NotNull Template template1, boolean brokenOff) {
                afterTemplate.run();
            }
        });
    }

    private static boolean prepareTemplate(Editor editor, PsiElement[] children, TemplateBuilder builder) {
        // If the lone statement has exactly one child, that child becomes the editable variable
        // with `{ }` as its default; otherwise the whole statement is replaced by `;`. When the
        // builder is not a TemplateBuilderImpl, it is run directly and true is returned, telling
        // the caller to stop.
        if (children[0].getChildren().length == 1) {
            builder.replaceElement(children[0].getChildren()[0], "{ }");
        } else {
            builder.replaceElement(children[0], ";");
        }

        if (!(builder instanceof TemplateBuilderImpl)) {
            builder.run(editor, editor.getSettings().isVariableInplaceRenameEnabled());
            return true;
        }
        return false;
    }

    @Override
    protected void onMemberAdded(PsiElement memberElement, VirtualFile originalFile, Editor editor) {
        // The added member must be the CPPFunctionDefinition built by createMemberElement, or this
        // cast fails.
        applyCoercion((CPPFunctionDefinition) memberElement, originalFile, editor);
    }

    @Override
    protected final PsiElement createMemberElement() {
        // For a type that prints as `int`, the member text is `explicit operator int() { return
        // {}; }`, parsed at class level in the struct's context.
        return CPPElementFactory.produceClassLevel(structSpecifier,
                "explicit operator " + type.toString() + "() { return {}; }",
                CPPFunctionDefinition.class);
    }
}
