/*
 * Holds the answer as parsed and does no checks of its own. code, data and the config list keep
 * whatever the parser set, and a missing object leaves its field null. Readers should therefore
 * check getCode and test for null before using getData or getConfig.
 */
package com.zaltatro.android.kuqun.main.redirect.protocol;

import java.util.List;

/**
 * Answer of the app redirect config request: code 0 with the download url and one text config
 * per banner type.
 */
public class AppRedirectConfigEntity {
    /**
     * An int, so an answer without a code leaves it at 0, the same value that marks success.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String downUrl;
        /**
         * One entry per banner type. Find an entry by getType, because the list keeps whatever
         * order the answer gave.
         */
        private List<ConfigBean> config;

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public List<ConfigBean> getConfig() {
            return config;
        }

        public void setConfig(List<ConfigBean> config) {
            this.config = config;
        }

        public static class ConfigBean {
            /**
             * The banner type whose texts this entry holds.
             */
            private int type;
            private String mainTitle;
            /**
             * Like subSize, an int that stays 0 when the answer omits it.
             */
            private int mainSize;
            private String subTitle;
            private int subSize;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getMainTitle() {
                return mainTitle;
            }

            public void setMainTitle(String mainTitle) {
                this.mainTitle = mainTitle;
            }

            public int getMainSize() {
                return mainSize;
            }

            public void setMainSize(int mainSize) {
                this.mainSize = mainSize;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public int getSubSize() {
                return subSize;
            }

            public void setSubSize(int subSize) {
                this.subSize = subSize;
            }
        }
    }
}
