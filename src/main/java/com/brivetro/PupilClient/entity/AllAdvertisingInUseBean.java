/*
 * Maps an advertising response: server and ip values plus a list of AdImages. Each entry describes
 * one ad image with its type, module, sort key, image location, dialog and purchase flags, and a
 * nested AppModuleDTO. @SerializedName ties JSON keys such as ad_type or image_url to camelCase
 * fields, while url has no annotation and is read under its own name. Every value, flags and
 * numbers included, is kept as a string.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllAdvertisingInUseBean {

    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * The list stays null rather than empty when the response has no adImages key, so callers must
     * check it before iterating.
     */
    @SerializedName("adImages")
    private List<AdImages> adImages;

    public List<AdImages> getAdImages() {
        return adImages;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setAdImages(List<AdImages> adImages) {
        this.adImages = adImages;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * As a static nested class it can be instantiated without an enclosing AllAdvertisingInUseBean
     * object.
     */
    public static class AdImages {

        @SerializedName("id")
        private String id;
        @SerializedName("ad_type")
        private String adType;
        @SerializedName("ad_id")
        private String adId;
        @SerializedName("ad_module")
        private String adModule;
        @SerializedName("user_id")
        private String userId;
        /**
         * sort is a string, and compared as text "10" comes before "9", so a numeric order needs
         * the value parsed first.
         */
        @SerializedName("sort")
        private String sort;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("image_ext")
        private String imageExt;
        @SerializedName("image_name")
        private String imageName;
        /**
         * publishType and portType are kept as raw codes, and nothing in this class interprets
         * them.
         */
        @SerializedName("publish_type")
        private String publishType;
        @SerializedName("port_type")
        private String portType;
        /**
         * isVip, dialogStatus and canBuy are strings too, so any test on them must compare text
         * rather than booleans.
         */
        @SerializedName("is_vip")
        private String isVip;
        @SerializedName("mp_username")
        private String mpUsername;
        @SerializedName("dialog_status")
        private String dialogStatus;
        @SerializedName("dialog_text")
        private String dialogText;
        @SerializedName("can_buy")
        private String canBuy;
        private String url;
        /**
         * Stays null when the key is missing or the JSON value is null.
         */
        @SerializedName("appModule")
        private AppModuleDTO appModule;

        public String getAdId() {
            return adId;
        }

        public String getAdModule() {
            return adModule;
        }

        public String getAdType() {
            return adType;
        }

        public AppModuleDTO getAppModule() {
            return appModule;
        }

        public String getCanBuy() {
            return canBuy;
        }

        public String getDialogStatus() {
            return dialogStatus;
        }

        public String getDialogText() {
            return dialogText;
        }

        public String getId() {
            return id;
        }

        public String getImageExt() {
            return imageExt;
        }

        public String getImageName() {
            return imageName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIsVip() {
            return isVip;
        }

        public String getMpUsername() {
            return mpUsername;
        }

        public String getPortType() {
            return portType;
        }

        public String getPublishType() {
            return publishType;
        }

        public String getSort() {
            return sort;
        }

        public String getUrl() {
            return url;
        }

        public String getUserId() {
            return userId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setAdModule(String adModule) {
            this.adModule = adModule;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public void setAppModule(AppModuleDTO appModule) {
            this.appModule = appModule;
        }

        public void setCanBuy(String canBuy) {
            this.canBuy = canBuy;
        }

        public void setDialogStatus(String dialogStatus) {
            this.dialogStatus = dialogStatus;
        }

        public void setDialogText(String dialogText) {
            this.dialogText = dialogText;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageExt(String imageExt) {
            this.imageExt = imageExt;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public void setMpUsername(String mpUsername) {
            this.mpUsername = mpUsername;
        }

        public void setPortType(String portType) {
            this.portType = portType;
        }

        public void setPublishType(String publishType) {
            this.publishType = publishType;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Holds an app module's id, type, name and module as text, exactly as received.
         */
        public static class AppModuleDTO {

            @SerializedName("id")
            private String id;
            @SerializedName("type")
            private String type;
            @SerializedName("name")
            private String name;
            @SerializedName("module")
            private String module;

            public String getId() {
                return id;
            }

            public String getModule() {
                return module;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
