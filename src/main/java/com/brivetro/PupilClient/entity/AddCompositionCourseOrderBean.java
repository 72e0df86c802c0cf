/*
 * Models an order-creation response: a status code, server and ip values, and the created order.
 * @SerializedName maps JSON keys such as _ip or total_fee to camelCase fields for Gson. OrderBean
 * keeps times as raw strings and counts, fees and codes as boxed numbers. Both classes implement
 * Serializable so the whole response can be serialized as one object graph.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializing this object also serializes order, which is why OrderBean implements Serializable
 * too; a field type that was not serializable would throw NotSerializableException.
 */
public class AddCompositionCourseOrderBean implements Serializable {

    @SerializedName("_ip")
    private String ip;
    @SerializedName("order")
    private OrderBean order;
    /**
     * Integer rather than int, so a response without this key leaves the field null, and unboxing
     * getStatus() into an int then throws NullPointerException.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("_server")
    private String server;

    public String getIp() {
        return ip;
    }

    public OrderBean getOrder() {
        return order;
    }

    public String getServer() {
        return server;
    }

    public Integer getStatus() {
        return status;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * As a static nested class it can be created without an enclosing response object.
     */
    public static class OrderBean implements Serializable {

        @SerializedName("order_type")
        private Integer orderType;
        @SerializedName("order_title")
        private String orderTitle;
        @SerializedName("product_num")
        private Integer productNum;
        /**
         * totalFee and deliverFee hold the whole-number JSON values exactly as sent, and no unit
         * conversion or scaling is applied here.
         */
        @SerializedName("total_fee")
        private Integer totalFee;
        @SerializedName("create_user_id")
        private String createUserId;
        @SerializedName("user_id")
        private String userId;
        /**
         * The time fields stay as the server's text, and nothing in this class parses or checks
         * them.
         */
        @SerializedName("create_time")
        private String createTime;
        /**
         * Long holds 64-bit ids, so an id above 2147483647 still maps without overflow.
         */
        @SerializedName("id")
        private Long id;
        @SerializedName("from")
        private String from;
        @SerializedName("pay_type")
        private Integer payType;
        @SerializedName("status")
        private Integer status;
        @SerializedName("status_update_time")
        private String statusUpdateTime;
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;
        @SerializedName("deliver_fee")
        private Integer deliverFee;
        @SerializedName("percentage")
        private Integer percentage;

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public Integer getDeliverFee() {
            return deliverFee;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getFrom() {
            return from;
        }

        public Long getId() {
            return id;
        }

        public String getOrderTitle() {
            return orderTitle;
        }

        public Integer getOrderType() {
            return orderType;
        }

        public Integer getPayType() {
            return payType;
        }

        public Integer getPercentage() {
            return percentage;
        }

        public Integer getProductNum() {
            return productNum;
        }

        public String getStartTime() {
            return startTime;
        }

        public Integer getStatus() {
            return status;
        }

        public String getStatusUpdateTime() {
            return statusUpdateTime;
        }

        public Integer getTotalFee() {
            return totalFee;
        }

        public String getUserId() {
            return userId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setDeliverFee(Integer deliverFee) {
            this.deliverFee = deliverFee;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setOrderTitle(String orderTitle) {
            this.orderTitle = orderTitle;
        }

        public void setOrderType(Integer orderType) {
            this.orderType = orderType;
        }

        public void setPayType(Integer payType) {
            this.payType = payType;
        }

        public void setPercentage(Integer percentage) {
            this.percentage = percentage;
        }

        public void setProductNum(Integer productNum) {
            this.productNum = productNum;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setStatusUpdateTime(String statusUpdateTime) {
            this.statusUpdateTime = statusUpdateTime;
        }

        public void setTotalFee(Integer totalFee) {
            this.totalFee = totalFee;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
