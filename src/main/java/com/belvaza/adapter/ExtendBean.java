/*
 * Serializable bean holding a list of extra entries, each with a key, a value and a description,
 * all read and written through plain getters and setters.
 */
package com.belvaza.adapter;

import java.io.Serializable;
import java.util.List;

public class ExtendBean implements Serializable {

    /**
     * Null until setExtendInfoList is called; the getter returns the same list reference.
     */
    private List<ExtendInfo> extendInfoList;

    public List<ExtendInfo> getExtendInfoList() {
        return extendInfoList;
    }

    public void setExtendInfoList(List<ExtendInfo> extendInfoList) {
        this.extendInfoList = extendInfoList;
    }

    /**
     * 扩充信息
     */
    public static class ExtendInfo {
        private String key;
        private String value;
        private String description;

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public String getDescription() {
            return description;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }

}
