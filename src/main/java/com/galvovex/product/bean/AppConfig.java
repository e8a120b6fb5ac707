/*
 * Holds the integer gray switch read from resources at application start.
 */
package com.galvovex.product.bean;

/**
 * 应用配置：turnGray 为 1 时整体置灰
 */
public class AppConfig {
    private int turnGray;

    public AppConfig(int turnGray) {
        this.turnGray = turnGray;
    }

    public int getTurnGray() {
        return turnGray;
    }
}
