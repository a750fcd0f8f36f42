/*
 * Logs messages through SLF4J under the given class. When UsageDataService reports that it is
 * ready, the same info, error or applied suggestion is also sent to its current usage data
 * reporter. When it is not ready, the log calls still write their entry and reportApply does
 * nothing.
 */
package com.huawei.codecomplete.app;

import com.huawei.code.ast.usagedata.IUsageDataReporter;
import com.huawei.code.ast.usagedata.UsageDataService;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.nd4j.common.function.Consumer;
import org.slf4j.LoggerFactory;

public class ReportingUtil {
  static void reportAndLogInfo(Class<?> clazz, String message) {
    LoggerFactory.getLogger(clazz).info(message);
    checkLog(iUsageDataReporter -> iUsageDataReporter.reportInfo(message));
  }

  public static void reportAndLogError(@Nonnull Class<?> clazz, @Nullable String message) {
    // Only clazz is checked. A null message is passed on to the logger and the reporter unchanged.
    Objects.requireNonNull(clazz);
    LoggerFactory.getLogger(clazz).error(message);
    checkLog(iUsageDataReporter -> iUsageDataReporter.reportError(message));
  }

  public static void reportAndLogError(@Nonnull Class<?> clazz,
      @Nullable String message,
      @Nullable Throwable e) {
    Objects.requireNonNull(clazz);
    LoggerFactory.getLogger(clazz).error(message, e);
    checkLog(iUsageDataReporter -> iUsageDataReporter.reportError(e, message));
  }

  public static void reportApply(@Nullable String suggestion) {
    // The first argument is always null here, and only the suggestion text is sent.
    checkLog(iUsageDataReporter -> iUsageDataReporter.reportApply(null, suggestion));
  }

  /**
   * The reporter is fetched on every call, so a reporter installed later is picked up. The
   * callback is skipped completely while the service is not ready.
   */
  private static void checkLog(Consumer<IUsageDataReporter> callback) {
    if (UsageDataService.getInstance().isReady()) {
      IUsageDataReporter usageDataReporter = UsageDataService.getInstance().getUsageDataReporter();
      callback.accept(usageDataReporter);
    }
  }
}
