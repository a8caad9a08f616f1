/*
 * Describes a file by name, md5, size, type, biz_type, media and extension properties and a client
 * ua string. Instances are filled through the nested Builder, whose build copies each staged value
 * into a new FileBaseInfo. FileUploadInfo extends it with upload state.
 */
package com.sina.wbim.model;

public class FileBaseInfo {

    public String name;
    public String md5;
    public int size;
    public String fileType;
    public int biz_type;
    public MediaProps media_props;
    public ExtProps ext_props;
    //用户客户端名称
    public String ua;

    /**
     * Each setter returns the same Builder so calls chain; build can run more than once, and each
     * result is a separate object sharing the same MediaProps and ExtProps references.
     */
    public static class Builder {
        private String fileToken;
        private int biz_type;
        private String md5;
        private String name;
        private int size;
        private String file_type;
        private MediaProps media_props;
        private ExtProps ext_props;
        private String ua;

        public Builder setBiz_type(int biz_type) {
            this.biz_type = biz_type;
            return this;
        }

        public Builder setExt_props(ExtProps ext_props) {
            this.ext_props = ext_props;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setMedia_props(MediaProps media_props) {
            this.media_props = media_props;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setUa(String ua) {
            this.ua = ua;
            return this;
        }

        /**
         * build copies without checks, so unset ints stay 0 and unset references stay null.
         */
        public FileBaseInfo build() {
            FileBaseInfo info = new FileBaseInfo();
            info.biz_type = biz_type;
            info.md5 = md5;
            info.name = name;
            info.size = size;
            info.fileType = file_type;
            info.media_props = media_props;
            info.ext_props = ext_props;
            info.ua = ua;
            return info;
        }
    }
}
