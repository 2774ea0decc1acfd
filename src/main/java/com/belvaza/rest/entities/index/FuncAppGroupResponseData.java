/*
 * Holds a list of SubappTypes groups, each carrying its own metadata and a list of SubApp entries,
 * which forms a two-level tree of groups and then apps. It is a plain bean with accessors only
 * and, unlike the response classes here, has no parsing hook.
 */
package com.belvaza.rest.entities.index;

import java.io.Serializable;
import java.util.List;

public class FuncAppGroupResponseData implements Serializable {

    /**
     * Null until setSubappTypes runs, so code walking the tree should check both this list and
     * each group's subapps.
     */
    private List<SubappTypes> subappTypes;

    public List<SubappTypes> getSubappTypes() {
        return subappTypes;
    }

    public void setSubappTypes(List<SubappTypes> subappTypes) {
        this.subappTypes = subappTypes;
    }

    /**
     * Static nested, so a bean mapper can create it without an outer instance. Every scalar field
     * is a String, including the stamps, ids and sortNum.
     */
    public static class SubappTypes implements Serializable {
        private String createstamp;
        private String customerCode;
        private String customerId;
        private String icon;
        private String id;
        private String modifystamp;
        private String name;
        private String operatorId;
        /**
         * Held as a String, so sorting groups by it compares text: "10" sorts before "9" unless
         * the value is parsed to a number first.
         */
        private String sortNum;
        private String status;
        /**
         * The second level of the tree, which stays null until setSubapps is called.
         */
        private List<SubApp> subapps;

        public String getCreatestamp() {
            return createstamp;
        }

        public String getCustomerCode() {
            return customerCode;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getModifystamp() {
            return modifystamp;
        }

        public String getName() {
            return name;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public String getSortNum() {
            return sortNum;
        }

        public String getStatus() {
            return status;
        }

        public List<SubApp> getSubapps() {
            return subapps;
        }

        public void setCreatestamp(String createstamp) {
            this.createstamp = createstamp;
        }

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setModifystamp(String modifystamp) {
            this.modifystamp = modifystamp;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public void setSortNum(String sortNum) {
            this.sortNum = sortNum;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubapps(List<SubApp> subapps) {
            this.subapps = subapps;
        }

    }
}
