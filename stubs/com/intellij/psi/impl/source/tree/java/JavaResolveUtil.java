// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiInstanceOfExpression;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiParenthesizedExpression;
import com.intellij.psi.PsiPolyadicExpression;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiReferenceParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiUnaryExpression;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.scope.util.PsiScopesUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Types and references of the stand-in's Java PSI. Names resolve to the type parameters, classes and imports of their
 * file, to the classes of the same package and of imports among the project's files and class roots, to java.lang and,
 * for classes of the running JDK, by reflection; what resolves to nothing stays as written.
 */
public final class JavaResolveUtil {
    private static final List<String> PRIMITIVES = Arrays.asList("byte", "short", "char", "int", "long", "float",
            "double", "boolean", "void");
    private static final List<String> NUMERIC_ORDER = Arrays.asList("byte", "short", "char", "int", "long", "float",
            "double");
    private static final Pattern IMPORT = Pattern.compile("import\\s+(static\\s+)?([\\w.]+?)(\\.\\*)?\\s*;");

    private JavaResolveUtil() {
    }

    /** The type of a canonical type text. */
    public static PsiType typeFromText(String text) {
        if (text.endsWith("[]")) {
            return new PsiArrayType(typeFromText(text.substring(0, text.length() - 2)));
        }
        switch (text) {
            case "byte": return PsiType.BYTE;
            case "short": return PsiType.SHORT;
            case "char": return PsiType.CHAR;
            case "int": return PsiType.INT;
            case "long": return PsiType.LONG;
            case "float": return PsiType.FLOAT;
            case "double": return PsiType.DOUBLE;
            case "boolean": return PsiType.BOOLEAN;
            case "void": return PsiType.VOID;
            case "null": return PsiType.NULL;
            default: return new PsiClassType(text, null);
        }
    }

    /** The type of a type element: a primitive, a class type with resolved names, '?' bounds, array dimensions. */
    public static PsiType typeOf(PsiTypeElement element) {
        if ("var".equals(element.getText()) && element.getParent() instanceof PsiVariable) {
            PsiExpression initializer = ((PsiVariable) element.getParent()).getInitializer();
            PsiType inferred = initializer == null ? null : initializer.getType();
            if (inferred != null) {
                return inferred;
            }
        }
        return typeFromText(typeText(element));
    }

    static String typeText(PsiTypeElement element) {
        StringBuilder base = new StringBuilder();
        int dimensions = 0;
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            String text = child.getText();
            if (child instanceof PsiJavaCodeReferenceElement) {
                base.append(referenceText((PsiJavaCodeReferenceElement) child));
            } else if (child instanceof PsiTypeElement) {
                base.append(typeText((PsiTypeElement) child));
            } else if (child instanceof PsiJavaToken) {
                // A varargs parameter gets a plain array type here, unlike IntelliJ, whose type
                // elements give a PsiEllipsisType for "...".
                if ("[".equals(text) || "...".equals(text)) {
                    dimensions++;
                } else if ("?".equals(text)) {
                    base.append('?');
                } else if ("extends".equals(text) || "super".equals(text)) {
                    base.append(' ').append(text).append(' ');
                } else if (PRIMITIVES.contains(text)) {
                    base.append(text);
                }
            }
        }
        if (base.length() == 0) {
            base.append(element.getText().replaceAll("[\\s\\[\\].]+$", ""));
        }
        for (int i = 0; i < dimensions; i++) {
            base.append("[]");
        }
        return base.toString();
    }

    /** The canonical text of a class reference: its resolved name and its type arguments. */
    public static String referenceText(PsiJavaCodeReferenceElement reference) {
        String name = className(reference);
        PsiReferenceParameterList arguments = JavaPsiImplUtil.child(reference, PsiReferenceParameterList.class);
        List<PsiTypeElement> types = JavaPsiImplUtil.children(arguments, PsiTypeElement.class);
        if (types.isEmpty()) {
            return name;
        }
        StringBuilder text = new StringBuilder(name).append('<');
        for (int i = 0; i < types.size(); i++) {
            text.append(i > 0 ? ", " : "").append(typeText(types.get(i)));
        }
        return text.append('>').toString();
    }

    /** The qualified name a class reference stands for, without type arguments. */
    public static String className(PsiJavaCodeReferenceElement reference) {
        PsiElement qualifier = reference.getQualifier();
        String name = reference.getReferenceName();
        if (name == null) {
            return reference.getText();
        }
        if (qualifier instanceof PsiJavaCodeReferenceElement) {
            return className((PsiJavaCodeReferenceElement) qualifier) + "." + name;
        }
        return resolveClassName(reference, name);
    }

    /** A simple class name as seen from the context; the name itself when nothing declares it. */
    public static String resolveClassName(PsiElement context, String name) {
        for (PsiElement scope = context; scope != null && !(scope instanceof PsiFile); scope = scope.getParent()) {
            PsiElement typeParameters = JavaPsiImplUtil.child(scope, JavaPsiElements.TypeParameterList.class);
            // The name is matched anywhere in the type parameter list's text, bounds included.
            // With <T extends Comparable<T>>, the name Comparable stays unresolved here, while
            // Java resolves it to java.lang.Comparable.
            if ((scope instanceof PsiClass || scope instanceof PsiMethod) && typeParameters != null
                    && Pattern.compile("\\b" + Pattern.quote(name) + "\\b").matcher(typeParameters.getText()).find()) {
                return name;
            }
            if (scope instanceof PsiClass) {
                PsiClass psiClass = (PsiClass) scope;
                if (name.equals(psiClass.getName()) && psiClass.getQualifiedName() != null) {
                    return psiClass.getQualifiedName();
                }
                // Only member classes declared in the class itself are seen here, while Java also
                // finds member classes inherited from supertypes.
                for (PsiClass inner : psiClass.getInnerClasses()) {
                    if (name.equals(inner.getName())) {
                        return inner.getQualifiedName() != null ? inner.getQualifiedName() : name;
                    }
                }
            }
        }
        PsiFile file = context.getContainingFile();
        for (PsiClass psiClass : JavaPsiImplUtil.children(file, PsiClass.class)) {
            if (name.equals(psiClass.getName())) {
                return psiClass.getQualifiedName();
            }
        }
        List<String> onDemand = new ArrayList<>();
        for (String[] imported : imports(file)) {
            if (imported[1] == null && imported[0].endsWith("." + name)) {
                return imported[0];
            } else if (imported[1] != null) {
                onDemand.add(imported[0]);
            }
        }
        // java.lang is tried before the file's own package. A same-package class named like a
        // java.lang class resolves to java.lang here, unlike Java, where the package's class
        // shadows it.
        if (loadClass("java.lang." + name) != null) {
            return "java.lang." + name;
        }
        String packageName = file instanceof PsiJavaFile ? ((PsiJavaFile) file).getPackageName() : "";
        if (findClass(context, packageName.isEmpty() ? name : packageName + "." + name) != null) {
            return packageName.isEmpty() ? name : packageName + "." + name;
        }
        // The first import on demand that has the class wins, where Java rejects a name found
        // through two such imports as ambiguous.
        for (String onDemandPackage : onDemand) {
            if (loadClass(onDemandPackage + "." + name) != null || findClass(context, onDemandPackage + "." + name) != null) {
                return onDemandPackage + "." + name;
            }
        }
        return name;
    }

    /** The file's imports: the imported name, and "*" for an import on demand. */
    private static List<String[]> imports(PsiFile file) {
        List<String[]> result = new ArrayList<>();
        PsiElement importList = JavaPsiImplUtil.child(file, JavaPsiElements.ImportList.class);
        if (importList != null) {
            Matcher matcher = IMPORT.matcher(importList.getText());
            while (matcher.find()) {
                result.add(new String[] {matcher.group(2), matcher.group(3) == null ? null : "*"});
            }
        }
        return result;
    }

    /** The class of the running JDK with this name, or null; the classes of the IDE itself are no project's. */
    public static Class<?> loadClass(String name) {
        String binary = name;
        while (true) {
            try {
                Class<?> found = Class.forName(binary, false, ClassLoader.getPlatformClassLoader());
                return found.getClassLoader() == null || found.getClassLoader() == ClassLoader.getPlatformClassLoader()
                        ? found : null;
            } catch (ClassNotFoundException | LinkageError e) {
                int dot = binary.lastIndexOf('.');
                if (dot < 0 || !Character.isUpperCase(binary.charAt(binary.lastIndexOf('.', dot - 1) + 1))) {
                    return null;
                }
                binary = binary.substring(0, dot) + "$" + binary.substring(dot + 1);
            }
        }
    }

    /**
     * A class by qualified name: of the context's file (nested ones included), else of the project's other files and
     * class roots. The JDK's classes are left to reflection.
     */
    public static PsiClass findClass(PsiElement context, String qualifiedName) {
        PsiFile file = context == null ? null : context.getContainingFile();
        List<PsiClass> classes = new ArrayList<>(JavaPsiImplUtil.children(file, PsiClass.class));
        for (int i = 0; i < classes.size(); i++) {
            PsiClass psiClass = classes.get(i);
            if (qualifiedName.equals(psiClass.getQualifiedName())) {
                return psiClass;
            }
            classes.addAll(Arrays.asList(psiClass.getInnerClasses()));
        }
        // A JDK class not declared in the file gives null here, so resolve also gives null for
        // such a name, unlike IntelliJ, which finds it in the project's SDK.
        if (file == null || file.getProject() == null || loadClass(qualifiedName) != null) {
            return null;
        }
        return com.intellij.psi.JavaPsiFacade.getInstance(file.getProject()).findClass(qualifiedName,
                com.intellij.psi.search.GlobalSearchScope.allScope(file.getProject()));
    }

    /** The class of the file that a class type stands for, or null. */
    public static PsiClass resolveClass(PsiElement context, PsiType type) {
        return type instanceof PsiClassType ? findClass(context, JavaPsiImplUtil.erasure(type)) : null;
    }

    /** The type of an expression, or null when it cannot be worked out. */
    public static PsiType typeOf(PsiExpression expression) {
        if (expression instanceof PsiLiteralExpression) {
            return literalType((PsiLiteralExpression) expression);
        }
        if (expression instanceof PsiMethodCallExpression) {
            return callType((PsiMethodCallExpression) expression);
        }
        if (expression instanceof PsiReferenceExpression) {
            PsiElement target = ((PsiReferenceExpression) expression).resolve();
            return target instanceof PsiVariable ? ((PsiVariable) target).getType() : null;
        }
        if (expression instanceof PsiNewExpression) {
            return newType((PsiNewExpression) expression);
        }
        if (expression instanceof PsiParenthesizedExpression) {
            PsiExpression inner = ((PsiParenthesizedExpression) expression).getExpression();
            return inner == null ? null : inner.getType();
        }
        if (expression instanceof PsiAssignmentExpression) {
            PsiExpression target = ((PsiAssignmentExpression) expression).getLExpression();
            return target == null ? null : target.getType();
        }
        if (expression instanceof PsiInstanceOfExpression) {
            return PsiType.BOOLEAN;
        }
        if (expression instanceof PsiPolyadicExpression) {
            return operationType((PsiPolyadicExpression) expression);
        }
        if (expression instanceof PsiUnaryExpression) {
            PsiJavaToken sign = ((PsiUnaryExpression) expression).getOperationSign();
            PsiExpression operand = ((PsiUnaryExpression) expression).getOperand();
            if (sign != null && "!".equals(sign.getText())) {
                return PsiType.BOOLEAN;
            }
            // For ++ and -- on a byte, short, char or boxed operand this gives the promoted type,
            // such as int, unlike Java, where the result keeps the operand's type.
            return operand == null ? null : promote(operand.getType(), operand.getType());
        }
        IElementType kind = expression.getNode() == null ? null : expression.getNode().getElementType();
        if (kind == JavaElementType.THIS_EXPRESSION) {
            PsiClass psiClass = PsiTreeUtil.getParentOfType(expression, PsiClass.class);
            // The type is raw and always the innermost class. So Outer.this names the inner class,
            // and this in a generic class lacks its type arguments, unlike Java.
            return psiClass == null || psiClass.getQualifiedName() == null ? null
                    : new PsiClassType(psiClass.getQualifiedName(), psiClass);
        }
        if (kind == JavaElementType.TYPE_CAST_EXPRESSION) {
            PsiTypeElement castType = JavaPsiImplUtil.child(expression, PsiTypeElement.class);
            return castType == null ? null : castType.getType();
        }
        if (kind == JavaElementType.CONDITIONAL_EXPRESSION) {
            List<PsiExpression> operands = JavaPsiImplUtil.children(expression, PsiExpression.class);
            // Only the branch after '?' decides here, while Java combines both branches, so b ? 1
            // : 2L is long in Java but int here.
            return operands.size() > 1 ? operands.get(1).getType() : null;
        }
        if (kind == JavaElementType.ARRAY_ACCESS_EXPRESSION) {
            PsiExpression array = JavaPsiImplUtil.child(expression, PsiExpression.class);
            PsiType type = array == null ? null : array.getType();
            return type instanceof PsiArrayType ? ((PsiArrayType) type).getComponentType() : null;
        }
        if (kind == JavaElementType.CLASS_OBJECT_ACCESS_EXPRESSION) {
            PsiTypeElement type = JavaPsiImplUtil.child(expression, PsiTypeElement.class);
            // int.class gives Class<int> here, unlike Java, where a primitive class literal has
            // the boxed type, Class<Integer>.
            return new PsiClassType("java.lang.Class<" + (type == null ? "?" : typeText(type)) + ">", null);
        }
        return null;
    }

    private static PsiType literalType(PsiLiteralExpression literal) {
        PsiElement token = literal.getFirstChild();
        IElementType type = token instanceof PsiJavaToken ? ((PsiJavaToken) token).getTokenType() : null;
        String text = literal.getText();
        if (type == JavaTokenType.INTEGER_LITERAL) {
            return PsiType.INT;
        } else if (type == JavaTokenType.LONG_LITERAL) {
            return PsiType.LONG;
        } else if (type == JavaTokenType.FLOAT_LITERAL) {
            return PsiType.FLOAT;
        } else if (type == JavaTokenType.DOUBLE_LITERAL) {
            return PsiType.DOUBLE;
        } else if (type == JavaTokenType.CHARACTER_LITERAL) {
            return PsiType.CHAR;
        } else if (type == JavaTokenType.STRING_LITERAL) {
            return typeFromText("java.lang.String");
        }
        return "null".equals(text) ? PsiType.NULL : "true".equals(text) || "false".equals(text) ? PsiType.BOOLEAN : null;
    }

    private static PsiType newType(PsiNewExpression expression) {
        PsiJavaCodeReferenceElement reference = expression.getClassOrAnonymousClassReference();
        String base;
        if (reference != null) {
            // A diamond, new ArrayList<>(), gives the raw class type here because empty type
            // arguments are dropped, while Java infers the arguments.
            base = referenceText(reference);
        } else {
            PsiJavaToken primitive = null;
            for (PsiJavaToken token : JavaPsiImplUtil.children(expression, PsiJavaToken.class)) {
                primitive = PRIMITIVES.contains(token.getText()) ? token : primitive;
            }
            if (primitive == null) {
                return null;
            }
            base = primitive.getText();
        }
        int dimensions = 0;
        for (PsiJavaToken token : JavaPsiImplUtil.children(expression, PsiJavaToken.class)) {
            dimensions += "[".equals(token.getText()) ? 1 : 0;
        }
        StringBuilder text = new StringBuilder(base);
        for (int i = 0; i < dimensions; i++) {
            text.append("[]");
        }
        return typeFromText(text.toString());
    }

    private static PsiType operationType(PsiPolyadicExpression expression) {
        String operator = expression.getOperationTokenType() == null ? "" : expression.getOperationTokenType().toString();
        if (Arrays.asList("==", "!=", "<", ">", "<=", ">=", "&&", "||").contains(operator)) {
            return PsiType.BOOLEAN;
        }
        PsiType result = null;
        for (PsiExpression operand : expression.getOperands()) {
            PsiType type = operand.getType();
            if (type == null) {
                return null;
            }
            if ("+".equals(operator) && "java.lang.String".equals(type.getCanonicalText())) {
                return type;
            }
            // Shifts go through the same promotion over every operand, so 1 << 2L is long here,
            // unlike Java, where a shift takes only the left operand's promoted type.
            result = result == null ? promote(type, type) : promote(result, type);
        }
        return result;
    }

    /** Binary numeric promotion of two types; a boolean stays boolean. */
    private static PsiType promote(PsiType left, PsiType right) {
        String a = unboxed(left);
        String b = unboxed(right);
        if ("boolean".equals(a) && "boolean".equals(b)) {
            return PsiType.BOOLEAN;
        }
        int rank = Math.max(NUMERIC_ORDER.indexOf(a), NUMERIC_ORDER.indexOf(b));
        return rank < 0 ? left : typeFromText(NUMERIC_ORDER.get(Math.max(rank, NUMERIC_ORDER.indexOf("int"))));
    }

    private static String unboxed(PsiType type) {
        String text = type == null ? "" : type.getCanonicalText();
        switch (text) {
            case "java.lang.Integer": return "int";
            case "java.lang.Long": return "long";
            case "java.lang.Double": return "double";
            case "java.lang.Float": return "float";
            case "java.lang.Short": return "short";
            case "java.lang.Byte": return "byte";
            case "java.lang.Character": return "char";
            case "java.lang.Boolean": return "boolean";
            default: return text;
        }
    }

    private static PsiType callType(PsiMethodCallExpression call) {
        PsiMethod method = call.resolveMethod();
        if (method != null) {
            // The declared return type is taken as is, so a call of a generic method of the file
            // gives its type variable, such as T, where Java infers it.
            return method.getReturnType();
        }
        PsiReferenceExpression methodExpression = call.getMethodExpression();
        PsiExpression qualifier = methodExpression.getQualifierExpression();
        PsiExpressionList arguments = call.getArgumentList();
        int count = arguments == null ? 0 : arguments.getExpressionCount();
        if (qualifier == null) {
            return null;
        }
        PsiType qualifierType = qualifier.getType();
        if (qualifierType == null && qualifier instanceof PsiReferenceExpression
                && ((PsiReferenceExpression) qualifier).resolve() == null) {
            qualifierType = typeFromText(resolveClassName(qualifier, qualifier.getText()));
        }
        return qualifierType == null ? null : libraryMethodType(qualifierType, methodExpression.getReferenceName(), count);
    }

    /** The return type of a method of a JDK class, its type variables replaced by the qualifier's type arguments. */
    private static PsiType libraryMethodType(PsiType qualifierType, String name, int argumentCount) {
        Class<?> owner = qualifierType instanceof PsiClassType ? loadClass(JavaPsiImplUtil.erasure(qualifierType)) : null;
        if (owner == null || name == null) {
            return null;
        }
        PsiType[] arguments = ((PsiClassType) qualifierType).getParameters();
        // Overloads are told apart only by argument count, and getMethods has no fixed order.
        // Either String.valueOf(int) or valueOf(Object) may answer here, while Java chooses by
        // argument types.
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(name) && (method.getParameterCount() == argumentCount || method.isVarArgs())
                    && Modifier.isPublic(method.getModifiers())) {
                return typeFromText(reflectedText(method.getGenericReturnType(), owner, arguments));
            }
        }
        return null;
    }

    private static String reflectedText(Type type, Class<?> owner, PsiType[] arguments) {
        if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            return cls.isArray() ? reflectedText(cls.getComponentType(), owner, arguments) + "[]" : cls.getCanonicalName();
        }
        if (type instanceof TypeVariable) {
            TypeVariable<?>[] parameters = owner.getTypeParameters();
            for (int i = 0; i < parameters.length && i < arguments.length; i++) {
                if (parameters[i].getName().equals(((TypeVariable<?>) type).getName())) {
                    return arguments[i].getCanonicalText();
                }
            }
            // A method's own type variable falls back to its first bound, so List.toArray(T[])
            // gives java.lang.Object[] here instead of the array type Java infers.
            return reflectedText(((TypeVariable<?>) type).getBounds()[0], owner, arguments);
        }
        if (type instanceof ParameterizedType) {
            StringBuilder text = new StringBuilder(reflectedText(((ParameterizedType) type).getRawType(), owner, arguments));
            Type[] actual = ((ParameterizedType) type).getActualTypeArguments();
            text.append('<');
            for (int i = 0; i < actual.length; i++) {
                text.append(i > 0 ? ", " : "").append(reflectedText(actual[i], owner, arguments));
            }
            return text.append('>').toString();
        }
        if (type instanceof GenericArrayType) {
            return reflectedText(((GenericArrayType) type).getGenericComponentType(), owner, arguments) + "[]";
        }
        if (type instanceof WildcardType) {
            return reflectedText(((WildcardType) type).getUpperBounds()[0], owner, arguments);
        }
        return "java.lang.Object";
    }

    /** What a reference expression names: a variable, a method of the file, or a class of the file. */
    public static PsiElement resolve(PsiReferenceExpression reference) {
        String name = reference.getReferenceName();
        if (name == null) {
            return null;
        }
        if (reference.getParent() instanceof PsiMethodCallExpression
                && ((PsiMethodCallExpression) reference.getParent()).getMethodExpression() == reference) {
            List<PsiMethod> methods = resolveMethods(reference);
            // The first method of that name is taken whatever the arguments, unlike IntelliJ,
            // which chooses among overloads by argument types.
            return methods.isEmpty() ? null : methods.get(0);
        }
        PsiExpression qualifier = reference.getQualifierExpression();
        if (qualifier == null) {
            PsiVariable variable = findVariable(reference, name);
            if (variable != null) {
                return variable;
            }
            return findClass(reference, resolveClassName(reference, name));
        }
        PsiClass qualifierClass = qualifierClass(qualifier);
        if (qualifierClass == null) {
            return null;
        }
        PsiField field = qualifierClass.findFieldByName(name, true);
        if (field != null) {
            return field;
        }
        for (PsiClass inner : qualifierClass.getInnerClasses()) {
            if (name.equals(inner.getName())) {
                return inner;
            }
        }
        return null;
    }

    private static PsiClass qualifierClass(PsiExpression qualifier) {
        PsiClass byType = resolveClass(qualifier, qualifier.getType());
        if (byType != null) {
            return byType;
        }
        PsiElement target = qualifier instanceof PsiReferenceExpression ? ((PsiReferenceExpression) qualifier).resolve() : null;
        return target instanceof PsiClass ? (PsiClass) target : null;
    }

    /** The methods of the file that a method name can call: those of the qualifier's class, or of the nearest enclosing class that has one by that name. */
    public static List<PsiMethod> resolveMethods(PsiReferenceExpression methodExpression) {
        String name = methodExpression.getReferenceName();
        PsiExpression qualifier = methodExpression.getQualifierExpression();
        if (qualifier != null) {
            PsiClass qualifierClass = qualifierClass(qualifier);
            return qualifierClass == null ? new ArrayList<>() : Arrays.asList(qualifierClass.findMethodsByName(name, true));
        }
        for (PsiClass psiClass = PsiTreeUtil.getParentOfType(methodExpression, PsiClass.class); psiClass != null;
                psiClass = PsiTreeUtil.getParentOfType(psiClass, PsiClass.class)) {
            PsiMethod[] methods = psiClass.findMethodsByName(name, true);
            if (methods.length > 0) {
                return Arrays.asList(methods);
            }
        }
        return new ArrayList<>();
    }

    /** The variable of that name visible at the place, nearest first. */
    public static PsiVariable findVariable(PsiElement place, String name) {
        PsiVariable[] found = new PsiVariable[1];
        PsiScopesUtil.treeWalkUp((element, state) -> {
            if (element instanceof PsiVariable && name.equals(((PsiVariable) element).getName())) {
                found[0] = (PsiVariable) element;
                return false;
            }
            return true;
        }, place, null);
        return found[0];
    }

    /** Hands the variables to the processor, in order; false once it wants no more. */
    static boolean processAll(com.intellij.psi.scope.PsiScopeProcessor processor, Iterable<? extends PsiElement> elements) {
        for (PsiElement element : elements) {
            if (element != null && !processor.execute(element, ResolveState.initial())) {
                return false;
            }
        }
        return true;
    }
}
