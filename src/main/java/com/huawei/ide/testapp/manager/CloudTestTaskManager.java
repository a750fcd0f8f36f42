/*
 * Lazily created singleton that holds the application paths chosen for a cloud test and the single
 * path currently selected. The instance is built inside a nested holder class, so it is created on
 * the first getInstance call. Java class initialization runs that creation exactly once. equals,
 * hashCode and toString are all derived from the two fields, with nulls handled explicitly.
 */
package com.huawei.ide.testapp.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 云测试管理
 */

public final class CloudTestTaskManager {
	/**
	 * Starts empty; setAppPaths swaps in the caller's list instead of copying its entries.
	 */
	private List<String> appPaths = new ArrayList<>();

	private String selectedPath;

	private CloudTestTaskManager() {
	}

	public static CloudTestTaskManager getInstance() {
		return CloudTestTaskManagerHolder.INSTANCE;
	}

	public List<String> getAppPaths() {
		return appPaths;
	}

	public String getSelectedPath() {
		return selectedPath;
	}

	public void setAppPaths(List<String> appPaths) {
		this.appPaths = appPaths;
	}

	public void setSelectedPath(String selectedPath) {
		this.selectedPath = selectedPath;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof CloudTestTaskManager)) {
			return false;
		}
		CloudTestTaskManager other = (CloudTestTaskManager) o;
		Object this$appPaths = getAppPaths();
		Object other$appPaths = other.getAppPaths();
		// A null appPaths matches only another null; otherwise List.equals compares the elements
		// in order.
		if (this$appPaths == null ? other$appPaths != null : !this$appPaths.equals(other$appPaths)) {
			return false;
		}
		Object this$selectedPath = getSelectedPath();
		Object other$selectedPath = other.getSelectedPath();
		return !(this$selectedPath == null ? other$selectedPath != null
				: !this$selectedPath.equals(other$selectedPath));
	}

	@Override
	public int hashCode() {
		// Starts at 1, then for each field multiplies by 59 and adds that field's hash, or 43 when
		// the field is null. With both fields null the result is (1*59+43)*59+43 = 6061.
		int PRIME = 59;
		int result = 1;
		Object $appPaths = getAppPaths();
		result = result * 59 + ($appPaths == null ? 43 : $appPaths.hashCode());
		Object $selectedPath = getSelectedPath();
		result = result * 59 + ($selectedPath == null ? 43 : $selectedPath.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "CloudTestTaskManager(appPaths=" + getAppPaths() + ", selectedPath=" + getSelectedPath() + ")";
	}

	/**
	 * Holder class whose initialization is deferred until getInstance first touches INSTANCE.
	 */
	private static class CloudTestTaskManagerHolder {
		private static final CloudTestTaskManager INSTANCE = new CloudTestTaskManager();
	}
}
