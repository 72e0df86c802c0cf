/*
 * Read-only order record with no setters. The ids, order_title and create_time are strings;
 * deliver_fee, order_type, pay_type, percentage, product_num and status are ints.
 */
package com.brivetro.PupilClient.entity;

public class TrailCourseBean {

    /**
     * create_time is raw text; parse it before comparing or sorting by time.
     */
    private String create_time;
    private String create_user_id;
    private int deliver_fee;
    private String id;
    private String order_title;
    private int order_type;
    private int pay_type;
    private int percentage;
    private int product_num;
    private int status;
    /**
     * total_fee is a String while deliver_fee is an int, so combining the two needs parsing first.
     */
    private String total_fee;
    private String user_id;

    public String getCreate_time() {
        return create_time;
    }

    public String getCreate_user_id() {
        return create_user_id;
    }

    public int getDeliver_fee() {
        return deliver_fee;
    }

    public String getId() {
        return id;
    }

    public String getOrder_title() {
        return order_title;
    }

    public int getOrder_type() {
        return order_type;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getProduct_num() {
        return product_num;
    }

    public int getStatus() {
        return status;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getUser_id() {
        return user_id;
    }
}
