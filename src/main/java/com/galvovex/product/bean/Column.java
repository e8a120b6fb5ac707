/*
 * Immutable section description built from a name, a type, a link style and casNames. It is
 * Serializable so that a Bundle can carry it to a fragment, as the home screen does under the key
 * "column".
 */
package com.galvovex.product.bean;

import java.io.Serializable;

/**
 * 栏目，columnType "4003" 为链接（WEBVIEW）栏目
 */
public class Column implements Serializable {
    private String columnName;
    private String columnType;
    private int linkStyle;
    private String casNames;

    public Column(String columnName, String columnType, int linkStyle, String casNames) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.linkStyle = linkStyle;
        this.casNames = casNames;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public int getLinkStyle() {
        return linkStyle;
    }

    public String getCasNames() {
        return casNames;
    }
}
