/*
 * Turns a MySQL address into a connection and reads the tables, columns and primary keys of the
 * connection's current catalog through DatabaseMetaData. A caller can check an address with
 * hasDatabaseInUrl before openConnection. The three list methods all pass conn.getCatalog(), so
 * they see only the database that the URL selected.
 */
package com.ixlenia.protoplugin.mysql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * 通过 JDBC 元数据读取 MySQL 库中的表、字段与主键。
 */
public final class JdbcMySqlMetadata {

    private static final String JDBC_PREFIX = "jdbc:mysql://";

    private JdbcMySqlMetadata() {
    }

    /**
     * "host:3306/db" and "jdbc:mysql://host:3306/db?..." name a database; "host:3306" and
     * "jdbc:mysql://host:3306/" do not.
     */
    public static boolean hasDatabaseInUrl(String raw) {
        String s = raw.trim();
        if (s.startsWith(JDBC_PREFIX)) {
            s = s.substring(JDBC_PREFIX.length());
        }
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int slash = s.indexOf('/');
        return slash > 0 && !s.substring(slash + 1).isBlank();
    }

    /**
     * The short form gets the jdbc:mysql:// prefix. The driver is created directly, because
     * DriverManager does not see drivers of the plugin's own class loader.
     */
    public static Connection openConnection(String raw, String user, String password) throws SQLException {
        // Any URL already starting with jdbc: is passed on unchanged, whichever driver it names.
        String url = raw.startsWith("jdbc:") ? raw : JDBC_PREFIX + raw;
        Properties props = new Properties();
        // Properties refuses null values, so a null user or password throws NullPointerException
        // here.
        props.setProperty("user", user);
        props.setProperty("password", password);
        Connection conn = new com.mysql.cj.jdbc.Driver().connect(url, props);
        // By JDBC's contract, connect returns null instead of throwing when the URL is not one
        // this driver accepts, such as a jdbc:postgresql: URL.
        if (conn == null) {
            throw new SQLException("不是 MySQL JDBC URL: " + url);
        }
        return conn;
    }

    /** 当前库中的表名，按名称排序。 */
    public static List<String> listTableNames(Connection conn) throws SQLException {
        List<String> names = new ArrayList<>();
        // Only type TABLE is asked for, so views are left out; the name order comes from
        // getTables, whose rows JDBC orders by type, catalog, schema and then name.
        try (ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), null, "%", new String[]{"TABLE"})) {
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME"));
            }
        }
        return names;
    }

    /** 按表中顺序返回字段。 */
    public static List<ColumnMeta> listColumns(Connection conn, String table) throws SQLException {
        List<ColumnMeta> cols = new ArrayList<>();
        // The table argument is a JDBC name pattern, so _ and % in it act as wildcards; JDBC
        // orders these rows by ordinal position, which gives the declared column order.
        try (ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, table, "%")) {
            while (rs.next()) {
                // columnNullableUnknown counts as nullable, so only columnNoNulls gives false.
                // IS_AUTOINCREMENT is "YES", "NO" or empty when unknown, and only YES sets the
                // flag.
                cols.add(new ColumnMeta(
                        rs.getString("COLUMN_NAME"),
                        rs.getString("TYPE_NAME"),
                        rs.getInt("COLUMN_SIZE"),
                        rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls,
                        "YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))));
            }
        }
        return cols;
    }

    public static Set<String> primaryKeyColumns(Connection conn, String table) throws SQLException {
        // Stays empty for a table without a key; LinkedHashSet keeps the driver's row order, which
        // JDBC defines as by column name.
        Set<String> pk = new LinkedHashSet<>();
        try (ResultSet rs = conn.getMetaData().getPrimaryKeys(conn.getCatalog(), null, table)) {
            while (rs.next()) {
                pk.add(rs.getString("COLUMN_NAME"));
            }
        }
        return pk;
    }
}
