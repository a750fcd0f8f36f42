package com.huawei.deveco.res.xml;

import com.huawei.deveco.res.dom.HosDomElement;
import com.intellij.util.xml.DefinesXml;

/**
 * Used for redefinition of the DefinesXml to extend its usage scope to all huawei dom.
 */
@DefinesXml
public interface XmlResourceElement extends HosDomElement {
}
