package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.dom.HosDomElement;

/**
 * An element of a layout file; its attributes come from the component class its tag names and
 * from the container holding it.
 */
public interface LayoutElement extends HosDomElement {
}
