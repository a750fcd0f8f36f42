package com.huawei.xray.debug.datacenter.model;

import com.huawei.xray.debug.viewer.parser.model.ValueNode;

import java.util.List;

/**
 * ValueElem, the value of a watched variable at one clock (one debug stop).
 */
public class ValueElem {
    /**
     * object type, one of ObjectTypeEnum's names
     */
    private final String type;
    /**
     * value: a number, a string, or a map or list for composite values
     */
    private final Object value;
    /**
     * clock
     */
    private final int clock;
    /**
     * id of the debugger tree node that gave the value
     */
    private final int valueId;
    /**
     * child nodes of the value's tree node
     */
    private final List<ValueNode> childNodes;

    /**
     * Instantiates a new value elem.
     *
     * @param type       the object type
     * @param value      the value
     * @param clock      the clock
     * @param valueId    the id of the value's tree node
     * @param childNodes the child nodes
     */
    public ValueElem(String type, Object value, int clock, int valueId, List<ValueNode> childNodes) {
        this.type = type;
        this.value = value;
        this.clock = clock;
        this.valueId = valueId;
        this.childNodes = childNodes;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public int getClock() {
        return clock;
    }

    public int getValueId() {
        return valueId;
    }

    public List<ValueNode> getChildNodes() {
        return childNodes;
    }
}
