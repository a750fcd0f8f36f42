package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This class will help you add members to struct types identified by a StructSpecifierLike.
 *
 * @param <T> the type of the class member element that we are going to make
 */
public abstract class ClassMemberFixBase<T extends PsiElement> implements IntentionAction {
    // null when no declaration was given
    protected CPPStructSpecifier structSpecifier = null;

    /**
     * A null declaration leaves structSpecifier null, so the fix is never available.
     */
    public ClassMemberFixBase(StructSpecifierLike declaration) {
        if (declaration != null) {
            structSpecifier = declaration.getUnderlyingStructSpecifier();
        }
    }

    /**
     * Returns whether this fix is available at the current cursor location in the current file.
     */
    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        // invoke dereferences the struct body without checks, so it relies on this test having
        // passed.
        if (structSpecifier == null || structSpecifier.getStructBody() == null) {
            // can't put things in a nonexistent CPPStructBody
            return false;
        }
        return true;
    }

    /**
     * Adds a new struct/class member by calling <code>createMemberElement()</code> and
     * making sure that the form of access is public, and also calls <code>onMemberAdded()</code>
     * so some other thing can be done about the member.
     */
    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        PsiElement fieldDecl = createMemberElement();
        CPPStructBody structBody = structSpecifier.getStructBody();
        PsiElement[] bodyChildren = structBody.getChildren();
        // The default access follows C++: private for class, public for struct.
        AccessSpecifier defaultSpecifier = structSpecifier.isClass()
                ? AccessSpecifier.PRIVATE
                : AccessSpecifier.PUBLIC;
        List<CPPStructAccessSpecifier> specifierList = ContainerUtil.filterIsInstance(
                Arrays.asList(bodyChildren),
                CPPStructAccessSpecifier.class);
        // The access in effect at the end of the body comes from the last access specifier, or
        // from the default when there is none.
        AccessSpecifier specifier = specifierList.isEmpty()
                ? defaultSpecifier
                : specifierList
                        .get(specifierList.size() - 1)
                        .getAccessSpecifier()
                        .getAccessSpecifier();

        // "public:" is added only when needed, so repeated fixes don't stack specifiers.
        if (specifier != AccessSpecifier.PUBLIC) {
            CPPStructAccessSpecifier publicSpecifier = CPPElementFactory.produceStructAccessSpecifier(fieldDecl, "public");
            // Inserting before the body's last child puts new items after all existing members.
            // The specifier goes first so that it governs the member.
            structBody.addBefore(publicSpecifier, structBody.getLastChild());
        }
        // addBefore returns the element actually in the tree, which is what onMemberAdded must
        // get. The cast assumes it has the same class as the created member.
        T added = (T) structBody.addBefore(fieldDecl, structBody.getLastChild());
        onMemberAdded(added, file.getVirtualFile(), editor);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }

    /**
     * Creates an instance of <code>T</code> that corresponds to the struct/class member
     * that you want to make.
     */
    protected abstract T createMemberElement();

    /**
     * Perform actions on the just added member.
     */
    protected abstract void onMemberAdded(T element, VirtualFile file, Editor editor);
}
