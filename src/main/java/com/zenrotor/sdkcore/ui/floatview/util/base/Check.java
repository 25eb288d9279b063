/*
 * Assertion helpers: the d overloads throw only when debugEnabled is set, and it starts false.
 * The r overloads throw regardless. The Throwable forms wrap the innermost
 * cause in a RuntimeException.
 */
package com.zenrotor.sdkcore.ui.floatview.util.base;

/**
 * 条件检查工具类，d系列只在调试环境下生效
 *
 */
public class Check {

    private static boolean debugEnabled;

    public static void d(boolean condition) {
        d(condition, "");
    }

    public static void d(boolean condition, String message) {
        if (!condition && debugEnabled) {
            throw new AssertionError(message);
        }
    }

    public static void d(boolean condition, Object errorMesage) {
        if (!condition && debugEnabled) {
            throw new AssertionError(errorMesage.toString());
        }
    }

    public static void d(String message, Throwable throwable) {
        if (debugEnabled)
            throw new RuntimeException(message, rootCause(throwable));
    }

    public static void d(Throwable throwable) {
        if (debugEnabled)
            throw new RuntimeException(rootCause(throwable));
    }

    /////////////////////////////////////////////////////////////////
    /// Release Check Assist functions
    /////////////////////////////////////////////////////////////////
    public static void r(boolean condition) {
        r(condition, "");
    }

    public static void r(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    public static void r(boolean condition, Object errorMesage) {
        if (!condition) {
            throw new AssertionError(errorMesage.toString());
        }
    }

    public static void r(Throwable throwable) {
        throw new RuntimeException(rootCause(throwable));
    }

    /**
     * Follows the cause chain to the last throwable that has no cause; the self-reference check
     * stops on an exception that names itself as its cause. Example: a RuntimeException wrapping
     * an IOException yields the IOException.
     */
    private static Throwable rootCause(Throwable e) {
        while (e.getCause() != null && e != e.getCause()) {
            e = e.getCause();
        }
        return e;
    }
}
