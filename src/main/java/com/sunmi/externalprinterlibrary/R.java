package com.sunmi.externalprinterlibrary;

public final class R {
    /**
     * 私有构造函数
     */
    private R() {
    }

    /**
     * 字符串资源ID
     */
    public static final class string {
        /**
         * private string constructer
         */
        private string() {
        }

        /**
         * string id:app_name
         */
        public static final int app_name = 2131427359;
    }
}
