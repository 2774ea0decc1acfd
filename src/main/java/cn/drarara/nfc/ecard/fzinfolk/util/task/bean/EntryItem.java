/*
 * Pairs a sequence number with a summary; getSectorIndex returns the number and getKey the
 * summary.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.bean;

public class EntryItem {

	private int seqNo;
	private String summary;

	public EntryItem(int seqNo, String summary) {
		this.seqNo = seqNo;
		this.summary = summary;
	}

	public int getSectorIndex() {
		return seqNo;
	}

	public String getKey() {
		return summary;
	}
}
