/*
 * Generic Serializable holder that pairs a request payload of type T with a RequestHeader.
 */
package com.brivetro.PupilClient.remote.base;

import java.io.Serializable;

/** 所有请求的基类
 */
public class BaseRequestEntity<T> implements Serializable {

	private T data;
	private RequestHeader header;

	public T getData() {
		return data;
	}

	public RequestHeader getHeader() {
		return header;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setHeader(RequestHeader header) {
	}

}
