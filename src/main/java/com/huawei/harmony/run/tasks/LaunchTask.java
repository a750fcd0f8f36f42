package com.huawei.harmony.run.tasks;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.util.LaunchStatus;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * One step of a launch on a device, run by the launch task runners in order.
 */
public interface LaunchTask {
    long SHELL_TIMEOUT_SECONDS = 60;

    @NotNull
    String getId();

    @NotNull
    String getDescription();

    int getDuration();

    boolean perform(@NotNull IDevice device, @NotNull LaunchStatus launchStatus, @NotNull ConsolePrinter printer);

    /**
     * Runs the command in the device's shell and echoes it and the device's answer to the console. Fails when the
     * command cannot be run, when the device denies a permission, or when the launch was terminated meanwhile.
     */
    default boolean executeShellCommand(Project project, @NotNull IDevice device, String command,
                                        @NotNull ConsolePrinter printer, @NotNull LaunchStatus launchStatus) {
        printer.stdout(String.format(Locale.ENGLISH, "$ hdc shell %s", command));
        ExceptionMatchingReceiver receiver = new ExceptionMatchingReceiver(launchStatus);
        try {
            device.executeShellCommand(command, receiver, SHELL_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException
                | IOException e) {
            printer.stderr(String.format(Locale.ENGLISH, "Error while executing: '%s': %s", command, e.getMessage()));
            return false;
        }
        String output = receiver.getOutput().toString().trim();
        if (!output.isEmpty()) {
            printer.stdout(output);
        }
        if (receiver.getExceptionMessage() != null) {
            printer.stderr(receiver.getExceptionMessage());
            return false;
        }
        return !launchStatus.isLaunchTerminated();
    }
}
