/*
 * Holds a single path string so that a file reference can be serialized; the path is kept exactly
 * as given, including null.
 */
package com.norsania.plugin.usermanager;

import java.io.Serializable;

public class RemoteFile implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String filePath;
	
	public RemoteFile(String path){
		this.filePath = path;
	}

	public String getFilePath(){
		return filePath;
	}
}
