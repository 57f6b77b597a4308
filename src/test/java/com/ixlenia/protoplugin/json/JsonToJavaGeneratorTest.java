package com.ixlenia.protoplugin.json;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParseException;

import org.junit.jupiter.api.Test;

class JsonToJavaGeneratorTest {

    /** The call JsonToJavaDialog makes on OK: nested objects and arrays of objects become static classes. */
    @Test
    void generatesClassWithNestedStaticClasses() {
        String src = JsonToJavaGenerator.generate(
                "{\"order_id\": 12, \"price\": 9.5, \"buyer\": {\"name\": \"a\", \"vip\": true},"
                        + " \"items\": [{\"sku\": \"x\"}], \"scores\": [1, 2], \"flags\": [true], \"note\": null}",
                "order", "com.demo.dto");
        assertTrue(src.startsWith("package com.demo.dto;\n\nimport java.util.List;\n\npublic class Order {\n"));
        assertTrue(src.contains("    private int orderId;\n"));
        assertTrue(src.contains("    private double price;\n"));
        assertTrue(src.contains("    private BuyerModel buyer;\n"));
        assertTrue(src.contains("    private java.util.List<ItemsModel> items;\n"));
        // A list of primitives takes the boxed type.
        assertTrue(src.contains("    private java.util.List<Integer> scores;\n"));
        assertTrue(src.contains("    private java.util.List<Boolean> flags;\n"));
        assertTrue(src.contains("    private Object note; // JSON null"));
        assertTrue(src.contains("    public void setOrderId(int orderId) {\n        this.orderId = orderId;\n    }\n"));
        assertTrue(src.contains("    public static class BuyerModel {\n        private String name;\n        private boolean vip;\n"));
        assertTrue(src.contains("    public static class ItemsModel {\n        private String sku;\n"));
    }

    /** Bad JSON and a root that is not an object are refused; the dialog shows the message. */
    @Test
    void refusesBadJsonAndNonObjectRoot() {
        assertThrows(JsonParseException.class, () -> JsonToJavaGenerator.generate("{\"id\": 1, bad", "A", ""));
        assertThrows(JsonParseException.class, () -> JsonToJavaGenerator.generate("[1, 2]", "A", ""));
    }
}
