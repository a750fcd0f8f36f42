/*
 * Moves a class member out of a protected or private section into public, building on
 * ClassMemberFixBase. createMemberElement returns a copy of the member's declaration cut down to
 * this one member. onMemberAdded deletes the original: only this declarator and its comma when the
 * declaration lists several members, otherwise the whole declaration. In the second case it then
 * deletes access specifiers left labelling nothing, and a leading "public:" in a struct.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * 从protected/private ==> public
 */
public class MakeMemberPublic extends ClassMemberFixBase<PsiElement> {

    /**
     * A declarator whose parent is the declaration that holds it; both methods work on that
     * parent.
     */
    private PsiElement member;

    public MakeMemberPublic(PsiElement field, StructSpecifierLike declaration) {
        super(declaration);
        this.member = field;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        // Uses the member's simple name when it has one, else its raw source text.
        return "Make member " + ((member instanceof CPPNamedElement && ((CPPNamedElement) member).getCPPName() != null) ?
                ((CPPNamedElement) member).getCPPName().getSimpleName() : member.getText()) + " public";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Make member public";
    }

    @Override
    protected final PsiElement createMemberElement() {
        PsiElement memberDeclaration = this.member.getParent();
        PsiElement copy;
        // With at most two PSI children, for example specifiers plus one declarator, the
        // declaration holds only this member and is copied whole.
        if (memberDeclaration.getChildren().length <= 2) {
            copy = memberDeclaration.copy();
        } else {
            // TokenSet.ANY includes whitespace, commas and the semicolon. Example: for "int a,b;"
            // with member b the children are [spec, ws, a, ",", b, ";"] and the loop stops at
            // index 4.
            ASTNode[] children = memberDeclaration.getNode().getChildren(TokenSet.ANY);
            int index = 0;
            for (; index < children.length; ++index) {
                if (children[index].equals(this.member.getNode())) {
                    break;
                }
            }

            copy = memberDeclaration.copy();
            ASTNode mutableNode = copy.getNode();
            children = mutableNode.getChildren(TokenSet.ANY);
            // Removes everything after the member up to the final semicolon (removeRange's end is
            // kept). For "int a,b,c;" with member b, children 5 and 6 ("," and c) go, leaving "int
            // a,b;". The old array stays usable below because only nodes after index were removed.
            if (!children[index].equals(children[children.length - 2])) {
                mutableNode.removeRange(children[index + 1], children[children.length - 1]);
            }

            // The specifier at index 0 and any whitespace right after it are kept. In the example, a and ","
            // (indices 2 and 3) are removed, leaving [spec, ws, b, ";"].
            int first = children[1].getText().trim().isEmpty() ? 2 : 1;
            if (!children[index].equals(children[first])) {
                mutableNode.removeRange(children[first], children[index]);
            }
        }

        return copy;
    }

    @Override
    protected final void onMemberAdded(PsiElement fieldDecl, VirtualFile originalFile, Editor editor) {
        // Removing only the member is enough when its declaration still lists other members.
        PsiElement memberDecl = this.member.getParent();
        PsiElement[] children;
        if (memberDecl instanceof CPPStructDeclaration && (children = memberDecl.getChildren()).length > 2) {
            CPPPsiUtils.removeWithComma((CPPPsiElement) this.member);
        } else {
            PsiElement prev = CPPPsiUtils.getNonWhitespaceSibling(memberDecl, false);
            PsiElement next = CPPPsiUtils.getNonWhitespaceSibling(memberDecl, true);
            // An access specifier followed directly by the closing brace would label an empty
            // section once the declaration goes, so it is deleted first.
            if (prev instanceof CPPStructAccessSpecifier) {
                if (next != null && next.getNode().getElementType() == CPPElementTypes.RBRACE) {
                    prev.delete();
                }
            }

            CPPPsiUtils.removeDeclaration((CPPPsiElement) memberDecl);
            CPPStructBody structBody = this.structSpecifier.getStructBody();
            children = structBody.getChildren();

            // Walks backwards, deleting any access specifier followed directly by another. For
            // example "private: public: int x;" becomes "public: int x;", and a run of three
            // collapses to its last.
            for (int index = children.length - 2; index >= 0; --index) {
                if (children[index] instanceof CPPStructAccessSpecifier && children[index + 1] instanceof CPPStructAccessSpecifier) {
                    children[index].delete();
                }
            }

            children = structBody.getChildren();
            // A struct's members are public by default, so a leading "public:" adds nothing and is
            // dropped.
            if (this.structSpecifier.isStruct() && children[0] instanceof CPPStructAccessSpecifier &&
                    ((CPPStructAccessSpecifier) children[0]).getAccessSpecifier().getAccessSpecifier() == AccessSpecifier.PUBLIC) {
                children[0].delete();
            }
        }
    }

}
