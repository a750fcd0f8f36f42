// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.java.JavaPsiElements.*;
import com.intellij.psi.tree.IElementType;

import java.util.function.Function;

/** The node kinds of Java code; each makes the PSI element of its nodes. */
public class JavaElementType {
    /** The root of a piece of code that is a single expression. */
    public static final IElementType EXPRESSION_TEXT = new IElementType("EXPRESSION_TEXT", JavaLanguage.INSTANCE);
    public static final IElementType IMPORT_LIST = kind("IMPORT_LIST", ImportList::new);
    /**
     * IMPORT_STATEMENT, PACKAGE_STATEMENT, ANNOTATION, CLASS_INITIALIZER and TYPE_PARAMETER nodes
     * get a bare Base as PSI here. The platform gives PsiImportStatement, PsiPackageStatement,
     * PsiAnnotation, PsiClassInitializer and PsiTypeParameter, so instanceof checks for those
     * interfaces fail in this stub.
     */
    public static final IElementType IMPORT_STATEMENT = kind("IMPORT_STATEMENT", Base::new);
    public static final IElementType PACKAGE_STATEMENT = kind("PACKAGE_STATEMENT", Base::new);
    public static final IElementType ANNOTATION = kind("ANNOTATION", Base::new);
    public static final IElementType CLASS = kind("CLASS", ClassImpl::new);
    public static final IElementType ANONYMOUS_CLASS = kind("ANONYMOUS_CLASS", AnonymousClassImpl::new);
    /**
     * Enum constants get a FieldImpl subclass that does not implement PsiEnumConstant, unlike the
     * platform.
     */
    public static final IElementType ENUM_CONSTANT = kind("ENUM_CONSTANT", EnumConstantImpl::new);
    public static final IElementType FIELD = kind("FIELD", FieldImpl::new);
    public static final IElementType METHOD = kind("METHOD", MethodImpl::new);
    public static final IElementType CLASS_INITIALIZER = kind("CLASS_INITIALIZER", Base::new);
    public static final IElementType MODIFIER_LIST = kind("MODIFIER_LIST", ModifierListImpl::new);
    public static final IElementType TYPE_PARAMETER_LIST = kind("TYPE_PARAMETER_LIST", TypeParameterList::new);
    public static final IElementType TYPE_PARAMETER = kind("TYPE_PARAMETER", Base::new);
    public static final IElementType EXTENDS_LIST = kind("EXTENDS_LIST", ReferenceListImpl::new);
    public static final IElementType IMPLEMENTS_LIST = kind("IMPLEMENTS_LIST", ReferenceListImpl::new);
    public static final IElementType THROWS_LIST = kind("THROWS_LIST", ReferenceListImpl::new);
    public static final IElementType PARAMETER_LIST = kind("PARAMETER_LIST", ParameterListImpl::new);
    public static final IElementType PARAMETER = kind("PARAMETER", ParameterImpl::new);
    public static final IElementType TYPE = kind("TYPE", TypeElementImpl::new);
    public static final IElementType JAVA_CODE_REFERENCE = kind("JAVA_CODE_REFERENCE", JavaCodeReferenceImpl::new);
    public static final IElementType REFERENCE_PARAMETER_LIST =
            kind("REFERENCE_PARAMETER_LIST", ReferenceParameterListImpl::new);
    public static final IElementType CODE_BLOCK = kind("CODE_BLOCK", CodeBlockImpl::new);
    public static final IElementType LOCAL_VARIABLE = kind("LOCAL_VARIABLE", LocalVariableImpl::new);
    public static final IElementType RESOURCE_LIST = kind("RESOURCE_LIST", ResourceListImpl::new);
    public static final IElementType RESOURCE_VARIABLE = kind("RESOURCE_VARIABLE", LocalVariableImpl::new);
    public static final IElementType CATCH_SECTION = kind("CATCH_SECTION", CatchSectionImpl::new);
    public static final IElementType BLOCK_STATEMENT = kind("BLOCK_STATEMENT", BlockStatementImpl::new);
    /**
     * Statement kinds built with StatementImpl implement only PsiStatement here, not the
     * platform's interface for that kind, such as PsiEmptyStatement, PsiSwitchStatement or
     * PsiBreakStatement.
     */
    public static final IElementType EMPTY_STATEMENT = kind("EMPTY_STATEMENT", StatementImpl::new);
    public static final IElementType EXPRESSION_STATEMENT = kind("EXPRESSION_STATEMENT", ExpressionStatementImpl::new);
    public static final IElementType EXPRESSION_LIST_STATEMENT = kind("EXPRESSION_LIST_STATEMENT", StatementImpl::new);
    public static final IElementType DECLARATION_STATEMENT =
            kind("DECLARATION_STATEMENT", DeclarationStatementImpl::new);
    public static final IElementType IF_STATEMENT = kind("IF_STATEMENT", IfStatementImpl::new);
    public static final IElementType WHILE_STATEMENT = kind("WHILE_STATEMENT", WhileStatementImpl::new);
    public static final IElementType DO_WHILE_STATEMENT = kind("DO_WHILE_STATEMENT", StatementImpl::new);
    public static final IElementType FOR_STATEMENT = kind("FOR_STATEMENT", ForStatementImpl::new);
    public static final IElementType FOREACH_STATEMENT = kind("FOREACH_STATEMENT", ForeachStatementImpl::new);
    public static final IElementType RETURN_STATEMENT = kind("RETURN_STATEMENT", ReturnStatementImpl::new);
    public static final IElementType THROW_STATEMENT = kind("THROW_STATEMENT", ThrowStatementImpl::new);
    public static final IElementType TRY_STATEMENT = kind("TRY_STATEMENT", TryStatementImpl::new);
    public static final IElementType BREAK_STATEMENT = kind("BREAK_STATEMENT", StatementImpl::new);
    public static final IElementType CONTINUE_STATEMENT = kind("CONTINUE_STATEMENT", StatementImpl::new);
    public static final IElementType SWITCH_STATEMENT = kind("SWITCH_STATEMENT", StatementImpl::new);
    public static final IElementType SWITCH_LABEL_STATEMENT = kind("SWITCH_LABEL_STATEMENT", StatementImpl::new);
    public static final IElementType SYNCHRONIZED_STATEMENT = kind("SYNCHRONIZED_STATEMENT", StatementImpl::new);
    public static final IElementType ASSERT_STATEMENT = kind("ASSERT_STATEMENT", StatementImpl::new);
    public static final IElementType YIELD_STATEMENT = kind("YIELD_STATEMENT", StatementImpl::new);
    /**
     * Kinds built with ExpressionImpl, such as switch, this, conditional, cast and method
     * reference expressions, implement only PsiExpression here, not their own platform interfaces.
     */
    public static final IElementType SWITCH_EXPRESSION = kind("SWITCH_EXPRESSION", ExpressionImpl::new);
    public static final IElementType LABELED_STATEMENT = kind("LABELED_STATEMENT", StatementImpl::new);
    public static final IElementType REFERENCE_EXPRESSION = kind("REFERENCE_EXPRESSION", ReferenceExpressionImpl::new);
    public static final IElementType METHOD_CALL_EXPRESSION =
            kind("METHOD_CALL_EXPRESSION", MethodCallExpressionImpl::new);
    public static final IElementType NEW_EXPRESSION = kind("NEW_EXPRESSION", NewExpressionImpl::new);
    public static final IElementType EXPRESSION_LIST = kind("EXPRESSION_LIST", ExpressionListImpl::new);
    public static final IElementType LITERAL_EXPRESSION = kind("LITERAL_EXPRESSION", LiteralExpressionImpl::new);
    public static final IElementType THIS_EXPRESSION = kind("THIS_EXPRESSION", ExpressionImpl::new);
    public static final IElementType SUPER_EXPRESSION = kind("SUPER_EXPRESSION", ExpressionImpl::new);
    public static final IElementType PARENTH_EXPRESSION = kind("PARENTH_EXPRESSION", ParenthesizedExpressionImpl::new);
    public static final IElementType BINARY_EXPRESSION = kind("BINARY_EXPRESSION", BinaryExpressionImpl::new);
    public static final IElementType POLYADIC_EXPRESSION = kind("POLYADIC_EXPRESSION", PolyadicExpressionImpl::new);
    public static final IElementType ASSIGNMENT_EXPRESSION =
            kind("ASSIGNMENT_EXPRESSION", AssignmentExpressionImpl::new);
    public static final IElementType CONDITIONAL_EXPRESSION = kind("CONDITIONAL_EXPRESSION", ExpressionImpl::new);
    public static final IElementType PREFIX_EXPRESSION = kind("PREFIX_EXPRESSION", UnaryExpressionImpl::new);
    public static final IElementType POSTFIX_EXPRESSION = kind("POSTFIX_EXPRESSION", UnaryExpressionImpl::new);
    public static final IElementType TYPE_CAST_EXPRESSION = kind("TYPE_CAST_EXPRESSION", ExpressionImpl::new);
    public static final IElementType INSTANCE_OF_EXPRESSION =
            kind("INSTANCE_OF_EXPRESSION", InstanceOfExpressionImpl::new);
    public static final IElementType ARRAY_ACCESS_EXPRESSION = kind("ARRAY_ACCESS_EXPRESSION", ExpressionImpl::new);
    public static final IElementType ARRAY_INITIALIZER_EXPRESSION =
            kind("ARRAY_INITIALIZER_EXPRESSION", ExpressionImpl::new);
    public static final IElementType LAMBDA_EXPRESSION = kind("LAMBDA_EXPRESSION", LambdaExpressionImpl::new);
    public static final IElementType METHOD_REF_EXPRESSION = kind("METHOD_REF_EXPRESSION", ExpressionImpl::new);
    public static final IElementType CLASS_OBJECT_ACCESS_EXPRESSION =
            kind("CLASS_OBJECT_ACCESS_EXPRESSION", ExpressionImpl::new);

    private static IElementType kind(String debugName, Function<ASTNode, PsiElement> factory) {
        return new JavaCompositeElementType(debugName, factory);
    }

    /** A composite node kind of Java code with the factory of its PSI. */
    public static final class JavaCompositeElementType extends IElementType {
        private final Function<ASTNode, PsiElement> factory;

        JavaCompositeElementType(String debugName, Function<ASTNode, PsiElement> factory) {
            super(debugName, JavaLanguage.INSTANCE);
            this.factory = factory;
        }

        /**
         * Makes the PSI for a node that already exists; the platform's JavaCompositeElementType
         * instead creates the composite AST node itself.
         */
        public PsiElement createPsi(ASTNode node) {
            return factory.apply(node);
        }
    }
}
