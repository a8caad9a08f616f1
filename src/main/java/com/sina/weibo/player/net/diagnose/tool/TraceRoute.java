/*
 * Traces the route to a host one hop at a time by sending a single ping per hop number, up to 30,
 * and reading each ping's text output for the replying address and time. execute resolves the
 * host, loops over the hops and sends every output line through printAndCollect. printAndCollect
 * appends the line to the returned text and can also log it or pass it to a TerminalPrinter. Call
 * printable and setPrinter before execute to configure that output. getLastHopTime returns the
 * rounded final-hop time that the last execute left behind.
 */
package com.sina.weibo.player.net.diagnose.tool;

import android.text.TextUtils;

import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.net.diagnose.VideoDiagnose;
import com.sina.weibo.player.utils.VLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * traceroute
 *
 */
public class TraceRoute {

    private TerminalPrinter printer;
    private boolean printLine = true;
    private static final int MAX_TTL = 30;
    private static final int PING_TIMEOUT = 3000;
    private static final String UNREACHABLE_HOP = "%d | *";
    private static final String HOP = "%d | %s | %sms";
    private static final String TRACE_START = "Traceroute result of '%s':";
    private static final String TRACE_DNS = "DNS is '%s'";
    private static final String TRACE_IP = "IP is '%s'";
    private static final String TRACE_OVER = "traceroute over...";
    /**
     * Set only when the target itself answers with a parsable time; execute resets it to -1 first,
     * so -1 means there was no such reply.
     */
    private int mLastHopTime = -1;

    public TraceRoute() {
    }

    /**
     * Returns empty unless the output contains 'PING'. A reply containing 'exceeded' is read after
     * 'From ', and one with '1 received' after 'from ', in both cases up to 'icmp_seq='. An
     * address in parentheses is taken from inside them; otherwise the text is cut at the first
     * colon, or else the first space, e.g. 'From A.B.C.D icmp_seq=1' gives 'A.B.C.D'.
     */
    private static String parseHopIp(String output) {
        String ip = "";
        if (TextUtils.isEmpty(output) || !output.contains("PING")) {
            return ip;
        }
        if(output.contains("exceeded")) {
            int start = output.indexOf("From ");
            int end = output.indexOf("icmp_seq=");
            if (start > -1 && end > start) {
                ip = output.substring(start + 5, end);
            }
        }else if (output.contains("1 received")){
            int start = output.indexOf("from ");
            int end = output.indexOf("icmp_seq=");
            if (start > -1 && end > start) {
                ip = output.substring(start + 5, end);
            }
        }
        if (!TextUtils.isEmpty(ip)) {
            if (ip.contains("(")) {
                ip = ip.substring(ip.indexOf("(") + 1, ip.indexOf(")"));
            } else {
                int endPos;
                if (ip.contains(":")) {
                    endPos = ip.indexOf(":");
                } else {
                    endPos = ip.indexOf(" ");
                }
                if (endPos > 0) {
                    ip = ip.substring(0, endPos);
                }
            }
        }
        return ip;
    }

    /**
     * Takes the text between 'time=' and the next space, e.g. 'time=12.3 ms' gives '12.3'; returns
     * empty when either marker is missing.
     */
    private static String parsePingTime(String output) {
        if (!TextUtils.isEmpty(output)) {
            if (output.contains("time=")) {
                int time = output.indexOf("time=");
                int end = output.indexOf(" ", time + 5);
                if (time > -1 && end > time) {
                    return output.substring(time + 5, end);
                }
            }
        }
        return "";
    }

    private void printAndCollect(String line, StringBuilder collector) {
        collector.append(line);
        collector.append('\n');
        if (printLine) {
            VLogger.v(VideoDiagnose.TAG,line);
        }
        if (printer != null) {
            printer.print(line);
        }
    }

    public String execute(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        printAndCollect(String.format(TRACE_START, hostName), stringBuilder);
        mLastHopTime = -1;
        String dnsServer = NetUtils.getLocalDNS();
        printAndCollect(String.format(TRACE_DNS, dnsServer), stringBuilder);
        // If resolution fails, ip stays null and no hop is probed, so the result holds only the
        // start and DNS lines.
        String ip = null;
        try{
            ip= InetAddress.getByName(hostName).getHostAddress();
        } catch (UnknownHostException ignored) {
        }
        if (!TextUtils.isEmpty(ip)) {
            printAndCollect(String.format(TRACE_IP, ip), stringBuilder);
            String hopIp;
            for (int hop = 1; hop <= MAX_TTL; hop++) {
                long ts = System.nanoTime();
                String result = new Ping().printable(false).execute(ip,1,hop,PING_TIMEOUT);
                // Wall-clock duration of the whole ping call in milliseconds, e.g. 45,000,000 ns
                // gives 45; this is the time shown for intermediate hops.
                long hopTime = (System.nanoTime() - ts) / 1000000;
                hopIp = parseHopIp(result);
                if (!TextUtils.isEmpty(hopIp)) {
                    // Reaching the resolved address ends the trace using the ping's own reported
                    // time, which Math.round turns from e.g. '12.6' into 13.
                    if(hopIp.equals(ip)){
                        String timeCost = parsePingTime(result);
                        printAndCollect(String.format(HOP, hop, hopIp, timeCost), stringBuilder);
                        printAndCollect(TRACE_OVER, stringBuilder);
                        if (!TextUtils.isEmpty(timeCost)) {
                            try {
                                mLastHopTime = Math.round(Float.parseFloat(timeCost));
                            }catch (NumberFormatException ignored){
                            }
                        }
                        break;
                    } else {
                        printAndCollect(String.format(HOP, hop, hopIp, hopTime), stringBuilder);
                    }
                } else {
                    // A hop with no parsable address prints an asterisk, and the loop moves on to
                    // the next hop.
                    printAndCollect(String.format(UNREACHABLE_HOP, hop), stringBuilder);
                }
            }
        }
        return stringBuilder.toString();
    }

    public int getLastHopTime() {
        return mLastHopTime;
    }

    public TraceRoute printable(boolean printable) {
        printLine = printable;
        return this;
    }

    public TraceRoute setPrinter(TerminalPrinter printer) {
        this.printer = printer;
        return this;
    }
}
