/*
 * Tree of plain beans for a payment-success payload. The top level holds the strings noBack, sign,
 * tplid and wpage, a report version object and a data object. That data object's modules split
 * into payee, payment and summary parts, each pairing a type string with its own data bean. Every
 * field has a JavaBean getter and setter, and nothing is validated or derived. Any level can
 * therefore be null, so callers must check each step of a chain such as
 * getData().getModules().getPayment().
 */
package com.drarara.mobile.alipaycode.bean;

import java.io.Serializable;
import java.util.List;

public class AlipaySuccessData implements Serializable {
    /**
     * Holds the nested payload; it stays null until setData is called, since no constructor fills
     * it.
     */
    private DataBeanXXX data;
    private String noBack;
    /**
     * Version info kept apart from the payload, made of the two strings mspVersion and tid.
     */
    private ReportVerBean reportVer;
    /**
     * Kept as plain text; nothing in this class computes or checks it.
     */
    private String sign;
    private String tplid;
    private String wpage;

    public DataBeanXXX getData() {
        return data;
    }

    public String getNoBack() {
        return noBack;
    }

    public ReportVerBean getReportVer() {
        return reportVer;
    }

    public String getSign() {
        return sign;
    }

    public String getTplid() {
        return tplid;
    }

    public String getWpage() {
        return wpage;
    }

    public void setData(DataBeanXXX data) {
        this.data = data;
    }

    public void setNoBack(String noBack) {
        this.noBack = noBack;
    }

    public void setReportVer(ReportVerBean reportVer) {
        this.reportVer = reportVer;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTplid(String tplid) {
        this.tplid = tplid;
    }

    public void setWpage(String wpage) {
        this.wpage = wpage;
    }

    /**
     * Body of the payload: module names, the modules themselves, trade and user ids, and flags. It
     * is static, so it can be built without an AlipaySuccessData.
     */
    public static class DataBeanXXX {
        private AbTestParamsBean abTestParams;
        /**
         * Names only; nothing here ties these strings to the ModulesBean fields, so the list can
         * name modules that modules does not hold.
         */
        private List<String> allModules;
        private String bizProduct;
        private String cacheId;
        private ModulesBean modules;
        /**
         * Both booleans default to false and use is-prefixed getters, so their bean properties are
         * needAck and newFinishShow.
         */
        private boolean needAck;
        private boolean newFinishShow;
        /**
         * Wildcard lists accept elements of any type; reading them gives Object, so callers must
         * cast each element.
         */
        private List<?> rpcList;
        private List<?> secondPageModules;
        /**
         * An int, so an unset value reads as 0 and cannot be told apart from a real 0.
         */
        private int stayTime;
        private String tradeNo;
        private String userId;

        public AbTestParamsBean getAbTestParams() {
            return abTestParams;
        }

        public List<String> getAllModules() {
            return allModules;
        }

        public String getBizProduct() {
            return bizProduct;
        }

        public String getCacheId() {
            return cacheId;
        }

        public ModulesBean getModules() {
            return modules;
        }

        public List<?> getRpcList() {
            return rpcList;
        }

        public List<?> getSecondPageModules() {
            return secondPageModules;
        }

        public int getStayTime() {
            return stayTime;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isNeedAck() {
            return needAck;
        }

        public boolean isNewFinishShow() {
            return newFinishShow;
        }

        public void setAbTestParams(AbTestParamsBean abTestParams) {
            this.abTestParams = abTestParams;
        }

        public void setAllModules(List<String> allModules) {
            this.allModules = allModules;
        }

        public void setBizProduct(String bizProduct) {
            this.bizProduct = bizProduct;
        }

        public void setCacheId(String cacheId) {
            this.cacheId = cacheId;
        }

        public void setModules(ModulesBean modules) {
            this.modules = modules;
        }

        public void setNeedAck(boolean needAck) {
            this.needAck = needAck;
        }

        public void setNewFinishShow(boolean newFinishShow) {
            this.newFinishShow = newFinishShow;
        }

        public void setRpcList(List<?> rpcList) {
            this.rpcList = rpcList;
        }

        public void setSecondPageModules(List<?> secondPageModules) {
            this.secondPageModules = secondPageModules;
        }

        public void setStayTime(int stayTime) {
            this.stayTime = stayTime;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Has no fields, so an instance holds no values.
         */
        public static class AbTestParamsBean {
        }

        /**
         * Groups the three module parts; each stays null until its setter is called.
         */
        public static class ModulesBean {
            /**
             * Field names start with a capital letter, but bean property names come from the
             * accessors, so tools see payee, payment and summary.
             */
            private PayeeBean Payee;
            private PaymentBean Payment;
            private SummaryBean Summary;

            public PayeeBean getPayee() {
                return Payee;
            }

            public PaymentBean getPayment() {
                return Payment;
            }

            public SummaryBean getSummary() {
                return Summary;
            }

            /**
             * The parameter has the field's name, so this. is needed; without it the assignment
             * would set the parameter to itself.
             */
            public void setPayee(PayeeBean Payee) {
                this.Payee = Payee;
            }

            public void setPayment(PaymentBean Payment) {
                this.Payment = Payment;
            }

            public void setSummary(SummaryBean Summary) {
                this.Summary = Summary;
            }

            /**
             * Payee part: a type string plus a DataBeanXX with name, title, amount and style text.
             */
            public static class PayeeBean {
                private DataBeanXX data;
                private String type;

                public DataBeanXX getData() {
                    return data;
                }

                public String getType() {
                    return type;
                }

                public void setData(DataBeanXX data) {
                    this.data = data;
                }

                public void setType(String type) {
                    this.type = type;
                }

                /**
                 * Data for the payee part; all five fields are strings and start null.
                 */
                public static class DataBeanXX {
                    /**
                     * Amounts are kept as text, so no number parsing or rounding happens here; a
                     * value like "12.50" stays exactly as set.
                     */
                    private String amount;
                    private String amountTitle;
                    private String name;
                    private String style;
                    private String title;

                    public String getAmount() {
                        return amount;
                    }

                    public String getAmountTitle() {
                        return amountTitle;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getStyle() {
                        return style;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setAmount(String amount) {
                        this.amount = amount;
                    }

                    public void setAmountTitle(String amountTitle) {
                        this.amountTitle = amountTitle;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setStyle(String style) {
                        this.style = style;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }
                }
            }

            /**
             * Summary part: a type string plus a DataBeanX with amount, title and a highlight
             * flag.
             */
            public static class SummaryBean {
                private DataBeanX data;
                private String type;

                public DataBeanX getData() {
                    return data;
                }

                public String getType() {
                    return type;
                }

                public void setData(DataBeanX data) {
                    this.data = data;
                }

                public void setType(String type) {
                    this.type = type;
                }

                /**
                 * Data for the summary part; unlike DataBeanXX it has no name or style field.
                 */
                public static class DataBeanX {
                    private String amount;
                    /**
                     * Defaults to false, and its getter is isInfoHighlight, giving the property
                     * name infoHighlight.
                     */
                    private boolean infoHighlight;
                    private String title;

                    public String getAmount() {
                        return amount;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public boolean isInfoHighlight() {
                        return infoHighlight;
                    }

                    public void setAmount(String amount) {
                        this.amount = amount;
                    }

                    public void setInfoHighlight(boolean infoHighlight) {
                        this.infoHighlight = infoHighlight;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }
                }
            }

            /**
             * Payment part: a type string plus a DataBean with category, title and a list of
             * detail entries.
             */
            public static class PaymentBean {
                private DataBean data;
                private String type;

                public DataBean getData() {
                    return data;
                }

                public String getType() {
                    return type;
                }

                public void setData(DataBean data) {
                    this.data = data;
                }

                public void setType(String type) {
                    this.type = type;
                }

                /**
                 * Data for the payment part; category and title are strings, and detail is the
                 * only list.
                 */
                public static class DataBean {
                    private String category;
                    /**
                     * May be null or empty, so reading the first name, as in
                     * getDetail().get(0).getName(), needs both checks.
                     */
                    private List<DetailBean> detail;
                    private String title;

                    public String getCategory() {
                        return category;
                    }

                    public List<DetailBean> getDetail() {
                        return detail;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setCategory(String category) {
                        this.category = category;
                    }

                    public void setDetail(List<DetailBean> detail) {
                        this.detail = detail;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    /**
                     * One detail entry holding a single name string.
                     */
                    public static class DetailBean {
                        private String name;

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }
                    }
                }
            }
        }
    }

    /**
     * Static and separate from the payload data, so it can be set or read without touching data.
     */
    public static class ReportVerBean {
        private String mspVersion;
        private String tid;

        public String getMspVersion() {
            return mspVersion;
        }

        public String getTid() {
            return tid;
        }

        public void setMspVersion(String mspVersion) {
            this.mspVersion = mspVersion;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }
    }
}
