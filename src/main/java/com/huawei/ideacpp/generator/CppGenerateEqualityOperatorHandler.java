/*
 * Generates a C++ `operator==` for the struct at the caret, and optionally an `operator!=`, from
 * the fields the user picks. `showMemberChooser` opens a MemberChooser subclass whose north panel
 * adds checkboxes that write into a two-slot flag array. `getUserSelection` then packs the chosen
 * fields and both flags into an `EqualityUserSelection`. The base handler's `invoke` passes that
 * selection to `generateMembers`, which joins one comparison per field with `&&` and inserts the
 * operator text through `HeaderImplUtils.addMethod`.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class CppGenerateEqualityOperatorHandler extends CppGenerateFromManyFieldsHandler<CppGenerateEqualityOperatorHandler.EqualityUserSelection> {
    /**
     * Instantiates a new code generation handler.
     */
    public CppGenerateEqualityOperatorHandler() {
        super("Equality Operator");
    }

    @Override
    public final void generateMembers(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, CppGenerateEqualityOperatorHandler.EqualityUserSelection userSelection) {
        // The joiner only puts `" && "` between entries, so a single selected field yields a body
        // with no `&&` at all.
        StringJoiner sj = new StringJoiner(" && ");
        for (CppMemberChooserObject member : userSelection.elements) {
            // Pointer fields are dereferenced only when the user ticked the pointer-value box;
            // otherwise they are compared by address. For a pointer field `p` with the box ticked
            // this adds `*p == *other.p`.
            if (member.isPointer() && userSelection.comparePointersByValue) {
                sj.add("*" + member.getText() + " == *other." + member.getText());
            } else {
                sj.add(member.getText() + " == other." + member.getText());
            }
        }

        final String opName = "operator==";
        String structName = getStructName(structSpec);
        String opBody = sj.toString();

        // For struct `Foo` with selected fields `x` and `y` this inserts `bool operator==(Foo
        // const& other) { return x == other.x && y == other.y; }`.
        HeaderImplUtils.addMethod(structSpec, "bool ", opName + "(" + structName + " const& other)", "{ return " + opBody + "; }");

        if (userSelection.createInequality) {
            String opName2 = "operator!=";
            // `operator!=` is written as the negation of `operator==`, so it always agrees with
            // the equality just generated.
            HeaderImplUtils.addMethod(structSpec, "bool ", opName2 + "(" + structName + " const& other)", "{ return !(*this == other); }");
        }
    }

    @NotNull
    @Override
    public final CppGenerateEqualityOperatorHandler.EqualityUserSelection showMemberChooser(@NotNull Project project, CppMemberChooserObject[] chooserObjs) {
        EqualityOperatorMemberChooser chooser = new EqualityOperatorMemberChooser(chooserObjs, project);
        chooser.setTitle("Select Fields to Generate " + getChooserTitle());
        chooser.setCopyJavadocVisible(false);
        chooser.show();
        if (!chooser.isOK()) {
            // Cancelling returns an empty list rather than null, so `invoke` shows the "No fields
            // selected" information hint instead of the "Nothing to generate" error.
            return new CppGenerateEqualityOperatorHandler.EqualityUserSelection(new ArrayList<>(), false, false);
        }
        return chooser.getUserSelection();
    }

    /**
     * The type Equality operator member chooser.
     */
    static class EqualityOperatorMemberChooser extends MemberChooser<CppMemberChooserObject> {
        /**
         * `flags[0]` mirrors the "Also generate operator !=" checkbox and `flags[1]` the "Compare
         * pointers by value" checkbox. Both start false and change only through the checkbox item
         * listeners.
         */
        private final boolean[] flags = new boolean[]{false, false};

        /**
         * Instantiates a new Equality operator member chooser.
         *
         * @param chooserObjs the chooser objs
         * @param project     the project
         */
        public EqualityOperatorMemberChooser(CppMemberChooserObject[] chooserObjs, @NotNull Project project) {
            // Passes `allowEmptySelection` false and `allowMultiSelection` true to MemberChooser,
            // so the dialog accepts one or more fields.
            super(chooserObjs, false, true, project);
        }

        @Override
        protected JComponent createNorthPanel() {
            JPanel panel = new JPanel(new MigLayout());
            JCheckBox opCheckbox = new JCheckBox();
            opCheckbox.setText("Also generate operator !=");
            opCheckbox.addItemListener(e -> {
                this.flags[0] = opCheckbox.isSelected();
            });
            panel.add(opCheckbox);
            // The pointer checkbox is added only when at least one offered field is a non-array
            // pointer. Without it, `flags[1]` stays false and every field is compared directly.
            if (ContainerUtil.exists(this.myElements, given -> given.isPointer())) {
                JCheckBox ptrCheckbox = new JCheckBox();
                ptrCheckbox.setText("Compare pointers by value");
                ptrCheckbox.addItemListener(e -> {
                    this.flags[1] = ptrCheckbox.isSelected();
                });
                panel.add(ptrCheckbox);
            }
            return panel;
        }

        /**
         * Gets user selection.
         *
         * @return the user selection
         */
        public CppGenerateEqualityOperatorHandler.EqualityUserSelection getUserSelection() {
            // Copies the chooser's selected set into a new list, so the returned selection does
            // not share that collection.
            ArrayList<CppMemberChooserObject> sel = new ArrayList<>(this.mySelectedElements);
            boolean crInequalityOperator = this.flags[0];
            boolean comparePtrByValue = this.flags[1];
            return new CppGenerateEqualityOperatorHandler.EqualityUserSelection(sel, crInequalityOperator, comparePtrByValue);
        }
    }

    /**
     * The type Equality user selection.
     */
    public static class EqualityUserSelection implements UserSelectableElements {
        /**
         * The Elements.
         */
        public final List<CppMemberChooserObject> elements;
        /**
         * The Create inequality.
         */
        public final boolean createInequality;
        /**
         * The Compare pointers by value.
         */
        public final boolean comparePointersByValue;

        /**
         * Instantiates a new Equality user selection.
         *
         * @param elements                the elements
         * @param shouldCreateInequalityOp the should create inequality op
         * @param comparePtrByValue       the compare ptr by value
         */
        public EqualityUserSelection(List<CppMemberChooserObject> elements, final boolean shouldCreateInequalityOp, final boolean comparePtrByValue) {
            this.elements = elements;
            this.createInequality = shouldCreateInequalityOp;
            this.comparePointersByValue = comparePtrByValue;
        }

        @Override
        public List<CppMemberChooserObject> getSelectedElements() {
            // Returns a fresh copy each call, so callers that modify the returned list leave
            // `elements` unchanged.
            return new ArrayList<>(elements);
        }
    }
}
