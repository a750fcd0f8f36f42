package com.huawei.deveco.res.dom.layout;

/**
 * An &lt;import&gt; tag of a data binding layout; its "type" names an imported class.
 */
public interface Import extends LayoutElement {
}
