/*
 * Holds the theme color text read from resources at application start.
 */
package com.galvovex.product.bean;

/**
 * 主题配置
 */
public class ThemeConfig {
    private String themeColor;

    public ThemeConfig(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getThemeColor() {
        return themeColor;
    }
}
