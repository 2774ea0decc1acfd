package cn.drarara.conmon.response;

/**
 * 通用应答：data 为业务数据的 JSON 字符串
 */
public class CommonDataResp extends BaseResp {

	private String data;

	public CommonDataResp() {
	}

	public CommonDataResp(int resultCode, String resultMessage) {
		super(resultCode, resultMessage);
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
