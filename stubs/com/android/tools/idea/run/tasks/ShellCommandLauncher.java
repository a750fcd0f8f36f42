// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.tasks;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.ErrorMatchingReceiver;
import com.android.tools.idea.run.util.LaunchStatus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Runs a shell command on the device, echoing it and its output to the console. */
public class ShellCommandLauncher {
    public static boolean execute(String command, IDevice device, LaunchStatus launchStatus, ConsolePrinter printer,
            long timeout, TimeUnit timeoutUnit) {
        // The echoed prefix differs from the host IDE's launcher, which echoes each command as an
        // adb shell command.
        printer.stdout("$ hdc shell " + command);
        ErrorMatchingReceiver receiver = new ErrorMatchingReceiver(launchStatus);
        try {
            device.executeShellCommand(command, receiver, timeout, timeoutUnit);
        } catch (TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException | IOException e) {
            printer.stderr("Error while executing: '" + command + "': " + e.getMessage());
            return false;
        }
        if (receiver.getOutput().length() > 0) {
            printer.stdout(receiver.getOutput().toString().trim());
        }
        return !launchStatus.isLaunchTerminated();
    }
}
