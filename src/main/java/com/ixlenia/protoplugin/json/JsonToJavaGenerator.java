/*
 * Turns a JSON object into Java source text: one public class for the root, plus a public static
 * inner class for each nested object, each with private fields and a getter and setter per field.
 * generate parses the text, buildClassModel and inferType recurse over the tree to build
 * ClassModel/FieldModel values, and render with emitClass writes them out with four-space
 * indentation per nesting level. A single NameAllocator is shared across the whole walk, so every
 * class name in one generated result is distinct.
 */
package com.ixlenia.protoplugin.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixlenia.protoplugin.mysql.JavaNames;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** 将 JSON 对象生成为嵌套静态内部类（public static class）形式的 Java 代码。 */
public final class JsonToJavaGenerator {
    private JsonToJavaGenerator() {
    }

    /**
     * Only an object root is accepted; arrays and primitives at the top level are rejected. The
     * root name is reserved first, so a nested object whose derived name matches it gets a
     * numbered suffix instead.
     */
    public static String generate(String json, String rootClassName, String packageName)
            throws JsonParseException {
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) {
            throw new JsonParseException("根节点必须是 JSON 对象 {}");
        }
        NameAllocator names = new NameAllocator();
        String safeRoot = names.unique(safeClassName(rootClassName));
        ClassModel model = buildClassModel(root.getAsJsonObject(), safeRoot, names);
        return render(model, packageName);
    }

    /**
     * Falls back to "Generated" on blank input or any character that cannot appear in a Java
     * identifier. Otherwise only the first letter is uppercased: " order_v2 " becomes "Order_v2".
     */
    private static String safeClassName(String raw) {
        if (raw == null || raw.isBlank()) {
            return "Generated";
        }
        String t = raw.trim();
        if (!Character.isJavaIdentifierStart(t.charAt(0))) {
            return "Generated";
        }
        for (int i = 1; i < t.length(); i++) {
            if (!Character.isJavaIdentifierPart(t.charAt(i))) {
                return "Generated";
            }
        }
        return t.substring(0, 1).toUpperCase(Locale.ROOT) + t.substring(1);
    }

    /**
     * Fields keep the entry order of the JSON object. Inner classes found under each value are
     * hoisted into this class's list, so a class holds every class nested at any depth beneath its
     * own fields.
     */
    private static ClassModel buildClassModel(JsonObject obj, String className, NameAllocator names) {
        ClassModel m = new ClassModel(className);
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            String key = e.getKey();
            String field = JavaNames.toFieldName(key);
            TypeRef tr = inferType(e.getValue(), key, names);
            m.fields.add(new FieldModel(field, tr.typeName, tr.comment));
            m.innerClasses.addAll(tr.newInners);
        }
        return m;
    }

    /**
     * keyHint is the JSON key that owns the value. For arrays it is passed unchanged, so objects
     * inside "items" become ItemsModel.
     */
    private static TypeRef inferType(JsonElement el, String keyHint, NameAllocator names) {
        List<ClassModel> inners = new ArrayList<>();
        if (el == null || el.isJsonNull()) {
            return new TypeRef("Object", " // JSON null，类型需手动调整", inners);
        }
        if (el.isJsonPrimitive()) {
            return new TypeRef(primitiveJavaType(el.getAsJsonPrimitive()), "", inners);
        }
        if (el.isJsonArray()) {
            JsonArray arr = el.getAsJsonArray();
            if (arr.size() == 0) {
                return new TypeRef("java.util.List<Object>", "", inners);
            }
            // Only the first element is inspected. For [1, "a"] the result is List<Integer>, and
            // an array of arrays yields a nested List type.
            JsonElement first = arr.get(0);
            TypeRef elem = inferType(first, keyHint, names);
            inners.addAll(elem.newInners);
            // A list cannot hold a primitive, so the element type is boxed.
            String elemType = switch (elem.typeName) {
                case "boolean" -> "Boolean";
                case "int" -> "Integer";
                case "long" -> "Long";
                case "double" -> "Double";
                default -> elem.typeName;
            };
            return new TypeRef("java.util.List<" + elemType + ">", "", inners);
        }
        if (el.isJsonObject()) {
            // Class names are the Pascal form of the key plus "Model", made unique across the
            // whole run. A second "item" object anywhere yields ItemModel1, and a third yields
            // ItemModel2.
            String inner = names.unique(JavaNames.toPascalCaseField(keyHint) + "Model");
            ClassModel nested = buildClassModel(el.getAsJsonObject(), inner, names);
            inners.add(nested);
            return new TypeRef(inner, "", inners);
        }
        return new TypeRef("Object", "", inners);
    }

    /**
     * Numbers are classified through BigDecimal. 1.5 has scale 1, so it becomes double. 42 becomes
     * int, and 3000000000 exceeds the int range, so it becomes long. 1e30 overflows long, so
     * longValueExact throws and the type becomes BigInteger. 1e2 has a negative scale and an exact
     * value of 100, so it becomes int.
     */
    private static String primitiveJavaType(JsonPrimitive p) {
        if (p.isBoolean()) {
            return "boolean";
        }
        if (p.isString()) {
            return "String";
        }
        if (p.isNumber()) {
            try {
                BigDecimal bd = p.getAsBigDecimal();
                if (bd.scale() > 0) {
                    return "double";
                }
                try {
                    long v = bd.longValueExact();
                    if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
                        return "int";
                    }
                    return "long";
                } catch (ArithmeticException ex) {
                    return "java.math.BigInteger";
                }
            } catch (Exception e) {
                return "double";
            }
        }
        return "String";
    }

    private static String render(ClassModel root, String packageName) {
        StringBuilder sb = new StringBuilder();
        if (packageName != null && !packageName.isBlank()) {
            sb.append("package ").append(packageName.trim()).append(";\n\n");
        }
        // The check searches every nesting level, because all classes are written into one
        // compilation unit that shares one import list.
        if (needsListImport(root)) {
            sb.append("import java.util.List;\n\n");
        }
        emitClass(sb, root, 0);
        return sb.toString();
    }

    private static boolean needsListImport(ClassModel m) {
        for (FieldModel f : m.fields) {
            if (f.type.startsWith("java.util.List")) {
                return true;
            }
        }
        for (ClassModel inner : m.innerClasses) {
            if (needsListImport(inner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * indent is the nesting depth. Depth 0 is the top-level class; deeper levels add "static" and
     * one more pad per level.
     */
    private static void emitClass(StringBuilder sb, ClassModel m, int indent) {
        String pad = "    ".repeat(indent);
        sb.append(pad).append("public ");
        if (indent > 0) {
            sb.append("static ");
        }
        sb.append("class ").append(m.name).append(" {\n");
        for (FieldModel f : m.fields) {
            // f.comment is appended after the semicolon. This is how the note on JSON null fields
            // ends up as a trailing line comment.
            sb.append(pad).append("    private ").append(f.type).append(" ").append(f.name).append(";")
                    .append(f.comment).append("\n");
        }
        if (!m.fields.isEmpty()) {
            sb.append("\n");
        }
        for (FieldModel f : m.fields) {
            String cap = capitalize(f.name);
            sb.append(pad).append("    public ").append(f.type).append(" get").append(cap).append("() {\n");
            sb.append(pad).append("        return ").append(f.name).append(";\n");
            sb.append(pad).append("    }\n\n");
            sb.append(pad).append("    public void set").append(cap).append("(").append(f.type).append(" ").append(f.name).append(") {\n");
            sb.append(pad).append("        this.").append(f.name).append(" = ").append(f.name).append(";\n");
            sb.append(pad).append("    }\n\n");
        }
        // Inner classes are written after the accessors, sorted by name. Names are unique per run,
        // so keying by name drops no class.
        TreeMap<String, ClassModel> innerByName = new TreeMap<>();
        for (ClassModel c : m.innerClasses) {
            innerByName.put(c.name, c);
        }
        for (ClassModel inner : innerByName.values()) {
            sb.append("\n");
            emitClass(sb, inner, indent + 1);
        }
        sb.append(pad).append("}\n");
    }

    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static final class NameAllocator {
        private final Set<String> used = new HashSet<>();

        /**
         * Tries the base name, then base1, base2, and so on, until it finds one not yet used. It
         * records the result so later calls skip it.
         */
        String unique(String base) {
            String b = (base == null || base.isEmpty()) ? "Nested" : base;
            String c = b;
            int i = 0;
            while (used.contains(c)) {
                i++;
                c = b + i;
            }
            used.add(c);
            return c;
        }
    }

    private static final class TypeRef {
        final String typeName;
        final String comment;
        /**
         * These are the classes created while inferring this type, which the caller must attach to
         * the enclosing class.
         */
        final List<ClassModel> newInners;

        TypeRef(String typeName, String comment, List<ClassModel> newInners) {
            this.typeName = typeName;
            this.comment = comment;
            this.newInners = newInners;
        }
    }

    private static final class FieldModel {
        final String name;
        final String type;
        final String comment;

        FieldModel(String name, String type, String comment) {
            this.name = name;
            this.type = type;
            this.comment = comment == null ? "" : comment;
        }
    }

    private static final class ClassModel {
        final String name;
        final List<FieldModel> fields = new ArrayList<>();
        final List<ClassModel> innerClasses = new ArrayList<>();

        ClassModel(String name) {
            this.name = name;
        }
    }
}
