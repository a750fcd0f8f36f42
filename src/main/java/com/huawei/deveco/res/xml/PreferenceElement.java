/*
 * A marker DOM interface for preference elements that adds no members to XmlResourceElement.
 */
package com.huawei.deveco.res.xml;

public interface PreferenceElement extends XmlResourceElement {
}
