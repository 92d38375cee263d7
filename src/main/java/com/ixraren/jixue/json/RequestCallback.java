/*
 * Callbacks a RequestTask invokes on the main thread around one request.
 */
package com.ixraren.jixue.json;

/**
 * 请求结果回调接口
 */
public interface RequestCallback {
    void onRequestStart();
    void onResult(ApiResponse response);
    void onError(int requestId, int type, String message);
}
