/*
 * Generic reply envelope that Gson fills; the login listeners check getData for null before using
 * it and show msg otherwise.
 */
package com.quatetra.sdk.internal.data;

/**
 * 服务器返回的统一结构 {"code":200,"msg":"...","data":...}。code 200 表示成功；code 可能为 null。
 */
public class Result<T> {
    private Integer code;
    private String msg;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
