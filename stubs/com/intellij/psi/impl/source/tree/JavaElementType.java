// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.java.JavaPsiElements;
import com.intellij.psi.tree.IElementType;

import java.util.function.Function;

/** The node kinds of Java code; each makes the PSI element of its nodes. */
public class JavaElementType {
    /** The root of a piece of code that is a single expression. */
    public static final IElementType EXPRESSION_TEXT = new IElementType("EXPRESSION_TEXT", JavaLanguage.INSTANCE);
    public static final IElementType IMPORT_LIST = new JavaCompositeElementType("IMPORT_LIST", JavaPsiElements.ImportList::new);
    public static final IElementType IMPORT_STATEMENT = new JavaCompositeElementType("IMPORT_STATEMENT", JavaPsiElements.Base::new);
    public static final IElementType PACKAGE_STATEMENT = new JavaCompositeElementType("PACKAGE_STATEMENT", JavaPsiElements.Base::new);
    public static final IElementType ANNOTATION = new JavaCompositeElementType("ANNOTATION", JavaPsiElements.Base::new);
    public static final IElementType CLASS = new JavaCompositeElementType("CLASS", JavaPsiElements.ClassImpl::new);
    public static final IElementType ANONYMOUS_CLASS = new JavaCompositeElementType("ANONYMOUS_CLASS", JavaPsiElements.AnonymousClassImpl::new);
    public static final IElementType ENUM_CONSTANT = new JavaCompositeElementType("ENUM_CONSTANT", JavaPsiElements.EnumConstantImpl::new);
    public static final IElementType FIELD = new JavaCompositeElementType("FIELD", JavaPsiElements.FieldImpl::new);
    public static final IElementType METHOD = new JavaCompositeElementType("METHOD", JavaPsiElements.MethodImpl::new);
    public static final IElementType CLASS_INITIALIZER = new JavaCompositeElementType("CLASS_INITIALIZER", JavaPsiElements.Base::new);
    public static final IElementType MODIFIER_LIST = new JavaCompositeElementType("MODIFIER_LIST", JavaPsiElements.ModifierListImpl::new);
    public static final IElementType TYPE_PARAMETER_LIST = new JavaCompositeElementType("TYPE_PARAMETER_LIST", JavaPsiElements.TypeParameterList::new);
    public static final IElementType TYPE_PARAMETER = new JavaCompositeElementType("TYPE_PARAMETER", JavaPsiElements.Base::new);
    public static final IElementType EXTENDS_LIST = new JavaCompositeElementType("EXTENDS_LIST", JavaPsiElements.ReferenceListImpl::new);
    public static final IElementType IMPLEMENTS_LIST = new JavaCompositeElementType("IMPLEMENTS_LIST", JavaPsiElements.ReferenceListImpl::new);
    public static final IElementType THROWS_LIST = new JavaCompositeElementType("THROWS_LIST", JavaPsiElements.ReferenceListImpl::new);
    public static final IElementType PARAMETER_LIST = new JavaCompositeElementType("PARAMETER_LIST", JavaPsiElements.ParameterListImpl::new);
    public static final IElementType PARAMETER = new JavaCompositeElementType("PARAMETER", JavaPsiElements.ParameterImpl::new);
    public static final IElementType TYPE = new JavaCompositeElementType("TYPE", JavaPsiElements.TypeElementImpl::new);
    public static final IElementType JAVA_CODE_REFERENCE = new JavaCompositeElementType("JAVA_CODE_REFERENCE", JavaPsiElements.JavaCodeReferenceImpl::new);
    public static final IElementType REFERENCE_PARAMETER_LIST = new JavaCompositeElementType("REFERENCE_PARAMETER_LIST", JavaPsiElements.ReferenceParameterListImpl::new);
    public static final IElementType CODE_BLOCK = new JavaCompositeElementType("CODE_BLOCK", JavaPsiElements.CodeBlockImpl::new);
    public static final IElementType LOCAL_VARIABLE = new JavaCompositeElementType("LOCAL_VARIABLE", JavaPsiElements.LocalVariableImpl::new);
    public static final IElementType RESOURCE_LIST = new JavaCompositeElementType("RESOURCE_LIST", JavaPsiElements.ResourceListImpl::new);
    public static final IElementType RESOURCE_VARIABLE = new JavaCompositeElementType("RESOURCE_VARIABLE", JavaPsiElements.LocalVariableImpl::new);
    public static final IElementType CATCH_SECTION = new JavaCompositeElementType("CATCH_SECTION", JavaPsiElements.CatchSectionImpl::new);
    public static final IElementType BLOCK_STATEMENT = new JavaCompositeElementType("BLOCK_STATEMENT", JavaPsiElements.BlockStatementImpl::new);
    public static final IElementType EMPTY_STATEMENT = new JavaCompositeElementType("EMPTY_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType EXPRESSION_STATEMENT = new JavaCompositeElementType("EXPRESSION_STATEMENT", JavaPsiElements.ExpressionStatementImpl::new);
    public static final IElementType EXPRESSION_LIST_STATEMENT = new JavaCompositeElementType("EXPRESSION_LIST_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType DECLARATION_STATEMENT = new JavaCompositeElementType("DECLARATION_STATEMENT", JavaPsiElements.DeclarationStatementImpl::new);
    public static final IElementType IF_STATEMENT = new JavaCompositeElementType("IF_STATEMENT", JavaPsiElements.IfStatementImpl::new);
    public static final IElementType WHILE_STATEMENT = new JavaCompositeElementType("WHILE_STATEMENT", JavaPsiElements.WhileStatementImpl::new);
    public static final IElementType DO_WHILE_STATEMENT = new JavaCompositeElementType("DO_WHILE_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType FOR_STATEMENT = new JavaCompositeElementType("FOR_STATEMENT", JavaPsiElements.ForStatementImpl::new);
    public static final IElementType FOREACH_STATEMENT = new JavaCompositeElementType("FOREACH_STATEMENT", JavaPsiElements.ForeachStatementImpl::new);
    public static final IElementType RETURN_STATEMENT = new JavaCompositeElementType("RETURN_STATEMENT", JavaPsiElements.ReturnStatementImpl::new);
    public static final IElementType THROW_STATEMENT = new JavaCompositeElementType("THROW_STATEMENT", JavaPsiElements.ThrowStatementImpl::new);
    public static final IElementType TRY_STATEMENT = new JavaCompositeElementType("TRY_STATEMENT", JavaPsiElements.TryStatementImpl::new);
    public static final IElementType BREAK_STATEMENT = new JavaCompositeElementType("BREAK_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType CONTINUE_STATEMENT = new JavaCompositeElementType("CONTINUE_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType SWITCH_STATEMENT = new JavaCompositeElementType("SWITCH_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType SWITCH_LABEL_STATEMENT = new JavaCompositeElementType("SWITCH_LABEL_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType SYNCHRONIZED_STATEMENT = new JavaCompositeElementType("SYNCHRONIZED_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType ASSERT_STATEMENT = new JavaCompositeElementType("ASSERT_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType LABELED_STATEMENT = new JavaCompositeElementType("LABELED_STATEMENT", JavaPsiElements.StatementImpl::new);
    public static final IElementType REFERENCE_EXPRESSION = new JavaCompositeElementType("REFERENCE_EXPRESSION", JavaPsiElements.ReferenceExpressionImpl::new);
    public static final IElementType METHOD_CALL_EXPRESSION = new JavaCompositeElementType("METHOD_CALL_EXPRESSION", JavaPsiElements.MethodCallExpressionImpl::new);
    public static final IElementType NEW_EXPRESSION = new JavaCompositeElementType("NEW_EXPRESSION", JavaPsiElements.NewExpressionImpl::new);
    public static final IElementType EXPRESSION_LIST = new JavaCompositeElementType("EXPRESSION_LIST", JavaPsiElements.ExpressionListImpl::new);
    public static final IElementType LITERAL_EXPRESSION = new JavaCompositeElementType("LITERAL_EXPRESSION", JavaPsiElements.LiteralExpressionImpl::new);
    public static final IElementType THIS_EXPRESSION = new JavaCompositeElementType("THIS_EXPRESSION", JavaPsiElements.ExpressionImpl::new);
    public static final IElementType SUPER_EXPRESSION = new JavaCompositeElementType("SUPER_EXPRESSION", JavaPsiElements.ExpressionImpl::new);
    public static final IElementType PARENTH_EXPRESSION = new JavaCompositeElementType("PARENTH_EXPRESSION", JavaPsiElements.ParenthesizedExpressionImpl::new);
    public static final IElementType BINARY_EXPRESSION = new JavaCompositeElementType("BINARY_EXPRESSION", JavaPsiElements.BinaryExpressionImpl::new);
    public static final IElementType POLYADIC_EXPRESSION = new JavaCompositeElementType("POLYADIC_EXPRESSION", JavaPsiElements.PolyadicExpressionImpl::new);
    public static final IElementType ASSIGNMENT_EXPRESSION = new JavaCompositeElementType("ASSIGNMENT_EXPRESSION", JavaPsiElements.AssignmentExpressionImpl::new);
    public static final IElementType CONDITIONAL_EXPRESSION = new JavaCompositeElementType("CONDITIONAL_EXPRESSION", JavaPsiElements.ExpressionImpl::new);
    public static final IElementType PREFIX_EXPRESSION = new JavaCompositeElementType("PREFIX_EXPRESSION", JavaPsiElements.UnaryExpressionImpl::new);
    public static final IElementType POSTFIX_EXPRESSION = new JavaCompositeElementType("POSTFIX_EXPRESSION", JavaPsiElements.UnaryExpressionImpl::new);
    public static final IElementType TYPE_CAST_EXPRESSION = new JavaCompositeElementType("TYPE_CAST_EXPRESSION", JavaPsiElements.ExpressionImpl::new);
    public static final IElementType INSTANCE_OF_EXPRESSION = new JavaCompositeElementType("INSTANCE_OF_EXPRESSION", JavaPsiElements.InstanceOfExpressionImpl::new);
    public static final IElementType ARRAY_ACCESS_EXPRESSION = new JavaCompositeElementType("ARRAY_ACCESS_EXPRESSION", JavaPsiElements.ExpressionImpl::new);
    public static final IElementType ARRAY_INITIALIZER_EXPRESSION = new JavaCompositeElementType("ARRAY_INITIALIZER_EXPRESSION", JavaPsiElements.ExpressionImpl::new);
    public static final IElementType LAMBDA_EXPRESSION = new JavaCompositeElementType("LAMBDA_EXPRESSION", JavaPsiElements.LambdaExpressionImpl::new);
    public static final IElementType METHOD_REF_EXPRESSION = new JavaCompositeElementType("METHOD_REF_EXPRESSION", JavaPsiElements.ExpressionImpl::new);
    public static final IElementType CLASS_OBJECT_ACCESS_EXPRESSION = new JavaCompositeElementType("CLASS_OBJECT_ACCESS_EXPRESSION", JavaPsiElements.ExpressionImpl::new);

    /** A composite node kind of Java code with the factory of its PSI. */
    public static final class JavaCompositeElementType extends IElementType {
        private final Function<ASTNode, PsiElement> factory;

        JavaCompositeElementType(String debugName, Function<ASTNode, PsiElement> factory) {
            super(debugName, JavaLanguage.INSTANCE);
            this.factory = factory;
        }

        public PsiElement createPsi(ASTNode node) {
            return factory.apply(node);
        }
    }
}
