/*
 * Unchecked exception that carries a list of IRConstructionProblem values to whatever code catches
 * it.
 */
package com.huawei.ideacpp.ir;

import java.util.List;

public class IRConstructionProblemsException extends RuntimeException {
    private final List<IRConstructionProblem> problems;

    public IRConstructionProblemsException(List<IRConstructionProblem> problems) {
        this.problems = problems;
    }

    public List<IRConstructionProblem> getProblems() {
        return problems;
    }
}
