/*
 * Contract for requesting server data by an int interface number, receiving the result as an
 * Object, and handling a timeout.
 */
package com.bridalin.streetsnap.inerfaces;

public interface AccessServerInterface {
	/** 服务器请求数据权限接口 **/
	public void accessServer(int interfaceNo);

	/** 服务器返回的数据 **/
	public void onReceiveData(Object object);

	/** 服务器获取数据的时候，请求超时 **/
	public void overTime();

	/** 根据interfaceNo 选择对应的接口来获取数据 **/
	public Object getResponse(int interfaceNo);
}
