// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses one line of GDB/MI output: a result record ([token]^class,results), an out-of-band record (an async
 * record [token]*|+|=class,results or a stream record ~|@|&"c-string"), or the prompt "(gdb)".
 */
public class MIParser {
    /** The kind of an MI output line. */
    public enum RecordType {
        ResultRecord,
        OOBRecord,
        PrimaryPrompt
    }

    /** The kind of the line, or null for a line that is not MI output (e.g. the debuggee's own text). */
    public RecordType getRecordType(String line) {
        String text = line.trim();
        if (text.startsWith("(gdb)")) {
            return RecordType.PrimaryPrompt;
        }
        int start = skipToken(text);
        if (start >= text.length()) {
            return null;
        }
        char kind = text.charAt(start);
        if (kind == '^') {
            return RecordType.ResultRecord;
        }
        if ("*+=~@&".indexOf(kind) >= 0) {
            return RecordType.OOBRecord;
        }
        return null;
    }

    public MIResultRecord parseMIResultRecord(String line) {
        String text = line.trim();
        int start = skipToken(text);
        int token = start == 0 ? -1 : Integer.parseInt(text.substring(0, start));
        Cursor cursor = new Cursor(text, start + 1);
        String resultClass = cursor.readWord();
        return new MIResultRecord(token, resultClass, cursor.readResults(), text);
    }

    public MIOOBRecord parseMIOOBRecord(String line) {
        String text = line.trim();
        int start = skipToken(text);
        char kind = text.charAt(start);
        if ("~@&".indexOf(kind) >= 0) {
            String cString = new Cursor(text, start + 1).readRawCString();
            if (kind == '~') {
                return new MIConsoleStreamOutput(cString, text);
            }
            // A target stream record (@) comes back as a plain MIStreamRecord in this stub,
            // whereas CDT's parser returns an MITargetStreamOutput for it.
            return kind == '&' ? new MILogStreamOutput(cString, text) : new MIStreamRecord(cString, text);
        }
        int token = start == 0 ? -1 : Integer.parseInt(text.substring(0, start));
        Cursor cursor = new Cursor(text, start + 1);
        String asyncClass = cursor.readWord();
        // Each async kind becomes one MIAsyncRecord here, with its kind kept as a char, whereas
        // CDT's parser returns an MIExecAsyncOutput, MIStatusAsyncOutput or MINotifyAsyncOutput
        // for *, + and =.
        return new MIAsyncRecord(token, kind, asyncClass, cursor.readResults(), text);
    }

    private static int skipToken(String text) {
        int i = 0;
        while (i < text.length() && Character.isDigit(text.charAt(i))) {
            i++;
        }
        return i;
    }

    /** Reads results, values and c-strings from a position of the line. */
    private static final class Cursor {
        private final String text;
        private int pos;

        Cursor(String text, int pos) {
            this.text = text;
            this.pos = pos;
        }

        private boolean at(char c) {
            return pos < text.length() && text.charAt(pos) == c;
        }

        String readWord() {
            int start = pos;
            while (pos < text.length() && ",=\"{}[]".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            return text.substring(start, pos);
        }

        /** ("," result)* up to the end of the line. */
        MIResult[] readResults() {
            List<MIResult> results = new ArrayList<>();
            while (at(',')) {
                pos++;
                results.add(readResult());
            }
            return results.toArray(new MIResult[0]);
        }

        MIResult readResult() {
            String variable = readWord();
            if (at('=')) {
                pos++;
            }
            return new MIResult(variable, readValue());
        }

        MIValue readValue() {
            if (at('{')) {
                pos++;
                List<MIResult> results = new ArrayList<>();
                while (pos < text.length() && !at('}')) {
                    results.add(readResult());
                    if (at(',')) {
                        pos++;
                    }
                }
                pos++;
                return new MITuple(results.toArray(new MIResult[0]));
            }
            if (at('[')) {
                pos++;
                List<MIValue> values = new ArrayList<>();
                List<MIResult> results = new ArrayList<>();
                while (pos < text.length() && !at(']')) {
                    if (at('"') || at('{') || at('[')) {
                        values.add(readValue());
                    } else {
                        results.add(readResult());
                    }
                    if (at(',')) {
                        pos++;
                    }
                }
                pos++;
                return new MIList(values.toArray(new MIValue[0]), results.toArray(new MIResult[0]));
            }
            return new MIConst(readRawCString());
        }

        /** The text between the quotes of a c-string, its escapes kept as they are. */
        String readRawCString() {
            if (!at('"')) {
                return readWord();
            }
            int start = ++pos;
            while (pos < text.length() && text.charAt(pos) != '"') {
                pos += text.charAt(pos) == '\\' ? 2 : 1;
            }
            String raw = text.substring(start, Math.min(pos, text.length()));
            pos++;
            return raw;
        }
    }
}
