package com.ixlenia.protoplugin.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JSON of a class in a real source root, and how the caret picks that class. */
class JavaClassToJsonBuilderTest {
    private static final String ORDER = """
            package demo;

            import java.math.BigDecimal;
            import java.util.*;

            public class Order extends Base {
                static int counter;
                private int count;
                private boolean paid;
                private double total;
                private char grade;
                private Long version;
                private String note;
                private BigDecimal amount;
                private UUID ref;
                private int[] codes;
                private List<Address> addresses;
                private Map<String, Integer> stock;
                private Status status;
                private Optional<Address> billing;
                private Address shipping;
                private Order parent;
                private Item item;
                private Runnable task = new Runnable() {
                    public void run() {
                    }
                };

                static class Item {
                    String sku;
                }
            }
            """;

    /** Writes the demo source root and returns Order.java's tree. */
    private static PsiFile order(Path dir) throws IOException {
        Path pkg = Files.createDirectories(dir.resolve("src/main/java/demo"));
        Files.writeString(pkg.resolve("Base.java"), "package demo;\npublic class Base {\n    protected long id;\n"
                + "    private static final long serialVersionUID = 1L;\n}\n");
        Files.writeString(pkg.resolve("Status.java"), "package demo;\npublic enum Status { NEW, PAID }\n");
        Files.writeString(pkg.resolve("Address.java"), "package demo;\npublic class Address {\n    String city;\n"
                + "    Integer zip;\n}\n");
        Files.writeString(pkg.resolve("Order.java"), ORDER);
        return PsiManager.getInstance(null).findFile(
                LocalFileSystem.getInstance().findFileByPath(pkg.resolve("Order.java").toString()));
    }

    private static PsiClass classAt(PsiFile file, String text) {
        return PsiTreeUtil.getParentOfType(file.findElementAt(ORDER.indexOf(text)), PsiClass.class);
    }

    @Test
    void buildsDefaultsOfOwnAndInheritedFields(@TempDir Path dir) throws IOException {
        PsiClass cls = classAt(order(dir), "private int count");

        JsonObject expected = JsonParser.parseString("""
                {"count": 0, "paid": false, "total": 0.0, "grade": "\\u0000", "version": 0, "note": "",
                 "amount": "0", "ref": "00000000-0000-0000-0000-000000000000", "codes": [], "addresses": [],
                 "stock": {}, "status": "NEW", "billing": {"city": "", "zip": 0},
                 "shipping": {"city": "", "zip": 0}, "parent": null, "item": {"sku": ""}, "task": null, "id": 0}
                """).getAsJsonObject();
        // The root class is not guarded, so its own type is expanded once, with null inside.
        expected.add("parent", expected.deepCopy());
        assertEquals(expected, JsonParser.parseString(JavaClassToJsonBuilder.buildPrettyJson(cls)));
    }

    @Test
    void caretPicksInnermostClassAndIntentionOnlyOnItsName(@TempDir Path dir) throws IOException {
        PsiFile file = order(dir);

        assertEquals("Item", classAt(file, "String sku").getName());
        assertNull(classAt(file, "public void run").getName());
        assertNull(classAt(file, "package demo"));
        assertNull(file.findElementAt(ORDER.length()));

        ClassToJsonIntention intention = new ClassToJsonIntention();
        assertTrue(intention.isAvailable(null, null, file.findElementAt(ORDER.indexOf("Order extends"))));
        assertTrue(intention.isAvailable(null, null, file.findElementAt(ORDER.indexOf("Item {") + 2)));
        assertFalse(intention.isAvailable(null, null, file.findElementAt(ORDER.indexOf("count;"))));
        assertFalse(intention.isAvailable(null, null, file.findElementAt(ORDER.indexOf("Address shipping"))));
    }
}
