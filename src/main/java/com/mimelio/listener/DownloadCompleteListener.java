/*
 * Empty marker interface for download-finished listeners; it declares no methods.
 */
package com.mimelio.listener;

public interface DownloadCompleteListener {
	
}
