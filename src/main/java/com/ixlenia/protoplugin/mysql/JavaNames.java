/*
 * Turns raw SQL table and column names into Java class and field identifiers. Each public method
 * turns backticks into spaces, splits on underscores, whitespace and hyphens, lowercases every
 * piece and joins them in camel case, then sets the case of the first letter. An empty result
 * falls back to a fixed name. Only toFieldName checks the result against the keyword set and
 * appends "Value" on a match.
 */
package com.ixlenia.protoplugin.mysql;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 驼峰、类名与 Java 关键字规避。
 */
public final class JavaNames {

    /**
     * Filled once by the static block below; it also holds literals and contextual words such as
     * record and yield.
     */
    private static final Set<String> KEYWORDS = new HashSet<>();

    static {
        for (String k : ("abstract assert boolean break byte case catch char class const continue default "
                + "do double else enum extends final finally float for goto if implements import instanceof "
                + "int interface long native new package private protected public return short static strictfp "
                + "super switch synchronized this throw throws transient try void volatile while "
                + "true false null record sealed permits yield")
                .split("\\s+")) {
            KEYWORDS.add(k);
        }
    }

    private JavaNames() {
    }

    public static String toClassNameFromTable(String tableName) {
        String pascal = toPascalCase(splitIdentifiers(tableName));
        // Example: "order_item" gives "OrderItem"; a null, empty or delimiter-only name gives
        // "Entity".
        return pascal.isEmpty() ? "Entity" : pascal;
    }

    /**
     * Example: "user_ID" splits into "user" and "ID" and becomes "userId"; "class" becomes
     * "classValue".
     */
    public static String toFieldName(String columnName) {
        String camel = toCamelCase(splitIdentifiers(columnName));
        if (camel.isEmpty()) {
            return "field";
        }
        camel = Character.toLowerCase(camel.charAt(0)) + camel.substring(1);
        return safeIdentifier(camel);
    }

    /** 与字段名同源，首字母大写 */
    public static String toPascalCaseField(String columnName) {
        String camel = toCamelCase(splitIdentifiers(columnName));
        if (camel.isEmpty()) {
            return "Field";
        }
        return Character.toUpperCase(camel.charAt(0)) + camel.substring(1);
    }

    private static String safeIdentifier(String name) {
        // The comparison is case-insensitive, so a name differing from a keyword only in case also
        // gets the suffix.
        if (KEYWORDS.contains(name.toLowerCase(Locale.ROOT))) {
            return name + "Value";
        }
        return name;
    }

    private static String[] splitIdentifiers(String raw) {
        if (raw == null || raw.isEmpty()) {
            return new String[0];
        }
        // Trimming first keeps surrounding spaces from producing an empty first piece; a leading
        // underscore still yields one (e.g. "_id" gives "" and "id"), which toCamelCase skips.
        String s = raw.replace('`', ' ').trim();
        return s.split("[_\\s-]+");
    }

    private static String toCamelCase(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p == null || p.isEmpty()) {
                continue;
            }
            String low = p.toLowerCase(Locale.ROOT);
            if (sb.length() == 0) {
                sb.append(low);
            } else if (!low.isEmpty()) {
                sb.append(Character.toUpperCase(low.charAt(0)));
                if (low.length() > 1) {
                    sb.append(low, 1, low.length());
                }
            }
        }
        return sb.toString();
    }

    private static String toPascalCase(String[] parts) {
        String camel = toCamelCase(parts);
        if (camel.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(camel.charAt(0)) + camel.substring(1);
    }
}
