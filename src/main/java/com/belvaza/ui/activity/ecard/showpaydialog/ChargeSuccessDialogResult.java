/*
 * Holds the dialog description parsed from the cached JSON. picture is the image URL whose last
 * segment, together with id, names the local file, and jumpAddress is opened when the image is
 * tapped.
 */
package com.belvaza.ui.activity.ecard.showpaydialog;

import java.io.Serializable;

public class ChargeSuccessDialogResult implements Serializable {

    /**
     * A boxed Long, so a missing id stays null and appears as "null" in the local file name.
     */
    private Long   id;
    private String jumpAddress;
    private String picture;

    public Long getId() {
        return id;
    }

    public String getJumpAddress() {
        return jumpAddress;
    }

    public String getPicture() {
        return picture;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJumpAddress(String jumpAddress) {
        this.jumpAddress = jumpAddress;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public String toString() {
        return "ChargeSuccessDialogResult{" +
                "id=" + id +
                ", jumpAddress='" + jumpAddress + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }
}
