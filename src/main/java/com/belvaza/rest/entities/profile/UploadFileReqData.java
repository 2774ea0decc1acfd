/*
 * Logged-in upload request holding a FileBody from Apache HttpClient's mime module, plus name,
 * session and type strings. getDataValue puts all four into the JSON payload. The class gives one
 * action path from getRequestMethod and a different one from getServiceData.
 */
package com.belvaza.rest.entities.profile;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

import org.apache.http.entity.mime.content.FileBody;

public class UploadFileReqData extends BaseLoginServiceRequest {
	private FileBody file;
	private String name;
	private String session;
	private String type;

	@Override
	protected JSONObject getDataValue() {
		JSONObject jsonObject = new JSONObject();
		// The three strings are copied with new String, so each must be set before this runs or it
		// throws NullPointerException. The FileBody goes into the JSON object as the object
		// itself, not as text.
		jsonObject.put("session", new String(this.session));
		jsonObject.put("type", new String(this.type));
		jsonObject.put("name", new String(this.name));
		jsonObject.put("file", this.file);
		return jsonObject;
	}

	public FileBody getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	public String getSession() {
		return session;
	}

	public String getType() {
		return type;
	}

	public void setFile(FileBody file) {
		this.file = file;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRequestMethod() {
		return "cam_iface40/fileUpload.action";
	}

	@Override
	protected String getServiceData() {

		return "fileupload_iface/fileUpload.action";
	}
}
