/*
 * Progress sink for the install-selected-packages step that mirrors each update to two optional
 * targets: the wizard step's labels, progress bar and log view, and a ProgressIndicator. A target
 * that is null is skipped, and either one can be swapped through setStep and setIndicator while an
 * install runs. Logging and errorInfo collection come from StudioProgress; this class adds the
 * colored echo into the step.
 */
package com.huawei.deveco.sdkmanager.ui.progress;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.ui.util.LogConstants;
import com.huawei.deveco.sdkmanager.ui.wizard.InstallSelectedPackagesStep;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;

public class InstallSelectedProgress extends StudioProgress implements Progress {
    private InstallSelectedPackagesStep step;
    private ProgressIndicator indicator;

    public InstallSelectedProgress(InstallSelectedPackagesStep step) {
        this.step = step;
    }

    public void setIndicator(ProgressIndicator indicator) {
        this.indicator = indicator;
    }

    public ProgressIndicator getIndicator() {
        return indicator;
    }

    public void setStep(InstallSelectedPackagesStep step) {
        this.step = step;
    }

    @Override
    public void setText(String text) {
        if (step != null) {
            // Step updates are posted through invokeLaterIfNeeded so the Swing components are
            // touched on the event dispatch thread, while the indicator is called directly.
            UIUtil.invokeLaterIfNeeded(() -> step.setProgressOverallLabelText(text));
        }

        if (indicator != null) {
            indicator.setText(text);
        }

    }

    @Override
    public void setSubText(String text) {
        if (step != null) {
            UIUtil.invokeLaterIfNeeded(() -> step.setProgressDetailLabelText(text));
        }

        if (indicator != null) {
            // setText2 is the indicator's secondary line, matching the step's detail label.
            indicator.setText2(text);
        }
    }

    @Override
    public void setFraction(double fraction) {
        // Stored first so getFraction returns the last value even when neither step nor indicator
        // is set.
        this.fraction = fraction;
        if (step != null) {
            UIUtil.invokeLaterIfNeeded(() -> step.setProgressBarValue(fraction));
        }
        if (indicator != null) {
            indicator.setFraction(fraction);
        }
    }

    @Override
    public double getFraction() {
        return fraction;
    }

    @Override
    public void cancel() {
        // Cancelling also cancels the indicator, so the IDE's progress display stops together with
        // the local flag.
        super.cancel();
        if (indicator != null) {
            indicator.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        if (indicator != null) {
            // Cancellation is sticky: once the indicator reports cancelled, the flag stays true
            // even if the indicator is later replaced or set to null.
            this.cancelled = this.cancelled || indicator.isCanceled();
        }
        return this.cancelled;
    }

    @Override
    public void info(String msg) {
        super.info(msg);
        appendText(msg, LogConstants.LOG_INFO_COLOR);

    }

    @Override
    public void warn(String msg) {
        super.warn(msg);
        appendText(msg, LogConstants.LOG_WARN_COLOR);

    }

    @Override
    public void warn(String msg, Throwable throwable) {
        super.warn(msg, throwable);
        appendText(msg, LogConstants.LOG_WARN_COLOR);
        // A null throwable gives an empty string here, so no extra line is written to the view.
        String throwableMessage = getThrowableMessage(throwable);
        if (!StringUtil.isEmpty(throwableMessage)) {
            appendText(throwableMessage, LogConstants.LOG_WARN_COLOR);
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        appendText(msg, LogConstants.LOG_ERROR_COLOR);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        super.error(msg, throwable);
        appendText(msg, LogConstants.LOG_ERROR_COLOR);
        String throwableMessage = getThrowableMessage(throwable);
        if (!StringUtil.isEmpty(throwableMessage)) {
            appendText(throwableMessage, LogConstants.LOG_ERROR_COLOR);
        }
    }

    /**
     * Unlike the download progress, no severity prefix is added; with no step the text is not
     * shown, though super has already logged it.
     */
    private void appendText(String msg, Color col) {
        if (this.step != null) {
            UIUtil.invokeLaterIfNeeded(() -> this.step.setSdkLogOutputText(msg, col));
        }
    }
}
