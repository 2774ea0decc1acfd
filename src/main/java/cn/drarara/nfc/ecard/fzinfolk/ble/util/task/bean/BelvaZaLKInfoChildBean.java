/*
 * A serializable record for one linked entry: amount, description, count, business type and date,
 * set either through the five-argument constructor used by BelvaZaLKInfoBean.addChild or field by
 * field through setters. toString renders it as JSON with fastjson.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.task.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * One entry of the list in BelvaZaLKInfoBean. The fields are public and also have getters.
 */
public class BelvaZaLKInfoChildBean implements Serializable {
	private static final long serialVersionUID = 8825070756673706872L;
	public int opfare;// 联科金额
	public String accdescrp;// 联科描述
	public int notecase;// 联科笔数
	public int businesstype;// 业务类型
	public String resetdt;// 圈存日期

	/**
	 * Leaves the numbers at 0 and the strings at null until the setters or public fields are
	 * assigned.
	 */
	public BelvaZaLKInfoChildBean() {
		super();
	}

	public String getAccdescrp() {
		return accdescrp;
	}

	public int getBusinesstype() {
		return businesstype;
	}

	public int getNotecase() {
		return notecase;
	}

	public int getOpfare() {
		return opfare;
	}

	public String getResetdt() {
		return resetdt;
	}

	public void setAccdescrp(final String accdescrp) {
		this.accdescrp = accdescrp;
	}

	public void setBusinesstype(final int businesstype) {
		this.businesstype = businesstype;
	}

	public void setNotecase(final int notecase) {
		this.notecase = notecase;
	}

	public void setOpfare(final int opfare) {
		this.opfare = opfare;
	}

	public void setResetdt(final String resetdt) {
		this.resetdt = resetdt;
	}

	@Override
	public String toString() {
		// fastjson renders from the getters, so both strings are left out of the output while they
		// are null.
		return JSON.toJSONString(this);
	}

	/**
	 * <h6>方法名称: BelvaZaLKInfoChildBean * </h6>
	 * <h6>功能：重载构造函数 </h6>
	 */
	public BelvaZaLKInfoChildBean(final int opfare, final String accdescrp, final int notecase, final int businesstype,
			final String resetdt) {
		// The parameter order matches the order addChild reads from ResReplacementBean: OPFARE,
		// ACCDESCRP, NOTECASE, BUSINESSTYPE, RESETDT.
		super();
		this.opfare = opfare;
		this.accdescrp = accdescrp;
		this.notecase = notecase;
		this.businesstype = businesstype;
		this.resetdt = resetdt;
	}
}
