/*
 * Publishes code-completion usage events to the application message bus under
 * SmartAssistTraceTopic.SMART_ASSISTANT_TOPIC. Before publishing it logs each message as JSON, and
 * after publishing it logs a marker. The single instance is created on the first getInstance call.
 * reportUsageStatsItem lets exceptions reach its caller, while reportPluginEnabled catches and
 * logs any Throwable.
 */
package com.huawei.codecomplete.app.usagedata.harmony;

import com.google.gson.Gson;
import com.huawei.code.complete.util.BoundUtil;
import com.huawei.codecomplete.app.IUsageStatsReporter;
import com.huawei.deveco.trace.SmartAssistTraceBean;
import com.huawei.deveco.trace.SmartAssistTraceTopic;
import com.huawei.deveco.trace.SmartAssistUsageTraceBean;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.MessageBus;

import org.slf4j.LoggerFactory;

public class HarmonyUsageDataReporter implements IUsageStatsReporter {

	/**
	 * The JVM initializes this holder class once, on first access and thread-safely, which creates
	 * the instance lazily.
	 */
	private static class LazyHolder {
		static final HarmonyUsageDataReporter INSTANCE = new HarmonyUsageDataReporter();
	}

	public static HarmonyUsageDataReporter getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * The application is captured when the single instance is constructed.
	 */
	private final Application application = ApplicationManager.getApplication();
	private final Gson gson = new Gson();

	private HarmonyUsageDataReporter() {
	}

	@Override
	public void reportUsageStatsItem(int selectedIndex, boolean ourSuggestion, long timeConsumed) {
		BoundUtil.checkIndex(selectedIndex);
		// timeConsumed is later narrowed with an int cast that keeps only the low 32 bits, so a
		// value above 2147483647 wraps.
		BoundUtil.checkPositive(timeConsumed);
		MessageBus messageBus = application.getMessageBus();
		// Get the publisher for the custom topic
		SmartAssistTraceTopic publisher = messageBus.syncPublisher(SmartAssistTraceTopic.SMART_ASSISTANT_TOPIC);
		// Create data to be published
		SmartAssistTraceBean message = new SmartAssistTraceBean(1, "java", ourSuggestion, selectedIndex, (int) timeConsumed);
		// Publish the data
		LoggerFactory.getLogger(getClass()).info("Message: " + gson.toJson(message));
		// syncPublisher delivers on the calling thread, so trace returns only after every
		// subscriber has handled the message.
		publisher.trace(message);
		LoggerFactory.getLogger(getClass()).info("Published");
	}

	public void reportPluginEnabled(boolean enabled) {
		try {
			// Every step sits inside the try, so a failure on the bus or in JSON conversion is
			// logged and never reaches the caller.
			MessageBus messageBus = application.getMessageBus();
			// Get the publisher for the custom topic
			SmartAssistTraceTopic publisher = messageBus.syncPublisher(SmartAssistTraceTopic.SMART_ASSISTANT_TOPIC);
			// Create data to be published
			SmartAssistUsageTraceBean message = new SmartAssistUsageTraceBean("java", enabled);
			// Publish the data
			LoggerFactory.getLogger(getClass()).info("Message: " + gson.toJson(message));
			publisher.trace(message);
			LoggerFactory.getLogger(getClass()).info("Published");
		} catch (Throwable e) {
			LoggerFactory.getLogger(getClass()).error("Error reporting plugin usage", e);
		}
	}
}
