/*
 * An IOException subtype that DownloadImage throws for a bad image-file length or a failed read.
 */
package com.cylabex.ovida.comms;

import java.io.IOException;

public class DownloadFileFormatException extends IOException {
	
	public DownloadFileFormatException(String message) {
		super(message);
	}
	
}
