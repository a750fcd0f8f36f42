// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.JavaResolveResult;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiBinaryExpression;
import com.intellij.psi.PsiBlockStatement;
import com.intellij.psi.PsiCatchSection;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiForStatement;
import com.intellij.psi.PsiForeachStatement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiIfStatement;
import com.intellij.psi.PsiInstanceOfExpression;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiLambdaExpression;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiLocalVariable;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiParenthesizedExpression;
import com.intellij.psi.PsiPolyadicExpression;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiReferenceParameterList;
import com.intellij.psi.PsiResourceList;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiThrowStatement;
import com.intellij.psi.PsiTryStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiUnaryExpression;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.PsiWhileStatement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The PSI elements of the stand-in's Java syntax tree, one class a node kind (JavaElementType names which). What an
 * element answers is worked out from its children, with JavaResolveUtil for types and names.
 */
public final class JavaPsiElements {
    private JavaPsiElements() {
    }

    /** A composite node of Java code. */
    public static class Base extends ASTWrapperPsiElement {
        public Base(ASTNode node) {
            super(node);
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
        }
    }

    /** The import statements of a file. */
    public static class ImportList extends Base {
        /**
         * Implements no Java PSI interface, so a cast to PsiImportList fails on it; in the
         * platform this node's PSI is a PsiImportList.
         */
        public ImportList(ASTNode node) {
            super(node);
        }
    }

    /** The type parameters of a class or method. */
    public static class TypeParameterList extends Base {
        /**
         * Implements no PsiTypeParameterList, which the platform's PSI of this node kind does, so
         * a cast to that type fails here.
         */
        public TypeParameterList(ASTNode node) {
            super(node);
        }
    }

    /** A declaration named by its identifier child; its text offset is that of its name. */
    abstract static class Named extends Base implements PsiNameIdentifierOwner {
        Named(ASTNode node) {
            super(node);
        }

        @Override
        public PsiIdentifier getNameIdentifier() {
            return JavaPsiImplUtil.child(this, PsiIdentifier.class);
        }

        @Override
        public String getName() {
            PsiIdentifier name = getNameIdentifier();
            return name == null ? null : name.getText();
        }

        @Override
        public PsiElement setName(String name) {
            // Every rename of a class, method, field, parameter or variable throws here, whereas
            // the platform's declarations can be renamed.
            throw new IncorrectOperationException("The stand-in renames no Java declarations");
        }

        @Override
        public int getTextOffset() {
            PsiIdentifier name = getNameIdentifier();
            return name != null ? name.getTextRange().getStartOffset() : super.getTextOffset();
        }

        public PsiModifierList getModifierList() {
            return JavaPsiImplUtil.child(this, PsiModifierList.class);
        }

        /** The child of the class, else that of the nearest earlier declaration of this kind: "int a, b" share one. */
        <T extends PsiElement> T ownOrShared(Class<T> childClass) {
            T own = JavaPsiImplUtil.child(this, childClass);
            for (PsiElement previous = getPrevSibling(); own == null && previous != null; previous = previous.getPrevSibling()) {
                if (previous.getClass() == getClass()) {
                    return ((Named) previous).ownOrShared(childClass);
                }
            }
            return own;
        }

        public PsiClass getContainingClass() {
            return getParent() instanceof PsiClass ? (PsiClass) getParent() : null;
        }
    }

    /** A class, interface, enum or annotation type. */
    public static class ClassImpl extends Named implements PsiClass {
        public ClassImpl(ASTNode node) {
            super(node);
        }

        @Override
        public String getQualifiedName() {
            String name = getName();
            PsiElement parent = getParent();
            if (name == null) {
                return null;
            }
            if (parent instanceof PsiJavaFile) {
                String packageName = ((PsiJavaFile) parent).getPackageName();
                return packageName.isEmpty() ? name : packageName + "." + name;
            }
            String outer = parent instanceof PsiClass ? ((PsiClass) parent).getQualifiedName() : null;
            return outer == null ? null : outer + "." + name;
        }

        @Override
        public boolean isInterface() {
            return JavaPsiImplUtil.token(this, "interface") != null;
        }

        @Override
        public boolean isEnum() {
            return JavaPsiImplUtil.token(this, "enum") != null;
        }

        @Override
        public boolean isAnnotationType() {
            return JavaPsiImplUtil.token(this, "@") != null;
        }

        @Override
        public PsiField[] getFields() {
            return JavaPsiImplUtil.children(this, PsiField.class).toArray(PsiField.EMPTY_ARRAY);
        }

        @Override
        public PsiMethod[] getMethods() {
            return JavaPsiImplUtil.children(this, PsiMethod.class).toArray(PsiMethod.EMPTY_ARRAY);
        }

        @Override
        public PsiClass[] getInnerClasses() {
            return JavaPsiImplUtil.children(this, PsiClass.class).toArray(PsiClass.EMPTY_ARRAY);
        }

        /** The references after extends, then after implements. */
        protected List<PsiJavaCodeReferenceElement> superReferences() {
            List<PsiJavaCodeReferenceElement> references = new ArrayList<>();
            for (PsiReferenceList list : JavaPsiImplUtil.children(this, PsiReferenceList.class)) {
                if (list.getRole() != PsiReferenceList.Role.THROWS_LIST) {
                    references.addAll(Arrays.asList(list.getReferenceElements()));
                }
            }
            return references;
        }

        /** The supers that resolve to classes of the project's files and class roots. */
        @Override
        public PsiClass[] getSupers() {
            List<PsiClass> supers = new ArrayList<>();
            for (PsiJavaCodeReferenceElement reference : superReferences()) {
                PsiClass found = JavaResolveUtil.findClass(this, JavaResolveUtil.className(reference));
                if (found != null && found != this) {
                    supers.add(found);
                }
            }
            return supers.toArray(PsiClass.EMPTY_ARRAY);
        }

        @Override
        public PsiClass getSuperClass() {
            for (PsiClass superClass : getSupers()) {
                if (!superClass.isInterface()) {
                    return superClass;
                }
            }
            return null;
        }

        @Override
        public PsiClass[] getInterfaces() {
            return Arrays.stream(getSupers()).filter(PsiClass::isInterface).toArray(PsiClass[]::new);
        }

        @Override
        public PsiElement getLBrace() {
            return JavaPsiImplUtil.token(this, "{");
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            // Only fields are offered to the processor, and lastParent and place are ignored; the
            // platform's class also offers its methods, inner classes and type parameters.
            return JavaResolveUtil.processAll(processor, Arrays.asList(getAllFields()));
        }
    }

    /** The body of a class created by a new expression. */
    public static class AnonymousClassImpl extends ClassImpl implements PsiAnonymousClass {
        public AnonymousClassImpl(ASTNode node) {
            super(node);
        }

        @Override
        public String getQualifiedName() {
            return null;
        }

        @Override
        public PsiClass getContainingClass() {
            return null;
        }

        @Override
        protected List<PsiJavaCodeReferenceElement> superReferences() {
            PsiJavaCodeReferenceElement base = getBaseClassReference();
            return base == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(base));
        }
    }

    /** A field. */
    public static class FieldImpl extends Named implements PsiField {
        public FieldImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiTypeElement getTypeElement() {
            return ownOrShared(PsiTypeElement.class);
        }

        @Override
        public PsiModifierList getModifierList() {
            return ownOrShared(PsiModifierList.class);
        }

        @Override
        public PsiType getType() {
            PsiTypeElement type = getTypeElement();
            return type == null ? null : type.getType();
        }

        @Override
        public PsiExpression getInitializer() {
            return JavaPsiImplUtil.child(this, PsiExpression.class);
        }
    }

    /** A constant of an enum: a field of the enum's type. */
    public static class EnumConstantImpl extends FieldImpl {
        public EnumConstantImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiType getType() {
            PsiClass owner = getContainingClass();
            return owner == null || owner.getQualifiedName() == null ? null : new PsiClassType(owner.getQualifiedName(), owner);
        }

        @Override
        public PsiExpression getInitializer() {
            return null;
        }

        @Override
        public boolean hasModifierProperty(String name) {
            return PsiModifier.PUBLIC.equals(name) || PsiModifier.STATIC.equals(name) || PsiModifier.FINAL.equals(name);
        }
    }

    /** A method or constructor. */
    public static class MethodImpl extends Named implements PsiMethod {
        public MethodImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiTypeElement getReturnTypeElement() {
            return JavaPsiImplUtil.child(this, PsiTypeElement.class);
        }

        @Override
        public PsiType getReturnType() {
            PsiTypeElement type = getReturnTypeElement();
            return type == null ? null : type.getType();
        }

        @Override
        public PsiParameterList getParameterList() {
            return JavaPsiImplUtil.child(this, PsiParameterList.class);
        }

        @Override
        public PsiCodeBlock getBody() {
            return JavaPsiImplUtil.child(this, PsiCodeBlock.class);
        }

        @Override
        public PsiReferenceList getThrowsList() {
            return JavaPsiImplUtil.child(this, PsiReferenceList.class);
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            PsiParameterList parameters = getParameterList();
            // Only parameters are offered; the platform's method also offers its type parameters.
            return parameters == null || JavaResolveUtil.processAll(processor, Arrays.asList(parameters.getParameters()));
        }
    }

    /** Modifiers written, and those an interface member has without them. */
    public static class ModifierListImpl extends Base implements PsiModifierList {
        public ModifierListImpl(ASTNode node) {
            super(node);
        }

        /** The annotations written among the modifiers. */
        @Override
        public PsiAnnotation[] getAnnotations() {
            List<PsiAnnotation> annotations = new ArrayList<>();
            for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
                if (child.getElementType() == JavaElementType.ANNOTATION) {
                    // Each call wraps the annotation nodes in new AnnotationImpl objects rather
                    // than returning their own PSI, which in this stub is a Base. The platform
                    // returns the tree's one PSI for each annotation.
                    annotations.add(new AnnotationImpl(child));
                }
            }
            return annotations.toArray(PsiAnnotation.EMPTY_ARRAY);
        }

        @Override
        public boolean hasExplicitModifier(String name) {
            return JavaPsiImplUtil.token(this, name) != null;
        }

        @Override
        public boolean hasModifierProperty(String name) {
            if (hasExplicitModifier(name)) {
                return true;
            }
            PsiElement owner = getParent();
            boolean inInterface = owner != null && owner.getParent() instanceof PsiClass
                    && ((PsiClass) owner.getParent()).isInterface();
            if (PsiModifier.PACKAGE_LOCAL.equals(name)) {
                return !inInterface && !hasExplicitModifier(PsiModifier.PUBLIC)
                        && !hasExplicitModifier(PsiModifier.PROTECTED) && !hasExplicitModifier(PsiModifier.PRIVATE);
            }
            if (!inInterface) {
                return false;
            }
            if (PsiModifier.PUBLIC.equals(name)) {
                return !hasExplicitModifier(PsiModifier.PRIVATE);
            }
            if (owner instanceof PsiField) {
                return PsiModifier.STATIC.equals(name) || PsiModifier.FINAL.equals(name);
            }
            // Member types of an interface get no implied static here, and nested enums get none
            // either; the platform reports both, as the Java language implies them.
            return owner instanceof PsiMethod && PsiModifier.ABSTRACT.equals(name) && !hasExplicitModifier(PsiModifier.DEFAULT)
                    && !hasExplicitModifier(PsiModifier.STATIC) && !hasExplicitModifier(PsiModifier.PRIVATE);
        }
    }

    /** An annotation written in the code; its name resolves as a type name does. Its arguments are not parsed. */
    public static class AnnotationImpl extends Base implements PsiAnnotation {
        public AnnotationImpl(ASTNode node) {
            super(node);
        }

        @Override
        public String getQualifiedName() {
            JavaCodeReferenceImpl reference = JavaPsiImplUtil.child(this, JavaCodeReferenceImpl.class);
            return reference == null ? null : reference.getQualifiedName();
        }

        @Override
        public PsiAnnotationParameterList getParameterList() {
            // Always null here; the platform's annotation always has a parameter list, which is
            // empty when no arguments are written.
            return null;
        }

        @Override
        public PsiAnnotationMemberValue findAttributeValue(String attributeName) {
            // Always null, even for an attribute written in the annotation; the platform returns
            // the written value, else the attribute's default.
            return null;
        }
    }

    /** The parameters of a method or lambda. */
    public static class ParameterListImpl extends Base implements PsiParameterList {
        public ParameterListImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiParameter[] getParameters() {
            return JavaPsiImplUtil.children(this, PsiParameter.class).toArray(PsiParameter.EMPTY_ARRAY);
        }
    }

    /** A parameter; one without a type, of a lambda, has the type Object, and a "var" one that of its loop's elements. */
    public static class ParameterImpl extends Named implements PsiParameter {
        public ParameterImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiTypeElement getTypeElement() {
            return JavaPsiImplUtil.child(this, PsiTypeElement.class);
        }

        @Override
        public PsiType getType() {
            PsiTypeElement type = getTypeElement();
            if (type != null && "var".equals(type.getText()) && getParent() instanceof PsiForeachStatement) {
                PsiExpression iterated = ((PsiForeachStatement) getParent()).getIteratedValue();
                PsiType iteratedType = iterated == null ? null : iterated.getType();
                if (iteratedType instanceof com.intellij.psi.PsiArrayType) {
                    return ((com.intellij.psi.PsiArrayType) iteratedType).getComponentType();
                }
                // The first type argument is taken whatever the class passes to Iterable, so a
                // class Pair<K, V> implements Iterable<V> gives K here; the platform derives the
                // element type through Iterable.
                if (iteratedType instanceof PsiClassType && ((PsiClassType) iteratedType).getParameters().length > 0) {
                    return ((PsiClassType) iteratedType).getParameters()[0];
                }
            }
            // A lambda parameter with no written type is Object here, whereas the platform infers
            // it from the target functional interface.
            return type != null ? type.getType() : JavaResolveUtil.typeFromText("java.lang.Object");
        }
    }

    /** A local variable. */
    public static class LocalVariableImpl extends Named implements PsiLocalVariable {
        public LocalVariableImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiTypeElement getTypeElement() {
            return ownOrShared(PsiTypeElement.class);
        }

        @Override
        public PsiModifierList getModifierList() {
            return ownOrShared(PsiModifierList.class);
        }

        @Override
        public PsiType getType() {
            PsiTypeElement type = getTypeElement();
            return type == null ? null : type.getType();
        }

        @Override
        public PsiExpression getInitializer() {
            return JavaPsiImplUtil.child(this, PsiExpression.class);
        }
    }

    /** A written type. */
    public static class TypeElementImpl extends Base implements PsiTypeElement {
        public TypeElementImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiType getType() {
            return JavaResolveUtil.typeOf(this);
        }
    }

    /** A class name in a type, extends list or new expression. */
    public static class JavaCodeReferenceImpl extends Base implements PsiJavaCodeReferenceElement {
        public JavaCodeReferenceImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiElement resolve() {
            return JavaResolveUtil.findClass(this, JavaResolveUtil.className(this));
        }

        @Override
        public String getQualifiedName() {
            return JavaResolveUtil.className(this);
        }

        @Override
        public PsiReference getReference() {
            return this;
        }
    }

    /** The type arguments of a reference. */
    public static class ReferenceParameterListImpl extends Base implements PsiReferenceParameterList {
        public ReferenceParameterListImpl(ASTNode node) {
            super(node);
        }
    }

    /** The references after extends, implements or throws, which may be none. */
    public static class ReferenceListImpl extends Base implements PsiReferenceList {
        public ReferenceListImpl(ASTNode node) {
            super(node);
        }

        @Override
        public Role getRole() {
            return getNode().getElementType() == JavaElementType.IMPLEMENTS_LIST ? Role.IMPLEMENTS_LIST
                    : getNode().getElementType() == JavaElementType.THROWS_LIST ? Role.THROWS_LIST : Role.EXTENDS_LIST;
        }
    }

    /** Statements in braces; the variables declared before a place are visible there. */
    public static class CodeBlockImpl extends Base implements PsiCodeBlock {
        public CodeBlockImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiStatement[] getStatements() {
            return JavaPsiImplUtil.children(this, PsiStatement.class).toArray(new PsiStatement[0]);
        }

        @Override
        public PsiElement getLBrace() {
            return JavaPsiImplUtil.token(this, "{");
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            List<PsiStatement> before = new ArrayList<>();
            for (PsiStatement statement : getStatements()) {
                if (statement == lastParent) {
                    break;
                }
                before.add(statement);
            }
            for (int i = before.size() - 1; i >= 0; i--) {
                // Only the variables of earlier declaration statements are offered; a local class
                // declared earlier in the block is not, though the platform resolves such names
                // too.
                if (before.get(i) instanceof PsiDeclarationStatement
                        && !JavaResolveUtil.processAll(processor, JavaPsiImplUtil.children(before.get(i), PsiVariable.class))) {
                    return false;
                }
            }
            return true;
        }
    }

    /** A statement of a kind the stand-in gives no PSI interface of its own. */
    public static class StatementImpl extends Base implements PsiStatement {
        public StatementImpl(ASTNode node) {
            super(node);
        }
    }

    public static class BlockStatementImpl extends StatementImpl implements PsiBlockStatement {
        public BlockStatementImpl(ASTNode node) {
            super(node);
        }
    }

    public static class ExpressionStatementImpl extends StatementImpl implements PsiExpressionStatement {
        public ExpressionStatementImpl(ASTNode node) {
            super(node);
        }
    }

    /** Local variables or a local class; a variable is visible in the initializers after its own. */
    public static class DeclarationStatementImpl extends StatementImpl implements PsiDeclarationStatement {
        public DeclarationStatementImpl(ASTNode node) {
            super(node);
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            List<PsiVariable> visible = new ArrayList<>();
            for (PsiVariable variable : JavaPsiImplUtil.children(this, PsiVariable.class)) {
                visible.add(0, variable);
                if (variable == lastParent) {
                    break;
                }
            }
            return JavaResolveUtil.processAll(processor, visible);
        }
    }

    public static class IfStatementImpl extends StatementImpl implements PsiIfStatement {
        public IfStatementImpl(ASTNode node) {
            super(node);
        }
    }

    public static class WhileStatementImpl extends StatementImpl implements PsiWhileStatement {
        public WhileStatementImpl(ASTNode node) {
            super(node);
        }
    }

    /** Variables declared in the initialization are visible in the rest of the loop. */
    public static class ForStatementImpl extends StatementImpl implements PsiForStatement {
        public ForStatementImpl(ASTNode node) {
            super(node);
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            PsiStatement initialization = getInitialization();
            return initialization == null || initialization == lastParent
                    || JavaResolveUtil.processAll(processor, JavaPsiImplUtil.children(initialization, PsiVariable.class));
        }
    }

    /** The iteration parameter is visible in the body. */
    public static class ForeachStatementImpl extends StatementImpl implements PsiForeachStatement {
        public ForeachStatementImpl(ASTNode node) {
            super(node);
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            return lastParent == getIteratedValue() || JavaResolveUtil.processAll(processor, Arrays.asList(getIterationParameter()));
        }
    }

    public static class ReturnStatementImpl extends StatementImpl implements PsiReturnStatement {
        public ReturnStatementImpl(ASTNode node) {
            super(node);
        }
    }

    public static class ThrowStatementImpl extends StatementImpl implements PsiThrowStatement {
        public ThrowStatementImpl(ASTNode node) {
            super(node);
        }
    }

    /** The resources are visible in the try block. */
    public static class TryStatementImpl extends StatementImpl implements PsiTryStatement {
        public TryStatementImpl(ASTNode node) {
            super(node);
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            return lastParent != getTryBlock() || getResourceList() == null
                    || JavaResolveUtil.processAll(processor, JavaPsiImplUtil.children(getResourceList(), PsiVariable.class));
        }
    }

    /** The resources of a try statement; each is visible in those after it. */
    public static class ResourceListImpl extends Base implements PsiResourceList {
        public ResourceListImpl(ASTNode node) {
            super(node);
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            List<PsiVariable> before = new ArrayList<>();
            for (PsiVariable variable : JavaPsiImplUtil.children(this, PsiVariable.class)) {
                if (variable == lastParent) {
                    break;
                }
                before.add(0, variable);
            }
            return JavaResolveUtil.processAll(processor, before);
        }
    }

    /** The caught parameter is visible in the catch block. */
    public static class CatchSectionImpl extends Base implements PsiCatchSection {
        public CatchSectionImpl(ASTNode node) {
            super(node);
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            return lastParent != getCatchBlock() || JavaResolveUtil.processAll(processor, Arrays.asList(getParameter()));
        }
    }

    /** An expression; its type is worked out by JavaResolveUtil. */
    public static class ExpressionImpl extends Base implements PsiExpression {
        public ExpressionImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiType getType() {
            return JavaResolveUtil.typeOf(this);
        }
    }

    /** A name in an expression, qualified or not. */
    public static class ReferenceExpressionImpl extends ExpressionImpl implements PsiReferenceExpression {
        public ReferenceExpressionImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiElement resolve() {
            return JavaResolveUtil.resolve(this);
        }

        /** For the name of a call, every method of the file by that name. */
        @Override
        public JavaResolveResult[] multiResolve(boolean incompleteCode) {
            if (getParent() instanceof PsiMethodCallExpression) {
                return JavaResolveUtil.resolveMethods(this).stream().map(JavaResolveResult::new)
                        .toArray(JavaResolveResult[]::new);
            }
            return PsiReferenceExpression.super.multiResolve(incompleteCode);
        }

        @Override
        public PsiReference getReference() {
            return this;
        }
    }

    /** A call; it resolves to the method of the file with the name and as many parameters as arguments. */
    public static class MethodCallExpressionImpl extends ExpressionImpl implements PsiMethodCallExpression {
        public MethodCallExpressionImpl(ASTNode node) {
            super(node);
        }

        @Override
        public PsiReferenceExpression getMethodExpression() {
            return JavaPsiImplUtil.child(this, PsiReferenceExpression.class);
        }

        @Override
        public PsiMethod resolveMethod() {
            PsiReferenceExpression methodExpression = getMethodExpression();
            return methodExpression == null ? null : byArgumentCount(JavaResolveUtil.resolveMethods(methodExpression),
                    getArgumentList());
        }
    }

    static PsiMethod byArgumentCount(List<PsiMethod> methods, PsiExpressionList arguments) {
        int count = arguments == null ? 0 : arguments.getExpressionCount();
        for (PsiMethod method : methods) {
            // Parameter counts must match exactly and argument types are not compared. A varargs
            // method matches only its own count, the first of several overloads with that count
            // wins, and with none matching the first method is returned. The platform instead
            // chooses by argument types and expands varargs.
            if (method.getParameterList() != null && method.getParameterList().getParametersCount() == count) {
                return method;
            }
        }
        return methods.isEmpty() ? null : methods.get(0);
    }

    public static class NewExpressionImpl extends ExpressionImpl implements PsiNewExpression {
        public NewExpressionImpl(ASTNode node) {
            super(node);
        }

        /** The constructor of the created class of this file that takes as many arguments. */
        @Override
        public PsiMethod resolveMethod() {
            PsiJavaCodeReferenceElement reference = getClassReference();
            PsiElement created = reference == null ? null : reference.resolve();
            if (!(created instanceof PsiClass)) {
                return null;
            }
            List<PsiMethod> constructors = new ArrayList<>();
            for (PsiMethod method : ((PsiClass) created).getMethods()) {
                if (method.isConstructor()) {
                    constructors.add(method);
                }
            }
            return byArgumentCount(constructors, getArgumentList());
        }
    }

    public static class ExpressionListImpl extends Base implements PsiExpressionList {
        public ExpressionListImpl(ASTNode node) {
            super(node);
        }
    }

    public static class LiteralExpressionImpl extends ExpressionImpl implements PsiLiteralExpression {
        public LiteralExpressionImpl(ASTNode node) {
            super(node);
        }
    }

    public static class ParenthesizedExpressionImpl extends ExpressionImpl implements PsiParenthesizedExpression {
        public ParenthesizedExpressionImpl(ASTNode node) {
            super(node);
        }
    }

    public static class PolyadicExpressionImpl extends ExpressionImpl implements PsiPolyadicExpression {
        public PolyadicExpressionImpl(ASTNode node) {
            super(node);
        }
    }

    public static class BinaryExpressionImpl extends PolyadicExpressionImpl implements PsiBinaryExpression {
        public BinaryExpressionImpl(ASTNode node) {
            super(node);
        }
    }

    public static class AssignmentExpressionImpl extends ExpressionImpl implements PsiAssignmentExpression {
        public AssignmentExpressionImpl(ASTNode node) {
            super(node);
        }
    }

    public static class UnaryExpressionImpl extends ExpressionImpl implements PsiUnaryExpression {
        public UnaryExpressionImpl(ASTNode node) {
            super(node);
        }
    }

    public static class InstanceOfExpressionImpl extends ExpressionImpl implements PsiInstanceOfExpression {
        public InstanceOfExpressionImpl(ASTNode node) {
            super(node);
        }
    }

    /** The parameters are visible in the body. */
    public static class LambdaExpressionImpl extends ExpressionImpl implements PsiLambdaExpression {
        public LambdaExpressionImpl(ASTNode node) {
            super(node);
        }

        @Override
        public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent,
                PsiElement place) {
            PsiParameterList parameters = getParameterList();
            return parameters == null || JavaResolveUtil.processAll(processor, Arrays.asList(parameters.getParameters()));
        }
    }
}
