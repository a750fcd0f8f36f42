/*
 * Plays a device for tests through a dynamic proxy of ddmlib's IDevice. The handler routes the
 * methods the tests use to this object's state and returns false, 0 or null for any other. The
 * chained setters answer, runs, forwards and unauthorized set that state before the device is
 * used. Shell commands, pushes and forwards go onto the public commands list in arrival order, and
 * tests read that list afterwards.
 */
package com.huawei.harmony;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.Client;
import com.android.ddmlib.DeviceClient;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * A device as the hdc server shows it through ddmlib: it notes each shell command and file sent, and answers a
 * command with the output given for its first words (none else). An unauthorized device refuses every command.
 * The apps given as running have a process each, and a port forward goes where the test sends it.
 */
public final class HdcDevice {
    /**
     * Holds each shell command, plus a "file send local remote" line for each push and an "fport
     * tcp:local remote" line for each forward, in arrival order.
     */
    public final List<String> commands = new ArrayList<>();

    /**
     * LinkedHashMap keeps registration order, so when two prefixes both match, the one registered
     * first answers.
     */
    private final Map<String, String> answers = new LinkedHashMap<>();

    /**
     * Maps an application id to its Client for getClient; an id never registered gives null.
     */
    private final Map<String, Client> clients = new HashMap<>();

    /**
     * Does nothing by default, so a forward on a device without forwards() is only recorded.
     */
    private IntConsumer forwarder = port -> { };

    private boolean unauthorized;

    /**
     * The handler dispatches on the method name alone, so every overload of a listed name reaches
     * the same case and reads args by position.
     */
    public final IDevice device = (IDevice) Proxy.newProxyInstance(IDevice.class.getClassLoader(),
        new Class<?>[] {IDevice.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "executeShellCommand":
                    return shell((String) args[0], (IShellOutputReceiver) args[1]);
                case "getClient":
                    return clients.get(args[0]);
                case "createForward":
                    // args[0] is the local port and alone reaches the forwarder:
                    // createForward(9229, x) records "fport tcp:9229 x", then calls accept(9229).
                    commands.add("fport tcp:" + args[0] + " " + args[1]);
                    forwarder.accept((Integer) args[0]);
                    return null;
                case "pushFile":
                    commands.add("file send " + args[0] + " " + args[1]);
                    return null;
                case "getSerialNumber":
                    return "127.0.0.1:5555";
                case "getName":
                    return "phone";
                case "isOnline":
                    return true;
                case "getState":
                    return IDevice.DeviceState.ONLINE;
                // Identity equals and hashCode let the proxy serve as a key in hash maps and sets.
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return "HdcDevice" + commands;
                default:
                    // A primitive return cannot take null, so boolean and int methods get false
                    // and 0.
                    return method.getReturnType() == boolean.class ? false
                        : method.getReturnType() == int.class ? 0 : null;
            }
        });

    /**
     * Registering a prefix again replaces its output but keeps its first place in the match order.
     */
    public HdcDevice answer(String commandStart, String output) {
        answers.put(commandStart, output);
        return this;
    }

    public HdcDevice runs(String applicationId, int pid) {
        clients.put(applicationId, new DeviceClient(device, pid, applicationId));
        return this;
    }

    /** Where a port forward of the given local port to the device goes. */
    public HdcDevice forwards(IntConsumer forwarder) {
        this.forwarder = forwarder;
        return this;
    }

    public HdcDevice unauthorized() {
        unauthorized = true;
        return this;
    }

    private Object shell(String command, IShellOutputReceiver receiver) throws Exception {
        if (unauthorized) {
            // The String constructor is reached with setAccessible, whatever its visibility, and
            // the exception leaves executeShellCommand as thrown.
            Constructor<AdbCommandRejectedException> refused =
                AdbCommandRejectedException.class.getDeclaredConstructor(String.class);
            refused.setAccessible(true);
            throw refused.newInstance("device unauthorized");
        }
        // Recorded only after the authorization check, so an unauthorized device leaves commands
        // empty.
        commands.add(command);
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (command.startsWith(answer.getKey())) {
                // Adds a trailing newline so the last line is complete; "phone" goes out as the
                // six bytes "phone\n".
                byte[] bytes = (answer.getValue() + "\n").getBytes(StandardCharsets.UTF_8);
                receiver.addOutput(bytes, 0, bytes.length);
                break;
            }
        }
        // Runs whether or not a prefix matched, so a command with no answer still ends with a
        // flush and no output.
        receiver.flush();
        return null;
    }
}
