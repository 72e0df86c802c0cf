/*
 * Holds a response with _ip, _server and a nested FileInfoBean made of string values plus one int.
 * Both classes only store what their setters are given and return it unchanged.
 */
package com.brivetro.PupilClient.entity;

/**
 * This class and FileInfoBean do not implement Serializable, unlike most beans in this package.
 * They cannot be passed where Java serialization is required. The fields keep the underscored
 * names _ip and _server directly and have no SerializedName keys.
 */
public class CompositionImageInfoBean {

    private String _ip;

    private String _server;

    /**
     * Null until setFileInfo is called or a mapper fills it. getFileInfo returns this same
     * reference, so changes made through it show here.
     */
    private FileInfoBean fileInfo;

    public FileInfoBean getFileInfo() {
        return fileInfo;
    }

    /**
     * The accessor names keep the underscore, as in get_ip rather than getIp, so JavaBeans
     * introspection reports the property as _ip.
     */
    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setFileInfo(FileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public static class FileInfoBean {
        private String accessid;

        private String dir;

        /**
         * A primitive int, so an absent value reads as 0, which cannot be told apart from an
         * explicit 0. A number beyond Integer range cannot be held.
         */
        private int expire;

        private String filename;

        private String host;

        private String key;

        private String policy;

        private String signature;

        public String getAccessid() {
            return accessid;
        }

        public String getDir() {
            return dir;
        }

        public int getExpire() {
            return expire;
        }

        public String getFilename() {
            return filename;
        }

        public String getHost() {
            return host;
        }

        public String getKey() {
            return key;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }

        public void setAccessid(String accessid) {
            this.accessid = accessid;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
