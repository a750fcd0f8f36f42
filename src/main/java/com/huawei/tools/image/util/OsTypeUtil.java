package com.huawei.tools.image.util;

/**
 * Operating system type of the image server: the SDK manager's.
 */
public class OsTypeUtil extends com.huawei.deveco.sdkmanager.core.util.OsTypeUtil {
}
