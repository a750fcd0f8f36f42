/*
 * A layout element for include tags, marked with the include styleable.
 */
package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.dom.Styleable;

@Styleable("include")
public interface Include extends LayoutElement {
}
