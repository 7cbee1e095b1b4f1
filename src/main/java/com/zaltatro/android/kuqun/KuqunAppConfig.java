package com.zaltatro.android.kuqun;

/**
 * What the base config tells of the separate group app: its name (as the prompts that send the user
 * to it name it) and the currency config (raw JSON text of the base config's "currency").
 */
public class KuqunAppConfig {
    private static final String APP_NAME = "星河电台";
    private static volatile String currencyConfig = "";

    public static String getAppName() {
        return APP_NAME;
    }

    public static void setCurrencyConfig(String currency) {
        currencyConfig = currency != null ? currency : "";
    }

    public static String getCurrencyConfig() {
        return currencyConfig;
    }
}
