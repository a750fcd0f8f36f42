// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.ast;

import java.util.List;

/** A method or constructor call: its name, its arguments and, when known, its result type. */
public class CallExpression implements IExpression {
    private final String name;
    private final List<IExpression> operands;
    private String type;

    public CallExpression(String name, List<IExpression> operands) {
        this.name = name;
        this.operands = operands;
    }

    public String getName() {
        return name;
    }

    public List<IExpression> getOperands() {
        return operands;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
