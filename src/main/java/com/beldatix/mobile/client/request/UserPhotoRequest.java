/*
 * Describes a request for a user photo. Its target is the base URL, followed by the server's files
 * folder, followed by the photo's relative path.
 */
package com.beldatix.mobile.client.request;

import com.beldatix.mobile.client.simp.SessionRequestData;

import java.io.File;

public class UserPhotoRequest extends SessionRequestData {

	private static final String SERVER_FILE_ROOT = "files" + File.separator;
	
	private String baseUrl;
	
	private String filePath;

	public UserPhotoRequest() {}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public String getRequestMethod() {
		// No separator is added after baseUrl, so it must end with one. For example, on a system
		// whose separator is "/", baseUrl "srv/" and filePath "a.png" give "srv/files/a.png".
		return baseUrl + SERVER_FILE_ROOT + filePath;
	}
	
	public UserPhotoRequest setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		return this;
	}

	public UserPhotoRequest setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}
	
}
