package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "(arg0, arg1) -> ret" type.
 *
 */
public class FunctionType
    extends CPPType
{
    /**
     * The return type of this function.
     */
    @Nullable
    private final CPPType returnType;

    /**
     * The types of the parameters of this function.
     */
    @NotNull
    private final List<CPPType> parameterTypes;

    /**
     * Display names of the parameter types, for example:
     * <pre>int foo (std::vector&lt;int&gt; v, std::pair&lt;std::string, int&gt;)</pre>
     * Is represented with this list:
     * <pre>{"std::vector&lt;int&gt;", "std::pair&lt;std::string, int&gt;"}</pre>
     */
    @NotNull
    private final List<String> parameterTypeNames;

    /**
     * A list of names for the parameters of this function.
     */
    @NotNull
    private final List<String> parameterNames;

    /**
     * Are there var-arg parameters?
     */
    private final boolean varargs;

    /**
     * The three lists are parallel: index i of each describes parameter i, so they must have the
     * same length. They are stored as passed, not copied.
     */
    protected FunctionType(@Nullable CPPType returnType,
                           @NotNull List<CPPType> parameterTypes,
                           @NotNull List<String> parameterTypeNames,
                           @NotNull List<String> parameterNames,
                           boolean hasVarargs)
    {
        this.returnType = returnType;
        this.parameterTypes = parameterTypes;
        this.parameterTypeNames = parameterTypeNames;
        this.parameterNames = parameterNames;
        this.varargs = hasVarargs;
    }

    /**
     * This function returns a method type, which is an instance of the function type with the given invocant type.
     *
     * @param invocantType the type of the invocant
     * @return a method type with the invocant type bound
     */
    public final MethodType withInvocantType(@NotNull CPPType invocantType)
    {
        // The new MethodType receives these same list instances, so the two types share their
        // parameter data.
        return new MethodType(invocantType, returnType, parameterTypes, parameterTypeNames, parameterNames, varargs);
    }


    /**
     * A null list gives a function with no parameters. Parameter names are all blank, a null type
     * gets a blank type name, and the result is never varargs.
     */
    public static FunctionType fromTypes(@Nullable CPPType returnType, @Nullable List<CPPType> types)
    {
        ArrayList<CPPType> parameterTypes = new ArrayList<CPPType>();
        ArrayList<String> parameterTypeNames = new ArrayList<String>();
        ArrayList<String> parameterNames = new ArrayList<String>();
        if (types != null)
        {
            for (CPPType type : types)
            {
                parameterTypes.add(type);
                parameterTypeNames.add(type == null ? "" : type.toString());
                parameterNames.add("");
            }
        }

        return new FunctionType(returnType, parameterTypes, parameterTypeNames, parameterNames, false);
    }

    /**
     * Record the types of the parameters.
     *
     * @param params The parameter list
     * @return never-null
     */
    public static FunctionType fromParameters(@Nullable CPPType returnType,
                                              @Nullable List<CPPParameterDeclaration> params,
                                              boolean hasVarargs)
    {
        ArrayList<CPPType> parameterTypes = new ArrayList<CPPType>();
        ArrayList<String> parameterTypeNames = new ArrayList<String>();
        ArrayList<String> parameterNames = new ArrayList<String>();
        if (params != null)
        {
            for (CPPParameterDeclaration parameter : params)
            {
                CPPType type = parameter.getTypeOfDeclarator();
                // A void parameter is dropped, so a list declared as (void) yields zero
                // parameters, the same as an empty list.
                if (!BuiltinType.VOID.isEquivalentTo(type))
                {
                    parameterTypes.add(type);
                    // Uses the type's own text unless the type is null or prints as "<anon>". In
                    // that case it falls back to the source text of the declaration specifiers, or
                    // a blank name when there are none.
                    parameterTypeNames.add(type != null && !type.toString().equals("<anon>") ? type.toString()
                            : (parameter.getDeclarationSpecifiers() == null ? "" : parameter.getDeclarationSpecifiers().getText()));

                    CPPIdExpression parameterName = parameter.getDeclaredIdExpression();
                    // An unnamed parameter still gets a blank entry, so the name list stays
                    // aligned with the type lists.
                    if (parameterName == null || parameterName.getCPPName() == null)
                    {
                        parameterNames.add("");
                    }
                    else
                    {
                        parameterNames.add(parameterName.getCPPName().toString());
                    }
                }
            }
        }

        return new FunctionType(returnType, parameterTypes, parameterTypeNames, parameterNames, hasVarargs);
    }

    @Nullable
    public CPPType getReturnType()
    {
        return returnType;
    }

    /**
     * A list of types with parameter names for the parameters of this function, for example:
     * <pre>{@code
     * int foo (std::vector<int> v, std::pair<std::string, int>)
     * }</pre>
     * Is represented with this list:
     * <pre>{@code
     * {"std::vector<int> v", "std::pair<std::string, int>"}
     * }</pre>
     */
    @NotNull
    public List<String> getParameterDescriptions()
    {
        ArrayList<String> parameterDescriptions = new ArrayList<String>();
        // Reads parameterNames by the same index, so it must be at least as long as
        // parameterTypeNames. For type "int" and name "v" the entry is "int v". A blank name gives
        // "int", and a blank type name gives just the name.
        for (int i = 0; i < parameterTypeNames.size(); i++)
        {
            String typeName = parameterTypeNames.get(i);
            String name = parameterNames.get(i);

            if (typeName == null || typeName.equals(""))
            {
                parameterDescriptions.add(name);
            }
            else
            {
                parameterDescriptions.add(typeName + (name.equals("") ? "" :
                        " " + name));
            }
        }
        //noinspection ConstantConditions
        return parameterDescriptions;
    }

    /**
     * Returns the list of parameter types.
     *
     * @return The list of parameter types. No-null.
     */
    @NotNull
    public List<CPPType> getParameterTypes()
    {
        return parameterTypes;
    }

    /**
     * Returns the list of parameter type names.
     *
     * @return The list of parameter type names. No-null.
     */
    @NotNull
    private List<String> getParameterTypeNames()
    {
        return parameterTypeNames;
    }

    /**
     * The parameter type names of this function in parentheses, with ", ..." for var-args, for example:
     * <pre>(std::vector&lt;int&gt;, std::pair&lt;std::string, int&gt;)</pre>
     */
    @NotNull
    public final String argumentsToString()
    {
        // For types {"int", "char*"} with varargs this gives "(int, char*, ...)".
        return "(" + String.join(", ", getParameterTypeNames()) + (varargs ? ", ..." : "") + ")";
    }

    @Override
    public CPPType substitute(Map<PsiElement, CPPType> typeArguments)
    {
        // The result is always a plain FunctionType, and MethodType overrides this to bind its
        // invocant again. Parameter names are reused unchanged.
        ArrayList<CPPType> instantiatedParameterTypes = new ArrayList<CPPType>();
        ArrayList<String> instantiatedParameterTypeNames = new ArrayList<String>();

        // Replace each generic type parameter in this function type with instantiated versions
        for (int i = 0; i < parameterTypes.size(); i++)
        {
            CPPType parameterType = parameterTypes.get(i);
            // A null parameter type has nothing to substitute, so it keeps its previous display
            // name.
            if (parameterType == null)
            {
                instantiatedParameterTypes.add(null);
                instantiatedParameterTypeNames.add(parameterTypeNames.get(i));
            }
            else
            {
                // The display name is rebuilt from the substituted type, so a parameter shown as
                // "T" then shows its argument's name. Any name taken from declaration specifiers
                // is replaced.
                CPPType instantiatedParameterType = parameterType.substitute(typeArguments);
                instantiatedParameterTypes.add(instantiatedParameterType);

                // Use the name of the substituted type.
                String instantiatedParameterTypeName = instantiatedParameterType.toString();
                instantiatedParameterTypeNames.add(instantiatedParameterTypeName);
            }
        }

        // Instantiate the return type and repackage
        return new FunctionType(returnType == null ? null : returnType.substitute(typeArguments),
                instantiatedParameterTypes,
                instantiatedParameterTypeNames,
                parameterNames,
                varargs);
    }

    /**
     * This method is final, so MethodType inherits it unchanged and invocant types take no part.
     * Varargs flags are not compared either.
     */
    @Override
    public final boolean isCompatibleWith(CPPType type)
    {
        if (!(type instanceof FunctionType))
        {
            return false;
        }

        FunctionType otherFn = (FunctionType) type;
        if (parameterTypes.size() != otherFn.parameterTypes.size())
        {
            return false;
        }

        // Return types must be both known or both unknown, and two null return types count as a
        // match.
        if (!bothNullOr(returnType, otherFn.returnType, CPPType::isCompatibleWith))
        {
            return false;
        }

        for (int i = 0; i < parameterTypes.size(); i++)
        {
            // As with return types, a null parameter type matches only another null one.
            if (!bothNullOr(parameterTypes.get(i), otherFn.parameterTypes.get(i), CPPType::isCompatibleWith))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEquivalentTo(CPPType type)
    {
        // Qualifiers are checked before the signature.
        if (!hasSameQualifiers(type))
        {
            return false;
        }
        return isCompatibleSignature(type);
    }

    /**
     * Compares arity, return type and each parameter with isEquivalentTo, not isCompatibleWith.
     * Varargs flags are not compared.
     */
    private boolean isCompatibleSignature(CPPType type)
    {
        if (!(type instanceof FunctionType))
        {
            return false;
        }

        FunctionType otherFn = (FunctionType) type;
        if (parameterTypes.size() != otherFn.parameterTypes.size())
        {
            return false;
        }

        if (!bothNullOr(returnType, otherFn.returnType, CPPType::isEquivalentTo))
        {
            return false;
        }

        for (int i = 0; i < parameterTypes.size(); i++)
        {
            if (!bothNullOr(parameterTypes.get(i), otherFn.parameterTypes.get(i), CPPType::isEquivalentTo))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * True when both types are null, or both are non-null and {@code test} holds for them.
     */
    private static boolean bothNullOr(@Nullable CPPType a, @Nullable CPPType b, BiPredicate<CPPType, CPPType> test)
    {
        if (a == null || b == null)
        {
            return a == b;
        }
        return test.test(a, b);
    }

    @Override
    public String toString()
    {
        // A missing return type prints as "<unknown>", for example "<unknown>(int)".
        return (returnType == null ? "<unknown>" : returnType.toString())
                + argumentsToString();
    }

    /**
     * This method is final, so for a MethodType, binding also ignores the invocant type.
     */
    @Override
    public final boolean canBindTo(CPPType from)
    {
        if (!super.canBindTo(from))
        {
            return false;
        }

        return isCompatibleSignature(from);
    }

    @Override
    public boolean matchesDeduced(CPPType other, Map<PsiElement, CPPType> deducedTypes)
    {
        // Parameters are matched strictly first, so their deductions are in deducedTypes before
        // the return type is matched. The other type's list is passed as the arguments, so when
        // this function is varargs the other may have extra trailing parameters, and those are not
        // checked.
        if (!(other instanceof FunctionType))
        {
            return false;
        }

        // Recursively match and deduce the arguments.
        if (!matchArguments(((FunctionType)other).getParameterTypes(), deducedTypes, false))
        {
            return false;
        }

        // Recursively match and deduce the return type.
        return matchTypes(returnType, ((FunctionType)other).returnType, deducedTypes);
    }

    /**
     * A helper for matching parameter lists.
     *
     * @param argTypes     other argument types.
     * @param deducedTypes deductions.
     * @param lenient      skip arguments whose type is null or unknown.
     * @return true if the argument lists can be matched w.r.t. the given deductions.
     */
    public final boolean matchArguments(List<CPPType> argTypes, Map<PsiElement, CPPType> deducedTypes, boolean lenient)
    {
        int paramc = parameterTypes.size();
        int argc = argTypes.size();
        // With varargs, at least paramc arguments are needed. For 2 parameters, 2 or more
        // arguments pass, and any beyond the second are never matched. Without varargs the counts
        // must be equal.
        if (varargs ? argc < paramc : argc != paramc)
        {
            return false;
        }

        // match positional arguments
        for (int i = 0; i < paramc; i++)
        {
            // A skipped argument leaves no deduction for its parameter.
            if (lenient && (argTypes.get(i) == null || argTypes.get(i) instanceof UnknownType))
            {
                continue;
            }
            // deducedTypes is shared across positions, so a deduction from an earlier argument
            // constrains later ones.
            if (!CPPType.matchTypes(parameterTypes.get(i), argTypes.get(i), deducedTypes))
            {
                return false;
            }
        }
        return true;
    }

    public final boolean isVarargs()
    {
        return varargs;
    }
}
