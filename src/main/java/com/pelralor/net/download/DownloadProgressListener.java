/*
 * Single-method callback that receives a size value as an int.
 */
package com.pelralor.net.download;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
