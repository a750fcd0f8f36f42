package com.huawei.deveco.res.dom.layout;

/**
 * A component tag of a layout, which may hold other components.
 */
public interface LayoutViewElement extends LayoutElement {
}
