package com.huawei.deveco.common.country.setting;

import com.intellij.ide.util.PropertiesComponent;

import java.util.Locale;

/**
 * The country or region the user works in, which selects the service addresses (GRS) and the
 * privacy documents. It is kept in the IDE properties under "huawei.country.region"; unset, the
 * system locale's country is used, and "CN" when the locale names none.
 */
public final class CountryRegionSetting {
    private static final String KEY = "huawei.country.region";
    private static final String DEFAULT_REGION = "CN";
    private static final CountryRegionSetting INSTANCE = new CountryRegionSetting();

    private CountryRegionSetting() {
    }

    public static CountryRegionSetting getInstance() {
        return INSTANCE;
    }

    public String getUserCountryRegion() {
        String localeCountry = Locale.getDefault().getCountry();
        String fallback = localeCountry.isEmpty() ? DEFAULT_REGION : localeCountry;
        return PropertiesComponent.getInstance().getValue(KEY, fallback);
    }
}
