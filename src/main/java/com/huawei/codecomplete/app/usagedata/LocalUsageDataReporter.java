/*
 * Points the inherited file reporter at two log files, one for usage and one for errors, both in
 * the directory returned by FSUtil.getHiCodeStateDir().
 */
package com.huawei.codecomplete.app.usagedata;

import com.huawei.code.ast.usagedata.impl.UsageDataFileReporter;
import com.huawei.code.complete.util.FSUtil;

import java.io.File;

public class LocalUsageDataReporter extends UsageDataFileReporter {

	public LocalUsageDataReporter() {
		super(new File(FSUtil.getHiCodeStateDir(), "plugin_usage.log"), new File(FSUtil.getHiCodeStateDir(), "plugin_error.log"));
	}
}
