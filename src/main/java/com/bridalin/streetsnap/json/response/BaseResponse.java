/*
 * Fields inherited by every response subclass: a public interface number, status code and message,
 * each with accessors whose names differ from the fields, plus a private result code reached only
 * through its accessors.
 */
package com.bridalin.streetsnap.json.response;

public class BaseResponse {
	/**
	 * 接口序列号
	 */
	public int id ; 
	public int getInterfaceNo(){
		return this.id ;
	}
	public void setInterfaceNo(int interfaceNo){
		this.id = interfaceNo ;
	}
	/**
	 * 状态码
	 */
	public int code ;
	/**
	 * Always returns code. Subclasses that declare their own status field do not change what this
	 * returns.
	 */
	public int getStatus(){
		return this.code ;
	}
	public void setStatus(int status){
		this.code = status ;
	}
	/**
	 * 返回的信息
	 */
	public String message ;
	public String getMsg(){
		return this.message ;
	}
	public void setMsg(String msg){
		this.message = msg ;
	}
	/**
	 * 结果编码
	 */
	private int responseCode ;
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
