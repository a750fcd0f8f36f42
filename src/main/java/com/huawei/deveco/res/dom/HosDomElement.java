package com.huawei.deveco.res.dom;

import com.intellij.util.xml.DomElement;

/**
 * An element of a resource XML file; {@link HosDomExtender} adds its attributes from attrs.xml.
 */
public interface HosDomElement extends DomElement {
}
