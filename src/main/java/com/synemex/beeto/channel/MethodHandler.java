package com.synemex.beeto.channel;

import io.flutter.plugin.common.MethodCall;

public interface MethodHandler {
    /**
     * @param methodCall    Flutter 侧的调用，包含方法名和参数
     *
     * @param pendingResult 记录 success 或 error，处理完后由调用方读取并返回给 Flutter
     */
    void handle(MethodCall methodCall, PendingResult pendingResult);
    /**
     * This is the dispatch key. A second handler with the same name replaces the first in the
     * service's map.
     */
    String getMethodName();
}
