// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.ast;

import java.util.List;

/** Operands joined by operators: the operators come between the operands, one fewer. */
public class PolyadicExpression implements IExpression {
    private final List<IExpression> operands;
    private final List<String> operators;
    private String type;

    public PolyadicExpression(List<IExpression> operands, List<String> operators) {
        this.operands = operands;
        this.operators = operators;
    }

    public List<IExpression> getOperands() {
        return operands;
    }

    public List<String> getOperators() {
        return operators;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
