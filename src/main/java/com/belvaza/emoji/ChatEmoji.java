/*
 * Holds one emoji entry: its drawable resource id, the drawable name it was resolved from, and the
 * bracketed text code it stands for, with plain getters and setters.
 */
package com.belvaza.emoji;

import java.io.Serializable;

public class ChatEmoji implements Serializable {

	private static final long serialVersionUID = 8871666832755718055L;

	private int id;
	private String faceName;
	private String Character;

	public String getCharacter() {
		return Character;
	}

	public String getFaceName() {
		return faceName;
	}

	public int getId() {
		return id;
	}

	public void setCharacter(String character) {
		Character = character;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	public void setId(int id) {
		this.id = id;
	}

}
