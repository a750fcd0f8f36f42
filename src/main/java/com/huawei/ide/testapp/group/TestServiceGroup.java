/*
 * IDE action group titled with the shared test-services title that is enabled and visible only
 * when the user's country or region setting is "CN". The same check runs in the constructor, where
 * it decides whether the group is built as a popup. It runs again on every update, so visibility
 * follows later changes to the setting.
 */
package com.huawei.ide.testapp.group;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.ide.testapp.constant.CommonConstant;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.DumbAware;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 测试服务组
 */

public class TestServiceGroup extends DefaultActionGroup implements DumbAware {

	public TestServiceGroup() {
		super(getShortName(), isChinaCountryCode());
	}

	private static String getShortName() {
		return CommonConstant.ACTION_TITLE;
	}

	/**
	 * A null or empty setting returns false. The match is exact and case-sensitive, so "cn" or "CN
	 * " also returns false.
	 */
	private static boolean isChinaCountryCode() {
		String userSettingCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
		if (StringUtils.isNotEmpty(userSettingCountryRegion) && userSettingCountryRegion.equals("CN")) {
			return true;
		}

		return false;
	}

	@Override
	public void update(@NotNull AnActionEvent e) {
		// Both null checks let update skip quietly instead of throwing when the event or its
		// presentation is absent.
		if (null != e && null != e.getPresentation()) {
			e.getPresentation().setEnabledAndVisible(isChinaCountryCode());
		}
	}
}
