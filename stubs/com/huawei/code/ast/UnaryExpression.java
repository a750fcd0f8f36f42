// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.ast;

/** An operator sign applied to one operand. */
public class UnaryExpression implements IExpression {
    private final String sign;
    private final IExpression operand;

    public UnaryExpression(String sign, IExpression operand) {
        this.sign = sign;
        this.operand = operand;
    }

    public String getSign() {
        return sign;
    }

    public IExpression getOperand() {
        return operand;
    }
}
