package com.ixlenia.protoplugin.mysql;

/**
 * 表字段元数据：列名、SQL 类型名（如 VARCHAR、INT UNSIGNED）、长度、可空、自增。
 */
public record ColumnMeta(String name, String sqlType, int size, boolean nullable, boolean autoIncrement) {
}
