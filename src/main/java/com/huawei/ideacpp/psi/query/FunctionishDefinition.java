package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.symbol.Scope;
import com.huawei.ideacpp.psi.type.AutoType;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A function with a body: a function definition or a lambda. Its IR is built from it as a whole.
 */
public interface FunctionishDefinition extends Functionish, Scope {
    @Nullable
    CPPCompoundStatement getCompoundStatement();

    @Nullable
    List<CPPCapture> getCaptureList();

    /**
     * Builds the IR of the parameters, initializers and body into the builder.
     */
    void buildDefinitionIR(AnalysisUnit.Builder builder);

    /**
     * The struct whose member this is. By default that of the enclosing function, as for a lambda
     * inside a method.
     */
    @Nullable
    default StructSpecifierLike getContainingStruct() {
        FunctionishDefinition outer = PsiTreeUtil.getParentOfType(this, FunctionishDefinition.class);
        return outer == null ? null : outer.getContainingStruct();
    }

    /**
     * The type of the first return statement with a value, not counting nested functions; void when
     * the body returns nothing.
     */
    @Nullable
    default CPPType deduceReturnType() {
        CPPCompoundStatement body = getCompoundStatement();
        if (body == null) {
            return null;
        }
        for (CPPReturnStatement statement : PsiTreeUtil.findChildrenOfType(body, CPPReturnStatement.class)) {
            if (PsiTreeUtil.getParentOfType(statement, FunctionishDefinition.class) != this) {
                continue;
            }
            CPPExpression expression = statement.getExpression();
            if (expression != null) {
                return expression.getType();
            }
        }
        return BuiltinType.VOID;
    }

    /**
     * An auto type, written as the auto keyword or as the AutoType.
     */
    static boolean isAutoType(@Nullable CPPType type) {
        return type instanceof AutoType || type instanceof BuiltinType && ((BuiltinType) type).hasSpecifierFlag();
    }

    /**
     * A type left to deduction from the body. Only auto is deduced here.
     */
    static boolean isDeducedType(@Nullable CPPType type) {
        return isAutoType(type);
    }
}
