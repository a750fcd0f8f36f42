package com.huawei.deveco.sdkmanager.idea.util;

/**
 * Property util of the SDK manager: the SDK location stored in the IDE.
 */
public class PropertyUtil extends com.huawei.tools.image.util.PropertyUtil {
}
