package com.quatetra.sdk.request;

/**
 * 文本渲染器发出的一次文本或图片加载请求，交给 TextCallbacks 的 onRequest / onRequestResult。
 */
public class TextRequest {
}
