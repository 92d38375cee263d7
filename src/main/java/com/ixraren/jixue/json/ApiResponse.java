/*
 * Pairs a request id with its parsed result, which starts null.
 */
package com.ixraren.jixue.json;

/**
 * 响应结果
 */
public class ApiResponse {
    public int id;
    public Models.Result result;

    public ApiResponse(int id) {
        this.id = id;
        this.result = null;
    }
}
