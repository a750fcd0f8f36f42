/*
 * Receives one usage record: selected index, suggestion origin and time consumed.
 */
package com.huawei.codecomplete.app;

public interface IUsageStatsReporter {
  void reportUsageStatsItem(int selectedIndex, boolean ourSuggestion, long timeConsumed);
}
