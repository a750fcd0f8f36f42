package com.huawei.codemars.util;

/**
 * An NTP (version 3) message of 48 bytes, as sent by a client and answered by a server. Timestamps
 * are seconds since 1900-01-01, the NTP epoch.
 */
public class NtpMessage {
    private static final int LENGTH = 48;

    private static final int ORIGINATE_OFFSET = 24;

    private static final int RECEIVE_OFFSET = 32;

    private static final int TRANSMIT_OFFSET = 40;

    /**
     * Leap indicator 0, version 3, mode 3 (client).
     */
    private static final byte CLIENT_HEADER = (0 << 6) | (3 << 3) | 3;

    private static final double SECONDS_1900_TO_1970 = 2208988800.0;

    private static final double FRACTION = 4294967296.0;

    /**
     * The time the request left the client, as the server copies it back.
     */
    public double originateTimestamp;

    /**
     * The time the request reached the server.
     */
    public double receiveTimestamp;

    /**
     * The time the message left its sender.
     */
    public double transmitTimestamp;

    private final byte header;

    /**
     * A client request sent now.
     */
    public NtpMessage() {
        header = CLIENT_HEADER;
        transmitTimestamp = System.currentTimeMillis() / 1000.0 + SECONDS_1900_TO_1970;
    }

    /**
     * A message read from the bytes received.
     *
     * @param array the message bytes
     */
    public NtpMessage(byte[] array) {
        header = array[0];
        originateTimestamp = readTimestamp(array, ORIGINATE_OFFSET);
        receiveTimestamp = readTimestamp(array, RECEIVE_OFFSET);
        transmitTimestamp = readTimestamp(array, TRANSMIT_OFFSET);
    }

    /**
     * The message as bytes to send.
     *
     * @return the 48 bytes
     */
    public byte[] toByteArray() {
        byte[] array = new byte[LENGTH];
        array[0] = header;
        writeTimestamp(array, ORIGINATE_OFFSET, originateTimestamp);
        writeTimestamp(array, RECEIVE_OFFSET, receiveTimestamp);
        writeTimestamp(array, TRANSMIT_OFFSET, transmitTimestamp);
        return array;
    }

    private static double readTimestamp(byte[] array, int offset) {
        return readUnsigned32(array, offset) + readUnsigned32(array, offset + 4) / FRACTION;
    }

    private static long readUnsigned32(byte[] array, int offset) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (array[offset + i] & 0xFF);
        }
        return value;
    }

    private static void writeTimestamp(byte[] array, int offset, double timestamp) {
        long seconds = (long) timestamp;
        long fraction = (long) ((timestamp - seconds) * FRACTION);
        for (int i = 3; i >= 0; i--) {
            array[offset + i] = (byte) seconds;
            array[offset + 4 + i] = (byte) fraction;
            seconds >>>= 8;
            fraction >>>= 8;
        }
    }
}
