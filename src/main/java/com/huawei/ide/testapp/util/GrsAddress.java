/*
 * Resolves the service address for the enum's one constant, SPACE_CLOUD, through the GRS service.
 * getGrsAddress reads the user's country or region setting and asks GrsService for the URL of this
 * constant's service name and key. When the answer is empty for any region other than CN, the
 * lookup is retried once for CN. If CN also yields nothing, the constant's description, a bundled
 * message, is returned instead.
 */
package com.huawei.ide.testapp.util;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.ide.log.SecurityLoggerFactory;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

/**
 * GrsAddress
 *
 */
public enum GrsAddress {
    /**
     * The third argument is the fallback address, read from the message bundle when the enum is
     * initialized.
     */
    SPACE_CLOUD(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_IDE_CLOUD,
        CloudMessageBundle.message("DEVECO_DRCN_OP_HICLOUD_COM"));

    private static final Logger LOG = SecurityLoggerFactory.getLogger(GrsAddress.class);

    private final GrsServiceName grsServiceName;
    private final GrsServiceKey grsServiceKey;
    private final String description;

    GrsAddress(GrsServiceName grsServiceName, GrsServiceKey grsServiceKey, String description) {
        this.grsServiceName = grsServiceName;
        this.grsServiceKey = grsServiceKey;
        this.description = description;
    }

    /**
     * getGrsAddressFromChinaRegion
     * @return
     */
    public String getGrsAddressFromChinaRegion() {
        return getGrsAddressByCountryCode("CN");
    }

    private String getGrsAddressByCountryCode(String countryCode) {
        GrsService grsService = GrsServiceImpl.getInstance();
        LOG.info("request grsServiceName: {}", grsServiceName.getGrsServiceName());
        LOG.info("request grsSericeKey: {}", grsServiceKey.getGrsServiceKey());
        LOG.info("request region: {}", countryCode);
        String grsServiceUrl = grsService.getUrl(grsServiceName.getGrsServiceName(),
            grsServiceKey.getGrsServiceKey(), countryCode);
        if(!StringUtils.isEmpty(grsServiceUrl)) {
            LOG.info("post success, get grsURl: {}", grsServiceUrl);
            return grsServiceUrl;
        }
        // The comparison ignores case, so "cn" also counts as China and falls straight to the
        // fallback without a second request; the retry itself passes CN, so recursion never goes
        // deeper than one level.
        if (!countryCode.toUpperCase(Locale.ENGLISH).equals("CN")) {
            return getGrsAddressFromChinaRegion();
        }
        // Reached only when the CN lookup returned empty, either as the first request or as the
        // retry.
        LOG.error("request grs failed, error");
        return description;
    }

    /**
     * get current grs space cloud address
     * @return
     */
    public String getGrsAddress() {
        // The region is read from the user's setting on each call, so a changed setting changes
        // which address is requested next time.
        String userSettingCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        return getGrsAddressByCountryCode(userSettingCountryRegion);
    }

    /**
     * Supplies the GRS service name string sent with every lookup; its description field is empty.
     */
    private enum GrsServiceName {
        DEVECOSTUDIO_REGION("com.huawei.devecostudio.region", "");

        private final String grsServiceName;

        private final String description;

        GrsServiceName(String grsServiceName, String description) {
            this.grsServiceName = grsServiceName;
            this.description = description;
        }

        public String getGrsServiceName() {
            return grsServiceName;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Supplies the key strings for GRS lookups; SPACE_CLOUD uses KEY_IDE_CLOUD.
     */
    private enum GrsServiceKey {
        KEY_IDE_CLOUD("deveco", ""),
        KEY_IDE_TMS("agreementservice", ""),
        KEY_CONSUMER("consumer", "");

        private final String grsServiceKey;

        private final String description;

        GrsServiceKey(String grsServiceKey, String description) {
            this.grsServiceKey = grsServiceKey;
            this.description = description;
        }

        public String getGrsServiceKey() {
            return grsServiceKey;
        }

        public String getDescription() {
            return description;
        }
    }
}
