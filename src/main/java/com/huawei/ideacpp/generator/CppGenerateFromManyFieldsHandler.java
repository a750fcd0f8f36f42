/*
 * Drives generators that build code from several instance fields of the C++ struct under the
 * caret. `invoke` checks that the editor and document may be modified, finds the enclosing struct,
 * wraps each instance field as a `CppMemberChooserObject`, and asks the subclass's
 * `showMemberChooser` for a selection of type T. Depending on that selection it shows a hint or
 * runs the subclass's `generateMembers` inside a write command. Each chooser object carries the
 * field's name, declared type and PSI element plus the owning struct's name, which groups the
 * fields under one parent node in the chooser tree.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.codeInsight.generation.MemberChooserObject;
import com.intellij.codeInsight.generation.MemberChooserObjectBase;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.ui.SimpleColoredComponent;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CppGenerateFromManyFieldsHandler<T extends CppGenerateFromManyFieldsHandler.UserSelectableElements> extends CppBaseGenerateHandler {
    /**
     * Instantiates a new code generation handler.
     *
     * @param title the title
     */
    public CppGenerateFromManyFieldsHandler(String title) {
        super(title);
    }

    @NotNull
    public abstract T showMemberChooser(@NotNull Project project, CppMemberChooserObject[] chooserObjs);

    @Override
    public boolean startInWriteAction() {
        // Returning false lets `invoke` show a modal dialog outside a write action; it takes write
        // access itself only around `generateMembers`.
        return false;
    }


    @Override
    public final void invoke(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiFile file) {
        // A read-only editor ends the action here with no message.
        if (!EditorModificationUtil.checkModificationAllowed(editor)) {
            return;
        }

        // If the document cannot be made writable the action also stops silently.
        if (!FileDocumentManager.getInstance().requestWriting(editor.getDocument(), project)) {
            return;
        }

        final CPPStructSpecifier structSpec = this.findStructSpecifier(editor, file);
        if (structSpec == null) {
            return;
        }

        List<SimplishDeclarator> attributes = structSpec.getInstanceFields();
        CPPStructSpecifier specifier = structSpec;
        Project chooserProject = project;
        CppGenerateFromManyFieldsHandler<T> handler = this;
        // An unnamed struct is shown as `<anon>`, the parent node label under which all its fields
        // are grouped.
        final String structName = specifier.getCPPName() == null ? "<anon>" : specifier.getCPPName().toString();
        CppMemberChooserObject[] fieldObjects
            = attributes.stream().map(fld -> new CppMemberChooserObject(fld.getCPPName().toString(), CPPIcons.getClassIcon(specifier), fld, fld.getTypeOfDeclarator(), structName))
            .toArray(CppMemberChooserObject[]::new);
        // When the struct has no instance fields the chooser is never opened; the null selection
        // then leads to the "Nothing to generate." error hint.
        T userSelection = 0 == fieldObjects.length ? null : handler.showMemberChooser(chooserProject, fieldObjects);

        // The checks run in order: a null selection or null list gives an error hint, an empty
        // list gives an information hint, and only a non-empty list reaches generation.
        if (userSelection == null || userSelection.getSelectedElements() == null) {
            HintManager.getInstance().showErrorHint(editor, "Nothing to generate.");
        } else if (userSelection.getSelectedElements().isEmpty()) {
            HintManager.getInstance().showInformationHint(editor, "No fields selected for generation.");
        } else {
            // All edits from one generation run inside a single write command on the project,
            // which is what permits the PSI changes.
            WriteCommandAction.runWriteCommandAction(project, null, null, () -> {
                generateMembers(project, editor, file, structSpec, userSelection);
            });
        }
    }

    public abstract void generateMembers(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, T userSelection);

    /**
     * The interface User selectable elements.
     */
    public interface UserSelectableElements {
        /**
         * Gets selected elements.
         *
         * @return the selected elements
         */
        List<CppMemberChooserObject> getSelectedElements();
    }

    /**
     * The type Cpp member chooser object.
     */
    public static class CppMemberChooserObject implements ClassMemberWithElement {
        private String text;
        private Icon icon;
        private CPPType type;
        private PsiElement element;
        private String className;

        /**
         * `getParentNodeDelegate` builds a new instance of this class on every call. `equals` and
         * `hashCode` therefore compare by text, so that the fields of one struct collapse into a
         * single parent node labelled with the struct's name.
         */
        public static class MySuperiorMemberChooserObject extends MemberChooserObjectBase {
            public MySuperiorMemberChooserObject(@Nullable String name, @Nullable Icon icon) {
                super(name, icon);
            }

            @Override
            public int hashCode() {
                return this.getText().hashCode();
            }

            @Override
            public boolean equals(Object obj) {
                if (obj instanceof MySuperiorMemberChooserObject && this.getText().equals(((MySuperiorMemberChooserObject) obj).getText())) {
                    return true;
                }
                return false;
            }
        }

        /**
         * Instantiates a new Cpp member chooser object.
         *
         * @param text      the text
         * @param icon      the icon
         * @param element   the element
         * @param type      the type
         * @param className the class name
         */
        public CppMemberChooserObject(@Nullable String text, @Nullable Icon icon, PsiElement element,
                                      CPPType type, String className) {
            this.text = text;
            this.icon = icon;
            this.element = element;
            this.type = type;
            this.className = className;
        }

        /**
         * Is pointer boolean.
         *
         * @return the boolean
         */
        public boolean isPointer() {
            // A type that is both a `PointerType` and an `ArrayType` does not count as a pointer.
            // Array fields are therefore never dereferenced by the pointer-by-value option.
            return (this.type instanceof PointerType) && !(this.type instanceof ArrayType);
        }

        /**
         * Gets type.
         *
         * @return the type
         */
        public CPPType getType() {
            return this.type;
        }

        @Override
        public MemberChooserObject getParentNodeDelegate() {
            return new MySuperiorMemberChooserObject(this.className, this.icon);
        }

        @Override
        public PsiElement getElement() {
            return this.element;
        }

        @Override
        public void renderTreeNode(SimpleColoredComponent component, JTree tree) {
            component.append(this.getText());
            // Every field row uses the variable icon; the stored `icon` is used only for the
            // parent struct node.
            component.setIcon(AllIcons.Nodes.Variable);
        }

        @Override
        public String getText() {
            return this.text;
        }
    }
}
