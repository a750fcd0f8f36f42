/*
 * Generates C++ relational operators for a struct by comparing the chosen fields as `std::tie`
 * tuples. `showMemberChooser` shows a field chooser with one checkbox per operator and returns a
 * `RelationalUserSelection` holding the chosen fields and an operator flag array.
 * `generateMembers` then clears the flag of each operator the struct already declares with one
 * parameter of a compatible type. It adds one `bool operator` method for each flag still set, and
 * shows an error hint if no flag is set before or after that check.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class CppGenerateRelationalOperatorHandler extends CppGenerateFromManyFieldsHandler {
    /**
     * Order matters: positions 0 to 3 here match the positions of `operatorsToGenerate` and of the
     * chooser checkboxes.
     */
    private static final String[] operators = {"<", ">", "<=", ">="};

    public CppGenerateRelationalOperatorHandler() {
        super("Relational Operator");
    }

    @Override
    public final void generateMembers(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpecifier, UserSelectableElements us) {
        // The cast assumes `us` came from `showMemberChooser` of this handler.
        RelationalUserSelection selection = (RelationalUserSelection)us;
        if (!selection.hasSelectedOperator()) {
            CommonRefactoringUtil.showErrorHint(project, editor, "No operator selected to generate", "No Operator Selected", "Generate");
            return;
        }
        CPPType whatType = structSpecifier.getStructType();
        for (Functionish functionish : structSpecifier.getInstanceMethods()) {
            if (functionish instanceof CPPNamedElement) {
                CPPNamedElement namedFunction = (CPPNamedElement)functionish;
                CPPName functionName = namedFunction.getCPPName();
                // The search leaves `index` at 4 when no operator name matches, and that is then
                // turned into -1. For example, an existing `operator<=` stops the loop at 2.
                int index;
                for (index = 0; index < 4; ++index) {
                    if (functionName.equals(CPPName.fromOperator(operators[index]))) {
                        break;
                    }
                }
                if (index >= 4) {
                    index = -1;
                }
                if (index != -1) {
                    List<CPPType> params = functionish.getParameterTypes();
                    // Only a single-parameter overload whose parameter type is compatible with the
                    // struct type counts as a duplicate, so other overloads of the same operator
                    // do not block generation.
                    if (params.size() == 1 && params.get(0) != null && params.get(0).isCompatibleWith(whatType)) {
                        // This writes into the selection's array, which is the same array the
                        // chooser's checkboxes updated.
                        selection.operatorsToGenerate[index] = false;
                    }
                }
            }
        }
        // Checked again because the duplicate scan may have cleared every operator the user
        // picked.
        if (!selection.hasSelectedOperator()) {
            CommonRefactoringUtil.showErrorHint(project, editor, "Operators selected already exist", "Operators Duplicated", "Generate");
            return;
        }
        String compType = getStructName(structSpecifier);
        StringJoiner structJoin = new StringJoiner(", ", "std::tie(", ")");
        StringJoiner otherJoin = new StringJoiner(", ", "std::tie(", ")");
        // Pointer fields are dereferenced on both sides so the pointed-to values are compared. For
        // fields `a` and pointer `p`, this builds `std::tie(a, *p)` and `std::tie(other.a,
        // *other.p)`.
        for (CppMemberChooserObject element : selection.selectedElements) {
            String text = element.getText();
            if (element.isPointer()) {
                structJoin.add("*" + text);
                otherJoin.add("*other." + text);
                continue;
            }
            structJoin.add(text);
            otherJoin.add("other." + text);
        }
        String elements = structJoin.toString();
        String others = otherJoin.toString();
        for (int i = 0; i < 4; ++i) {
            if (selection.operatorsToGenerate[i]){
                String nextOp = operators[i];
                // For `<` with the example above, the body is `{ return std::tie(a, *p) <
                // std::tie(other.a, *other.p); }`, taking `other` as a const reference to the
                // struct.
                HeaderImplUtils.addMethod(structSpecifier, "bool ", "operator " + nextOp + "(" + compType + " const& other)", "{ return " + elements + " " + nextOp + " " + others + "; }");
            }
            
        }
    }

    @NotNull
    @Override
    public final UserSelectableElements showMemberChooser(@NotNull Project project, CppMemberChooserObject[] candidates) {
        RelationalOperatorMemberChooser memberChooser = new RelationalOperatorMemberChooser(candidates, project);
        memberChooser.setTitle("Select Fields to Generate " + getChooserTitle());
        memberChooser.setCopyJavadocVisible(false);
        memberChooser.show();
        // On cancel, the selection has no fields and an all-false flag array, so
        // `hasSelectedOperator` reports false.
        if (!memberChooser.isOK()) {
            return new RelationalUserSelection(new ArrayList<>(), new boolean[operators.length]);
        }
        return memberChooser.getUserSelection();
    }

    /**
     * Extends the member chooser with a north panel of operator checkboxes. Per the
     * `MemberChooser` constructor, it passes false for empty selection and true for multiple
     * selection.
     */
    static class RelationalOperatorMemberChooser extends MemberChooser<CppMemberChooserObject> {
        /**
         * Allocated only when the north panel is built. The same array is handed to
         * `RelationalUserSelection`, so it is shared, not copied.
         */
        private boolean[] operatorSelected;

        public RelationalOperatorMemberChooser(CppMemberChooserObject[] elements, @NotNull Project project) {
            super(elements, false, true, project);
        }

        @Override
        protected JComponent createNorthPanel() {
            operatorSelected = new boolean[operators.length];
            JPanel temp = new JPanel(new MigLayout());
            JLabel label = new JLabel();
            label.setText("Select which operator(s) you want to generate:");
            temp.add(label, "span");
            for (int i = 0; i < operators.length; ++i) {
                JCheckBox nextBox = new JCheckBox();
                // A per-iteration copy of `i` is captured so each listener updates its own slot.
                // Every box starts checked, and its flag starts true to match.
                int n = i;
                operatorSelected[n] = true;
                nextBox.setText(operators[i]);
                nextBox.setSelected(true);
                nextBox.addItemListener(e -> {
                    operatorSelected[n] = nextBox.isSelected();
                });
                temp.add(nextBox);
            }
            return temp;
        }

        public RelationalUserSelection getUserSelection() {
            return new RelationalUserSelection(new ArrayList<>(mySelectedElements), operatorSelected);
        }
    }

    public static class RelationalUserSelection implements UserSelectableElements {
        private final List<CppMemberChooserObject> selectedElements;
        private final boolean[] operatorsToGenerate;

        public RelationalUserSelection(List<CppMemberChooserObject> selectedElements, boolean[] operatorsToGenerate) {
            this.selectedElements = selectedElements;
            this.operatorsToGenerate = operatorsToGenerate;
        }
        @Override
        public List<CppMemberChooserObject> getSelectedElements() {
            return this.selectedElements;
        }

        /**
         * Returns true at the first set flag, and false for an all-false or empty array.
         */
        public final boolean hasSelectedOperator() {
            boolean[] flags = this.operatorsToGenerate;
            int length = flags.length;
            int i = 0;
            while (i < length) {
                boolean selected = flags[i];
                if (!selected) {
                    ++i;
                    continue;
                }
                return true;
            }
            return false;
        }
    }

}
