package com.huawei.ideacpp.ir;

/**
 * A visitor to subclass, overriding only the instructions of interest.
 */
public class VisitorAdapter implements Visitor {
}
