/*
 * Turns a Throwable into an ErrorInfo holding a code string, a message and the full stack-trace
 * text. The private parseErrorInfo walks the cause chain from the outermost throwable inward. At
 * each level it first looks for an HTTP exception with a failing status, then for a parse
 * exception. When it reaches the innermost cause, it looks the chain up in two static code tables,
 * filled once by the static initializer. Anything still unmatched becomes "undefined". Every
 * result carries the trace of the throwable first passed in.
 */
package com.sina.weibo.uploadkit.upload.utils;

import com.sina.weibo.uploadkit.upload.api.WBApi;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 错误信息解析
 */

public class ErrorInfoParser {

    /**
     * General codes, searched only when no entry of the WB table matches.
     */
    private static final List<ErrorCode<?>> sSystemErrorCodes = new ArrayList<>();
    /**
     * Searched first by parseSystemErrorInfo, so a class listed in both tables always gets its
     * code from this one.
     */
    private static final List<ErrorCode<?>> sWBSystemErrorCodes = new ArrayList<>();

    static {
        // Order matters because lookups scan from the end and take the first isInstance hit. A
        // subclass must come after its superclass: a NoRouteToHostException matches -1003 before
        // it can reach SocketException's -1005.
        sWBSystemErrorCodes.add(new ErrorCode<SocketException>(SocketException.class, -1005));
        sWBSystemErrorCodes.add(new ErrorCode<NoRouteToHostException>(NoRouteToHostException.class, -1003));
        sWBSystemErrorCodes.add(new ErrorCode<InterruptedIOException>(InterruptedIOException.class, 8010));
        sWBSystemErrorCodes.add(new ErrorCode<ConnectTimeoutException>(ConnectTimeoutException.class, -1000));
        sWBSystemErrorCodes.add(new ErrorCode<SocketTimeoutException>(SocketTimeoutException.class, -1001));
        sWBSystemErrorCodes.add(new ErrorCode<SSLException>(SSLException.class, -1004));
        sWBSystemErrorCodes.add(new ErrorCode<UnknownHostException>(UnknownHostException.class, -1006));
        sWBSystemErrorCodes.add(new ErrorCode<FileNotFoundException>(FileNotFoundException.class, 8008));
        sWBSystemErrorCodes.add(new ErrorCode<TimeoutException>(TimeoutException.class, 8012));
        sWBSystemErrorCodes.add(new ErrorCode<InterruptedException>(InterruptedException.class, 8011));

        //LOCAL ERROR
        sSystemErrorCodes.add(new ErrorCode<IOException>(IOException.class, 10000));
        // IOException sits before all of its subclasses in this table, so with the backward scan
        // it only catches IOExceptions that no later entry matches, giving 10000.
        sSystemErrorCodes.add(new ErrorCode<MalformedURLException>(MalformedURLException.class, 10001));
        sSystemErrorCodes.add(new ErrorCode<ProtocolException>(ProtocolException.class, 10002));
        sSystemErrorCodes.add(new ErrorCode<UnknownHostException>(UnknownHostException.class, 10003));
        sSystemErrorCodes.add(new ErrorCode<UnknownServiceException>(UnknownServiceException.class, 10004));
        sSystemErrorCodes.add(new ErrorCode<HttpRetryException>(HttpRetryException.class, 10005));
        sSystemErrorCodes.add(new ErrorCode<FileNotFoundException>(FileNotFoundException.class, 10006));
        sSystemErrorCodes.add(new ErrorCode<EOFException>(EOFException.class, 10007));

        //SOCKET ERROR
        sSystemErrorCodes.add(new ErrorCode<SocketException>(SocketException.class, 10100));
        sSystemErrorCodes.add(new ErrorCode<ConnectException>(ConnectException.class, 10101));
        sSystemErrorCodes.add(new ErrorCode<NoRouteToHostException>(NoRouteToHostException.class, 10102));

        //HTTP ERROR
        sSystemErrorCodes.add(new ErrorCode<InterruptedIOException>(InterruptedIOException.class, 10200));
        sSystemErrorCodes.add(new ErrorCode<ConnectTimeoutException>(ConnectTimeoutException.class, 10201));
        sSystemErrorCodes.add(new ErrorCode<SocketTimeoutException>(SocketTimeoutException.class, 10202));

        //HTTPS ERROR
        sSystemErrorCodes.add(new ErrorCode<SSLException>(SSLException.class, 10300));
        sSystemErrorCodes.add(new ErrorCode<SSLHandshakeException>(SSLHandshakeException.class, 10301));
        sSystemErrorCodes.add(new ErrorCode<SSLKeyException>(SSLKeyException.class, 10302));
        sSystemErrorCodes.add(new ErrorCode<SSLPeerUnverifiedException>(SSLPeerUnverifiedException.class, 10303));
        sSystemErrorCodes.add(new ErrorCode<SSLProtocolException>(SSLProtocolException.class, 10304));

        //OTHER ERROR
        sSystemErrorCodes.add(new ErrorCode<InterruptedException>(InterruptedException.class, 20000));
        sSystemErrorCodes.add(new ErrorCode<TimeoutException>(TimeoutException.class, 20001));
        sSystemErrorCodes.add(new ErrorCode<ExecutionException>(ExecutionException.class, 20002));
        sSystemErrorCodes.add(new ErrorCode<CancellationException>(CancellationException.class, 20003));
        sSystemErrorCodes.add(new ErrorCode<ConcurrentModificationException>(ConcurrentModificationException.class, 20004));
    }

    /**
     * The same throwable is both the starting point and the root, so the recorded trace always
     * covers the whole chain from the top.
     */
    public static ErrorInfo parseErrorInfo(Throwable throwable) {
        return parseErrorInfo(throwable, throwable);
    }

    private static ErrorInfo parseHttpStatusErrorInfo(Throwable throwable, Throwable rootThrowable) {
        if (throwable instanceof WBApi.HttpException) {
            WBApi.HttpResult httpResult = ((WBApi.HttpException) throwable).getHttpResult();
            int statusCode = httpResult.statusCode();
            // A status of 0 or below, or any 2xx, gives null so the later checks still run. For
            // example, 404 yields code "404" with its status message, while 204 falls through.
            if ((statusCode > 0 && statusCode < 200) || statusCode > 299) {
                String statusCodeStr = String.valueOf(httpResult.statusCode());
                String errorMsg = String.valueOf(httpResult.statusMsg());
                return new ErrorInfo(statusCodeStr, errorMsg, parseThrowable(rootThrowable));
            }
        }
        return null;
    }

    private static ErrorInfo parseSpecifiedErrorInfo(Throwable throwable, Throwable rootThrowable) {
        if (throwable instanceof WBApi.ParseException) {
            // Every parse exception gets the fixed code "9102", with the exception's toString as
            // the message.
            return new ErrorInfo("9102", throwable.toString(), parseThrowable(rootThrowable));
        }
        return null;
    }

    private static ErrorInfo parseSystemErrorInfo(Throwable throwable, Throwable rootThrowable) {
        String statusCodeStr = null;
        // Scans backwards so the most recently added matching class wins; see the ordering note on
        // the WB table.
        for (int i = sWBSystemErrorCodes.size() - 1; i >= 0; i--) {
            ErrorCode errorCode = sWBSystemErrorCodes.get(i);
            if (errorCode.clazz.isInstance(throwable)) {
                statusCodeStr = String.valueOf(errorCode.code);
                break;
            }
        }
        if (statusCodeStr == null) {
            for (int i = sSystemErrorCodes.size() - 1; i >= 0; i--) {
                ErrorCode errorCode = sSystemErrorCodes.get(i);
                if (errorCode.clazz.isInstance(throwable)) {
                    statusCodeStr = String.valueOf(errorCode.code);
                    break;
                }
            }
        }
        // The message comes from the matched throwable, while the trace comes from the root.
        return statusCodeStr != null ? new ErrorInfo(statusCodeStr, throwable.toString(), parseThrowable(rootThrowable)) : null;
    }

    /**
     * Renders the full printStackTrace output, caused-by sections included, as text using the
     * platform default charset. A null throwable gives an empty string.
     */
    private static String parseThrowable(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        ByteArrayOutputStream out = null;
        PrintStream printout = null;
        try {
            out = new ByteArrayOutputStream();
            printout = new PrintStream(out);
            throwable.printStackTrace(printout);
            byte[] bytes = out.toByteArray();
            return new String(bytes);
        } catch (Exception e) {
            // Any failure while rendering yields this fixed text instead of propagating.
            return "Parse throwable error!";
        } finally {
            try {
                if (printout != null) {
                    printout.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException exception) {
                // ignore
            }
        }
    }

    /**
     * Returns the chain with the outermost throwable at index 0 and the innermost cause last.
     */
    private static List<Throwable> stackList(Throwable throwable) {
        List<Throwable> list = new ArrayList<>();
        Throwable t = throwable;
        while (t != null) {
            list.add(t);
            t = t.getCause();
        }
        return list;
    }

    /**
     * 解析出错信息
     *
     * @param throwable 错误
     */
    private static ErrorInfo parseErrorInfo(Throwable throwable, Throwable rootThrowable) {
        // HTTP status and parse checks run at every level on the way in, so the outermost matching
        // HTTP or parse exception wins over any system code deeper down.
        ErrorInfo errorInfo;
        errorInfo = parseHttpStatusErrorInfo(throwable, rootThrowable);
        if (errorInfo != null) {
            return errorInfo;
        }
        errorInfo = parseSpecifiedErrorInfo(throwable, rootThrowable);
        if (errorInfo != null) {
            return errorInfo;
        }
        // Reached only at the innermost cause, and from here the whole chain from the root is
        // examined.
        if (throwable.getCause() == null) {
            List<Throwable> throwableList = stackList(rootThrowable);
            // Scans from the innermost cause outward, so the deepest throwable with a table entry
            // decides. Example: a RuntimeException wrapping a SocketTimeoutException fails both
            // earlier checks. It recurses to the timeout, which has no cause. The list is
            // [wrapper, timeout], and index 1 matches first, giving -1001.
            for (int i = throwableList.size() - 1; i >= 0; i--) {
                errorInfo = parseSystemErrorInfo(throwableList.get(i), rootThrowable);
                if (errorInfo != null) {
                    return errorInfo;
                }
            }
            // The message is the innermost throwable's toString, since this level has no cause.
            return new ErrorInfo("undefined", throwable.toString(), parseThrowable(rootThrowable));
        } else {
            // Recursion depth equals the length of the cause chain.
            return parseErrorInfo(throwable.getCause(), rootThrowable);
        }
    }

    /**
     * Pairs an exception class with its numeric code; matching uses isInstance, so subclasses
     * match too.
     */
    private static class ErrorCode<T extends Throwable> {
        final Class<T> clazz;
        final int code;

        private ErrorCode(Class<T> clazz, int code) {
            this.clazz = clazz;
            this.code = code;
        }
    }

    /**
     * errorCode holds a table number, an HTTP status, "9102" or "undefined", always as a string.
     */
    public static class ErrorInfo {
        public final String errorCode;
        public final String errorMessage;
        public final String errorTrace;

        ErrorInfo(String errorCode, String errorMessage, String errorTrace) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorTrace = errorTrace;
        }
    }
}
