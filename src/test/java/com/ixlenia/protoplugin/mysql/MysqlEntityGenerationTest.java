/*
 * Tests the MySQL-to-entity path against a live server when MYSQL_TEST_URL is set. It creates two
 * tables, reads their metadata through JdbcMySqlMetadata and checks the JPA source that
 * JpaEntitySourceGenerator writes. The filter test drives the dialog's private fields through
 * reflection, and the URL test only checks strings; neither needs a server. The server tests are
 * skipped, not failed, when the variable is missing.
 */
package com.ixlenia.protoplugin.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Runs against the server named by MYSQL_TEST_URL, MYSQL_TEST_USER and MYSQL_TEST_PASSWORD. */
class MysqlEntityGenerationTest {

    /**
     * Read once when the class loads; null when unset, which the server tests turn into a skip
     * through assumeTrue.
     */
    private static final String URL = System.getenv("MYSQL_TEST_URL");
    private static final String USER = System.getenv("MYSQL_TEST_USER");
    private static final String PASSWORD = System.getenv("MYSQL_TEST_PASSWORD");

    /** What MysqlEntityDialog does on 查询表 and 生成 Java 实体. */
    @Test
    void generatesOneEntityPerTable() throws Exception {
        assumeTrue(URL != null, "MYSQL_TEST_URL is not set");
        try (Connection conn = JdbcMySqlMetadata.openConnection(URL, USER, PASSWORD);
             Statement st = conn.createStatement()) {
            // Dropping first lets the test run again on the same database.
            st.execute("DROP TABLE IF EXISTS user_order, item_tag");
            // Each column feeds one type mapping asserted below: DECIMAL to BigDecimal, TINYINT(1)
            // to Boolean, DATETIME to LocalDateTime, DATE to LocalDate, INT UNSIGNED to Long, BLOB
            // to byte[].
            st.execute("CREATE TABLE user_order (id BIGINT AUTO_INCREMENT PRIMARY KEY, order_no VARCHAR(32) NOT NULL,"
                    + " amount DECIMAL(10,2), paid TINYINT(1), created_at DATETIME, ship_date DATE, qty INT UNSIGNED,"
                    + " payload BLOB)");
            // A two-column key checks that every key column gets @Id.
            st.execute("CREATE TABLE item_tag (item_id INT NOT NULL, tag VARCHAR(20) NOT NULL, PRIMARY KEY (item_id, tag))");

            List<String> tables = JdbcMySqlMetadata.listTableNames(conn);
            // containsAll is used because the database may hold other tables; the list is printed
            // if the assertion fails.
            assertTrue(tables.containsAll(List.of("user_order", "item_tag")), tables.toString());

            String order = JpaEntitySourceGenerator.generate("com.demo.entity", "user_order",
                    JdbcMySqlMetadata.listColumns(conn, "user_order"), JdbcMySqlMetadata.primaryKeyColumns(conn, "user_order"));
            assertTrue(order.startsWith("package com.demo.entity;\n\n"));
            assertTrue(order.contains("@Entity\n@Table(name = \"user_order\")\npublic class UserOrder {\n"));
            // id is both key and auto-increment, so it gets @Id and IDENTITY. NOT NULL and PRIMARY
            // KEY both give nullable = false.
            assertTrue(order.contains("    @Id\n    @GeneratedValue(strategy = GenerationType.IDENTITY)\n"
                    + "    @Column(name = \"id\", nullable = false)\n    private Long id;\n"));
            assertTrue(order.contains("    @Column(name = \"order_no\", nullable = false)\n    private String orderNo;\n"));
            assertTrue(order.contains("    private BigDecimal amount;\n"));
            assertTrue(order.contains("    private Boolean paid;\n"));
            assertTrue(order.contains("    private LocalDateTime createdAt;\n"));
            assertTrue(order.contains("    private LocalDate shipDate;\n"));
            // INT UNSIGNED reaches 4294967295, past Integer's range, and the expected field is
            // Long.
            assertTrue(order.contains("    private Long qty;\n"));
            assertTrue(order.contains("    private byte[] payload;\n"));
            assertTrue(order.contains("import java.math.BigDecimal;\n"));
            assertTrue(order.contains("    public void setOrderNo(String orderNo) {\n        this.orderNo = orderNo;\n    }\n"));

            // Set.equals ignores order, so the set compares equal whatever order the driver
            // returns the key columns in.
            assertEquals(Set.of("item_id", "tag"), JdbcMySqlMetadata.primaryKeyColumns(conn, "item_tag"));
            String tag = JpaEntitySourceGenerator.generate("com.demo.entity", "item_tag",
                    JdbcMySqlMetadata.listColumns(conn, "item_tag"), JdbcMySqlMetadata.primaryKeyColumns(conn, "item_tag"));
            // A key that is not auto-increment gets @Id alone.
            assertTrue(tag.contains("    @Id\n    @Column(name = \"item_id\", nullable = false)\n    private Integer itemId;\n"));
            assertFalse(tag.contains("GeneratedValue"));
        }
    }

    @Test
    void wrongPasswordFailsWithTheDriversMessage() {
        assumeTrue(URL != null, "MYSQL_TEST_URL is not set");
        SQLException e = assertThrows(SQLException.class,
                () -> JdbcMySqlMetadata.openConnection("jdbc:mysql://" + URL, USER, PASSWORD + "-wrong"));
        assertTrue(e.getMessage().contains("Access denied"), e.getMessage());
    }

    /** A ticked table that the search hides is still ticked when the search is cleared. */
    @Test
    @SuppressWarnings("unchecked")
    void searchKeepsTheTicksOfHiddenTables() throws Exception {
        MysqlEntityDialog dialog = new MysqlEntityDialog(null, null);
        // The list replaces a real query; rebuildTableChecks then makes one checkbox per name in
        // tableChecks.
        field("loadedTables").set(dialog, List.of("item_tag", "user_info", "user_order"));
        Method rebuild = MysqlEntityDialog.class.getDeclaredMethod("rebuildTableChecks");
        rebuild.setAccessible(true);
        rebuild.invoke(dialog);
        Map<String, JCheckBox> checks = (Map<String, JCheckBox>) field("tableChecks").get(dialog);
        checks.get("item_tag").setSelected(true);
        checks.get("user_order").setSelected(true);

        JTextField search = (JTextField) field("filterField").get(dialog);
        // Typing rebuilds the boxes at once, so tableChecks holds only the names that contain
        // "user".
        search.setText("user");
        assertEquals(Set.of("user_info", "user_order"), checks.keySet());
        // Clearing the filter brings item_tag back, and the assertions show ticks survive the
        // rebuild instead of being reset.
        search.setText("");
        assertTrue(checks.get("item_tag").isSelected());
        assertTrue(checks.get("user_order").isSelected());
        assertFalse(checks.get("user_info").isSelected());
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = MysqlEntityDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The dialog refuses an address without a database before connecting. */
    @Test
    void urlMustNameADatabase() {
        assertTrue(JdbcMySqlMetadata.hasDatabaseInUrl("db-host:3306/shop"));
        assertTrue(JdbcMySqlMetadata.hasDatabaseInUrl("jdbc:mysql://db-host:3306/shop?useSSL=false"));
        assertFalse(JdbcMySqlMetadata.hasDatabaseInUrl("db-host:3306"));
        assertFalse(JdbcMySqlMetadata.hasDatabaseInUrl("jdbc:mysql://db-host:3306/"));
        // A blank database name between the slash and the query counts as none.
        assertFalse(JdbcMySqlMetadata.hasDatabaseInUrl("jdbc:mysql://db-host:3306/?useSSL=false"));
    }
}
