package com.huawei.tools.image.domain;

import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.tools.image.util.OsTypeUtil;

/**
 * ImgSettings.
 * <p>Common interface for image settings.</p>
 */
public interface ImgSettings {

    /**
     * Returns the grs service.
     *
     * @return the grs service
     */
    GrsService getGrsService();

    /**
     * Returns the operating system type.
     *
     * @return the operating system type
     */
    default String getOsType() {
        // Implementations inherit the platform detection from OsTypeUtil unless they override this
        // method.
        return OsTypeUtil.getOsType();
    }

    /**
     * Returns the local SDK root path.
     *
     * @return the root
     */
    String getSdkRoot();

    /**
     * Returns the device id.
     *
     * @return the device id
     */
    String getDeviceId();
}
