/*
 * Gson model of a reply whose "data" key holds a list of entries, each with a Float level, a name
 * and two Integer values, plus the two underscore-prefixed keys. The outer class and Data both
 * implement Serializable, so a parsed reply can go through Java serialization as a whole. That
 * works only while Data keeps implementing Serializable.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GeneralLists implements Serializable {


   @SerializedName("data")
   private List<Data> data;
   @SerializedName("_ip")
   private String ip;
   @SerializedName("_server")
   private String server;

   public List<Data> getData() {
       return data;
   }

   public String getIp() {
       return ip;
   }

   public String getServer() {
       return server;
   }

   public void setData(List<Data> data) {
       this.data = data;
   }

   public void setIp(String ip) {
       this.ip = ip;
   }

   public void setServer(String server) {
       this.server = server;
   }

   public static class Data implements Serializable{

       /**
        * Declared as Float, so a value like 2.5 survives parsing. An absent key leaves it null.
        */
       @SerializedName("level")
       private Float level;
       @SerializedName("name")
       private String name;
       @SerializedName("num")
       private Integer num;
       @SerializedName("type")
       private Integer type;

       public Float getLevel() {
           return level;
       }

       public String getName() {
           return name;
       }

       public Integer getNum() {
           return num;
       }

       public Integer getType() {
           return type;
       }

       public void setLevel(Float level) {
           this.level = level;
       }

       public void setName(String name) {
           this.name = name;
       }

       public void setNum(Integer num) {
           this.num = num;
       }

       public void setType(Integer type) {
           this.type = type;
       }
   }
}
