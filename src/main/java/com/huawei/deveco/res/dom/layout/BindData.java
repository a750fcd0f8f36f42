package com.huawei.deveco.res.dom.layout;

/**
 * The &lt;binddata&gt; tag of a data binding layout; its "class" names the binding class.
 */
public interface BindData extends LayoutElement {
}
