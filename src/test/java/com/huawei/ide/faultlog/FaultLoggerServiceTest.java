/*
 * Tests FaultLoggerService with an IDevice built by java.lang.reflect.Proxy, whose shell replies
 * with fixed text for each command. The service sends LIST_COMMAND and turns each line shaped as
 * type, package, number and timestamp, joined by hyphens, into a FaultLogEntry, skipping other
 * lines. It then sends DETAIL_COMMAND with an entry's name to read its text. Failures come back
 * through Result.getError rather than as thrown exceptions.
 */
package com.huawei.ide.faultlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The fault logs of a device, read through its receivers from the device's shell output. */
public class FaultLoggerServiceTest {
    private final FaultLoggerService service = new FaultLoggerService();

    @Test
    public void listsEntriesAndReadsOneEntry() {
        // The list holds two well-formed names among a header line, a line of stars and a line
        // that is no entry.
        IDevice device = device(Map.of(
            FaultLoggerService.LIST_COMMAND, "Fault log list:\ncppcrash-com.example.app-20010040-20220316180102\n******\n"
                + "jscrash-com.example.app-20010040-20220317090000\nnot an entry\n",
            FaultLoggerService.DETAIL_COMMAND + " cppcrash-com.example.app-20010040-20220316180102", "Reason:SIGSEGV\n#00 pc 0\n"));
        FaultLoggerService.Result<List<FaultLogEntry>> list = service.refreshList(device);
        assertNull(list.getError());
        // Only the two names that parse become entries.
        assertEquals(2, list.getResult().size());
        FaultLogEntry entry = list.getResult().get(0);
        assertEquals("cppcrash", entry.getMeta().getType());
        assertEquals("com.example.app", entry.getMeta().getPackageName());
        // The last field is read as year, month, day, hour, minute and second, taken in UTC.
        assertEquals(Instant.parse("2022-03-16T18:01:02Z"), entry.getMeta().getInstant());
        // The detail command is DETAIL_COMMAND, a space and the entry's full name, and its output
        // comes back unchanged.
        assertEquals("Reason:SIGSEGV\n#00 pc 0\n", service.refreshEntry(device, entry).getResult());
    }

    @Test
    public void missingServiceAndNoEntriesAndBadEntries() {
        // A reply naming a missing service becomes the error text, without its newline.
        assertEquals("Can't find service: faultdetect",
            service.refreshList(device(Map.of(FaultLoggerService.LIST_COMMAND, "Can't find service: faultdetect\n"))).getError());
        FaultLoggerService.Result<List<FaultLogEntry>> none =
            service.refreshList(device(Map.of(FaultLoggerService.LIST_COMMAND, "No fault log exist.\n")));
        // The no-log reply gives an empty list, not an error.
        assertTrue(none.getResult().isEmpty());
        FaultLogEntry entry = FaultEntryParser.INSTANCE.parseEntryName("appfreeze-com.a.b-1-20220101000000");
        // With no matching command the shell prints "invalid parameters.", and refreshEntry
        // returns an empty string for it.
        assertEquals("", service.refreshEntry(device(Map.of()), entry).getResult());
        // Month 13 and day 99 make no valid timestamp, so the name does not parse and null is
        // returned.
        assertNull(FaultEntryParser.INSTANCE.parseEntryName("appfreeze-com.a.b-1-20221399000000"));
    }

    /** A plain stand-in of a device: its shell prints the given output of a command, else "invalid parameters.". */
    private static IDevice device(Map<String, String> outputs) {
        return (IDevice) Proxy.newProxyInstance(IDevice.class.getClassLoader(), new Class<?>[] {IDevice.class},
            (proxy, method, args) -> {
                // Only executeShellCommand does anything; every other method call just returns
                // null.
                if (method.getName().equals("executeShellCommand")) {
                    // A command with no entry in the map gets "invalid parameters." and a newline.
                    byte[] out = outputs.getOrDefault((String) args[0], "invalid parameters.\n").getBytes(StandardCharsets.UTF_8);
                    IShellOutputReceiver receiver = (IShellOutputReceiver) args[1];
                    // The whole output goes to the receiver in one addOutput call, followed by
                    // flush.
                    receiver.addOutput(out, 0, out.length);
                    receiver.flush();
                }
                return null;
            });
    }
}
