// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** What a suggestion service is asked: the scope, the typed prefix and what the position expects. Made by its Builder. */
public class ExecutableInvocationContext {
    private final IScope scope;
    private final String prefix;
    private final List<String> resultTypes;
    private final List<String> resultNames;
    private final Set<ContextType> contexts;
    private final String baseName;
    private final String baseType;
    private final boolean inVariableName;

    private ExecutableInvocationContext(Builder builder) {
        scope = builder.scope;
        prefix = builder.prefix;
        resultTypes = Collections.unmodifiableList(new ArrayList<>(builder.resultTypes));
        resultNames = Collections.unmodifiableList(new ArrayList<>(builder.resultNames));
        contexts = Collections.unmodifiableSet(EnumSet.copyOf(builder.contexts));
        baseName = builder.baseName;
        baseType = builder.baseType;
        inVariableName = builder.inVarName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public IScope getScope() {
        return scope;
    }

    public String getPrefix() {
        return prefix;
    }

    /** The first expected result type, or null. */
    public String getResultType() {
        return resultTypes.isEmpty() ? null : resultTypes.get(0);
    }

    public String getResultName() {
        return resultNames.isEmpty() ? null : resultNames.get(0);
    }

    public String getBaseName() {
        return baseName;
    }

    public String getBaseType() {
        return baseType;
    }

    public boolean isInVariableName() {
        return inVariableName;
    }

    public boolean isInReturnStatement() {
        return contexts.contains(ContextType.IS_IN_RETURN);
    }

    public boolean isInThrowClause() {
        return contexts.contains(ContextType.IS_IN_THROW);
    }

    public boolean isAsRightSideOfAssignment() {
        return contexts.contains(ContextType.IS_AS_RIGHT_SIDE_OF_ASSIGN);
    }

    public boolean isInBooleanCondition() {
        return contexts.contains(ContextType.IS_IN_BOOLEAN_CONDITION);
    }

    public boolean isInNestedCall() {
        return contexts.contains(ContextType.IS_IN_NESTED_CALL);
    }

    /** Collects the context; create() may be called any number of times, each giving the state so far. */
    public static class Builder {
        private IScope scope;
        private String prefix = "";
        private final List<String> resultTypes = new ArrayList<>();
        private final List<String> resultNames = new ArrayList<>();
        private final Set<ContextType> contexts = EnumSet.noneOf(ContextType.class);
        private String baseName;
        private String baseType;
        private boolean inVarName;
        private NewMemberType newMemberType = NewMemberType.UNKNOWN;
        private String instanceOfType;
        private boolean binaryOp;
        private boolean unaryOp;
        private boolean inForDeclaration;
        private boolean inForEach;
        private boolean inConstant;
        private boolean inInterface;
        private boolean inClassDeclarationName;
        private boolean hasInitializer;
        private boolean inCatch;
        private boolean directNew;
        private boolean afterQualifier;

        public Builder withScope(IScope scope) {
            this.scope = scope;
            return this;
        }

        public Builder withPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        /** Adds an expected result type; the first one added stays first. */
        public Builder withResultType(String resultType) {
            if (resultType != null && !resultTypes.contains(resultType)) {
                resultTypes.add(resultType);
            }
            return this;
        }

        public Builder withResultTypes(List<String> types) {
            types.forEach(this::withResultType);
            return this;
        }

        /** The name the result is given; replaces any earlier name. */
        public Builder withResultName(String resultName) {
            resultNames.clear();
            if (resultName != null) {
                resultNames.add(resultName);
            }
            return this;
        }

        public Builder withResultNames(List<String> names) {
            resultNames.clear();
            resultNames.addAll(names);
            return this;
        }

        public Builder withContext(ContextType context) {
            contexts.add(context);
            return this;
        }

        public Builder withContext(ContextType[] contextTypes) {
            Collections.addAll(contexts, contextTypes);
            return this;
        }

        public Builder withBaseName(String baseName) {
            this.baseName = baseName;
            return this;
        }

        public Builder withBaseType(String baseType) {
            this.baseType = baseType;
            return this;
        }

        public Builder setInVarName(boolean inVarName) {
            this.inVarName = inVarName;
            return this;
        }

        public Builder setNewMemberType(NewMemberType newMemberType) {
            this.newMemberType = newMemberType;
            return this;
        }

        public Builder setInInstanceOf(String instanceOfType) {
            this.instanceOfType = instanceOfType;
            return this;
        }

        public Builder setInClassDeclarationName(boolean inClassDeclarationName) {
            this.inClassDeclarationName = inClassDeclarationName;
            return this;
        }

        public Builder withBinaryOp(boolean binaryOp) {
            this.binaryOp = binaryOp;
            return this;
        }

        public Builder withUnaryOp(boolean unaryOp) {
            this.unaryOp = unaryOp;
            return this;
        }

        public Builder withInForDeclaration(boolean inForDeclaration) {
            this.inForDeclaration = inForDeclaration;
            return this;
        }

        public Builder withInForEach(boolean inForEach) {
            this.inForEach = inForEach;
            return this;
        }

        public Builder withInConstant(boolean inConstant) {
            this.inConstant = inConstant;
            return this;
        }

        public Builder withInInterface(boolean inInterface) {
            this.inInterface = inInterface;
            return this;
        }

        public Builder withHasInitializer(boolean hasInitializer) {
            this.hasInitializer = hasInitializer;
            return this;
        }

        public Builder withInCatch(boolean inCatch) {
            this.inCatch = inCatch;
            return this;
        }

        public Builder withDirectNew(boolean directNew) {
            this.directNew = directNew;
            return this;
        }

        public Builder withAfterQualifier(boolean afterQualifier) {
            this.afterQualifier = afterQualifier;
            return this;
        }

        public ExecutableInvocationContext create() {
            return new ExecutableInvocationContext(this);
        }
    }
}
