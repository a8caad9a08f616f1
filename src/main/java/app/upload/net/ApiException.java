/*
 * Carries a numeric error code and a message for a failed API call, given directly or derived from
 * a wrapped exception. The wrapping constructors take the deepest cause from rootCause, its code
 * from errorCodeOf and its own message text.
 */
package app.upload.net;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 该类维护了一次API 操作中可能出现的错误代码和描述文本.
 */
public class ApiException extends Exception {

    public int code;
    public String message;

    // noinspection all
    public ApiException(int code, String message) {
        super(message, null);
        this.code = code;
        this.message = message;
    }

    public ApiException(Throwable e) {
        super(e);
        // The public message field holds the root cause's text, while getMessage() still returns
        // what super(e) built from e itself.
        Throwable core = rootCause(e);
        this.code = errorCodeOf(core);
        this.message = core.getMessage();
    }

    public ApiException(String message, Throwable e) {
        super(message, e);
        Throwable core = rootCause(e);
        this.code = errorCodeOf(core);
        // The message keeps the given message as a prefix before the root cause's message.
        this.message = message + ": " + core.getMessage();
    }

    // 沿 cause 链找到最底层的异常，owner 以一半的速度前进，用于检测环形引用
    public static Throwable rootCause(Throwable e) {
        Throwable owner = e;
        boolean flip = false;
        Throwable root;
        // Example: for A→B→A, e moves to B, then B's cause A equals owner and it throws; a plain
        // A→B→C chain returns C.
        while ((root = e.getCause()) != null) {
            if (root == owner) {
                throw new IllegalArgumentException("Loop in causal chain detected @ " + root);
            }
            if (flip) {
                owner = owner.getCause();
            }
            flip = !flip;
            e = root;
        }
        return e;
    }

    /**
     * Checks run in this order and the first matching type wins.
     */
    public static int errorCodeOf(Throwable e) {
        if (e instanceof JSONException) {
            return 9102;
        }
        if (e instanceof IOException) {
            return 7003;
        }
        if (e instanceof TimeoutException) {
            return 8012;
        }
        return 7002;
    }
}
