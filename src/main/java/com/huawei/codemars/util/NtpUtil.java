package com.huawei.codemars.util;

import com.huawei.codemars.config.NtpProperties;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * util class for ntp.
 * 
 *
 */
public class NtpUtil {
    private static final Logger LOG = LoggerFactory.getLogger(NtpUtil.class);

    /**
     * utility classes can avoid having public constructor.
     */
    private NtpUtil() {
    }

    /**
     * Query the local offset; perform calculation and return an offset value in
     * milliseconds.
     * 
     * @return local offset.
     */
    public static long localOffset() {
        // Seconds to milliseconds, truncated toward zero: 0.0125 s becomes 12 ms. Gives 0 when the
        // server cannot be reached.
        return (long) (localClockOffset() * 1000);
    }

    /**
     * verify that the string is a decimal string.
     * 
     * @param str input str
     * @return verify that the string is a decimal string.
     */
    public static boolean isNumeric(String str) {
        try {
            // Accepts forms such as "-2.5", "+1" and "1e3". A null str is not caught: BigDecimal
            // throws NullPointerException.
            new BigDecimal(str).toString();
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * offset Java NTP request packets are sent to the remote NTP server. Convert
     * the packets to the measured and calculated offset value.
     * 
     * @return local clock offset in seconds
     */
    private static Double localClockOffset() {
        double localClockOffset = 0D;
        int serviceStatus = -1;
        InetAddress ipv4Addr;

        try {
            ipv4Addr = InetAddress.getByName(NtpProperties.CODEMARS_NTP_SERVER);
        } catch (UnknownHostException e) {
            // Cannot obtain the IP address.
            LOG.info("Unknown host:{} ", NtpProperties.CODEMARS_NTP_SERVER);
            return localClockOffset;
        }

        // Send the request, and obtain the response.
        try (DatagramSocket socket = new DatagramSocket()) {
            // A receive that waits longer than this throws SocketTimeoutException, an
            // InterruptedIOException caught below, so the next attempt runs.
            socket.setSoTimeout(NtpProperties.CODEMARS_NTP_TIMEOUT);
            // Attempt to time request until retry value is reached.
            for (int i = 0; i <= NtpProperties.CODEMARS_NTP_RETRY; i++) {
                if (serviceStatus != 1) {
                    try {
                        // Create a datagram packet.
                        byte[] buf = new NtpMessage().toByteArray();
                        DatagramPacket outgoing = new DatagramPacket(buf, buf.length, ipv4Addr,
                                NtpProperties.CODEMARS_NTP_PORT);
                        socket.send(outgoing);
                        // The request buffer is reused to hold the reply.
                        DatagramPacket incoming = new DatagramPacket(buf, buf.length);
                        socket.receive(incoming);

                        // Shifts local time from the Unix epoch to the NTP epoch, which begins
                        // 2208988800 seconds earlier, so it matches the server timestamps.
                        double destinationTimestamp = new BigDecimal(String.valueOf(System.currentTimeMillis()))
                                .divide(new BigDecimal("1000.0"))
                                .add(new BigDecimal("2208988800")).doubleValue();

                        // Calculate the local clock offset.
                        NtpMessage msg = new NtpMessage(incoming.getData());
                        // NTP offset ((T2 - T1) + (T3 - T4)) / 2. Example: T1 100.0, T2 100.5, T3
                        // 100.6, T4 100.3 give 0.4 s.
                        localClockOffset = ((msg.receiveTimestamp -
                                msg.originateTimestamp) + (msg.transmitTimestamp -
                                destinationTimestamp)) / 2;

                        serviceStatus = 1;
                    } catch (InterruptedIOException ex) {
                        LOG.info("InterruptedIOException:{}", ex.getMessage());
                    }
                }
            }
        } catch (NoRouteToHostException e) {
            LOG.info("No route to host exception for address: {}", e.getMessage());
        } catch (ConnectException e) {
            LOG.info("Connection exception for address: {}", e.getMessage());
        } catch (IOException ex) {
            LOG.info("IOException while polling address: {}", ex.getMessage());
        }

        // Still 0 unless an attempt succeeded; any I/O error other than a timeout ends all
        // attempts early.
        return localClockOffset;
    }
}
