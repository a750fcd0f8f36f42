/*
 * A quick fix that adds a data member to a class for a name that is used but not declared. It
 * extends a class-member fix base and fills two hooks. createMemberElement builds "<type> <name>;"
 * with the type "auto" when it is unknown. onMemberAdded syncs the document and then starts a live
 * template over the type text so the user can edit it.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.template.TemplateBuilder;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IntroduceUndeclaredMember extends ClassMemberFixBase {
    private final CPPName memberName;
    /**
     * May be null; getTypeString then falls back to "auto".
     */
    private final CPPType memberType;

    public IntroduceUndeclaredMember(CPPName memberName, StructSpecifierLike structSpecifier, @Nullable CPPType memberType) {
        super(structSpecifier);
        this.memberName = memberName;
        this.memberType = memberType;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Create member " + memberName.getSimpleName();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Create member";
    }

    /**
     * For a null type and the name count, the member text becomes "auto count;".
     */
    private String getTypeString() {
        if (memberType == null) {
            return "auto";
        }
        return memberType.toString();
    }

    @Override
    protected final void onMemberAdded(PsiElement memberElement, VirtualFile originalFile, Editor editor) {
        // The element is the one built by createMemberElement, hence the cast.
        CPPStructDeclaration st = (CPPStructDeclaration) memberElement;
        // Without declaration specifiers there is no type text to put a template on.
        if (st.getDeclarationSpecifiers() == null) {
            return;
        }
        VirtualFile file = structSpecifier.getContainingFile().getVirtualFile();
        // The document of the file that holds the class; without one no template can start.
        Document doc = FileDocumentManager.getInstance().getDocument(file);
        if (doc == null) {
            return;
        }

        Project project = structSpecifier.getProject();
        // The pointer is taken before the commit below, which can reparse and invalidate st; it is
        // used to recover the element afterwards.
        SmartPsiElementPointer<CPPStructDeclaration> pointer = SmartPointerManager.getInstance(project).createSmartPsiElementPointer(st);

        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        // Postponed operations are flushed and the document committed so that the PSI and the text
        // agree before the template reads offsets.
        documentManager.doPostponedOperationsAndUnblockDocument(doc);
        documentManager.commitDocument(doc);

        if (!st.isValid()) {
            st = pointer.getElement();
        }
        // A null here means the declaration could not be recovered after the commit, so no
        // template is started.
        if (st != null) {
            TemplateBuilder templateBuilder = TemplateBuilderFactory.getInstance().createTemplateBuilder(structSpecifier);
            String typeString = getTypeString();
            // The range is relative to the declaration start and covers exactly the type text,
            // because the declaration was built from text beginning with this same string. For
            // "auto" it is 0 to 4.
            TextRange typeRange = new TextRange(0, typeString.length());
            templateBuilder.replaceElement(st, typeRange, typeString);
            TemplateHelper.startTemplateEditing(project, templateBuilder, originalFile, structSpecifier);
        }
    }

    @Override
    protected final PsiElement createMemberElement() {

        // The factory parses the member text at class level, with the class as context.
        return CPPElementFactory.produceClassLevel(structSpecifier, getTypeString() + " " + memberName.getSimpleName() + ";", CPPStructDeclaration.class);

    }
}
