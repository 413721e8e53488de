/*
 * Base class of every request class here; it holds a requestType that selects between the JSON and
 * XML constants, and subclasses add their own public fields.
 */
package com.bridalin.streetsnap.json.request;

public class BaseRequest {

	/**
	 * 请求数据的格式，默认使用json
	 */
	public static final int REQUEST_JSON = 0;

	/**
	 * 指定请求返回xml数据格式
	 */
	public static final int REQUEST_XML = 1;

	public static final String REQUEST_TYPE_KEY = "request_data_type";

	/**
	 * Defaults to 0, which equals REQUEST_JSON, until setRequestType is called.
	 */
	private int requestType;

	@Override
	public String toString() {
		return "BaseRequest [ version=" + ", requestType=" + requestType + "]";
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
}
