/*
 * Describes graphic resource files whose single root tag is shape, mapping that root to the
 * LayoutViewElement DOM type.
 */
package com.huawei.deveco.res.dom.graphic.descriptions;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.dom.description.SingleRootResourceDomFileDescription;
import com.huawei.deveco.res.dom.layout.LayoutViewElement;

public class ShapeDomFileDescription extends SingleRootResourceDomFileDescription<LayoutViewElement> {
    public static final String TAG = "shape";

    public ShapeDomFileDescription() {
        super(LayoutViewElement.class, TAG, ResourceFolderType.GRAPHIC);
    }
}
