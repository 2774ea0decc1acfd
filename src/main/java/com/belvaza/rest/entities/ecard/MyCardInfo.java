/*
 * Serializable bean for one card in the user's card list, holding an image path, card name,
 * ecardCustomerid, an id, the holder name, outid and a default flag, with only getters and
 * setters.
 */
package com.belvaza.rest.entities.ecard;

import java.io.Serializable;

public class MyCardInfo implements Serializable {

	private static final long serialVersionUID = -5880325031299698896L;

	private String cardImagePath;
	private String cardName;
	private String ecardCustomerid;
	private String id;
	/**
	 * The flag keeps the spelling defalut in its getter and setter, so fastjson reads and writes
	 * it under the key defalut. As a primitive it is false when that key is absent.
	 */
	private boolean defalut;
	private String name;
	private String outid;


	public String getCardImagePath() {
		return cardImagePath;
	}

	public String getCardName() {
		return cardName;
	}

	public String getEcardCustomerid() {
		return ecardCustomerid;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOutid() {
		return outid;
	}

	public boolean isDefalut() {
		return defalut;
	}

	public void setCardImagePath(String cardImagePath) {
		this.cardImagePath = cardImagePath;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setDefalut(boolean defalut) {
		this.defalut = defalut;
	}

	public void setEcardCustomerid(String ecardCustomerid) {
		this.ecardCustomerid = ecardCustomerid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOutid(String outid) {
		this.outid = outid;
	}
}
