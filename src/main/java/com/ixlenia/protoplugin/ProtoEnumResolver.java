/*
 * Finds the enum constant names needed by the generated @Cmd annotation, using regex over the
 * proto text rather than a full proto parser. Each enum body runs up to its first closing brace
 * and is scanned with ENUM_ENTRY for name = number pairs.
 */
package com.ixlenia.protoplugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从 pb_service.proto（可选）与 CmdRpc proto 中解析 PbService 与 Service*_Method 枚举项名。
 */
public final class ProtoEnumResolver {

    /**
     * Matches text such as "Name = 7" with an optional semicolon; any options after the number are
     * not part of the match.
     */
    private static final Pattern ENUM_ENTRY = Pattern.compile(
            "(\\w+)\\s*=\\s*(\\d+)\\s*;?"
    );

    private ProtoEnumResolver() {
    }

    public static Map<Integer, String> parsePbServiceByNumber(String pbServiceProtoContent) {
        Map<Integer, String> map = new HashMap<>();
        Matcher em = Pattern.compile("enum\\s+PbService\\s*\\{([^}]+)\\}", Pattern.DOTALL)
                .matcher(pbServiceProtoContent);
        if (!em.find()) {
            return map;
        }
        String body = em.group(1);
        Matcher m = ENUM_ENTRY.matcher(body);
        while (m.find()) {
            String name = m.group(1);
            int num = Integer.parseInt(m.group(2));
            // Zero and Default entries are skipped, so neither can be chosen as a service
            // constant. If a number repeats, the later name replaces the earlier one.
            if ("Default".equals(name) || num == 0) {
                continue;
            }
            map.put(num, name);
        }
        return map;
    }

    /**
     * 在 CmdRpc proto 中查找 service N 对应的 enum ServiceN_Method，跳过以 Default 开头的项，
     * 按 number 排序后返回枚举常量名列表。
     */
    public static List<String> orderedMethodConstantNames(String cmdRpcContent, int serviceNumber) {
        Pattern p = Pattern.compile(
                "enum\\s+Service" + serviceNumber + "_Method\\s*\\{([^}]+)\\}",
                Pattern.DOTALL
        );
        Matcher em = p.matcher(cmdRpcContent);
        if (!em.find()) {
            // A missing enum yields an empty list, which makes doValidate reject every RPC of that
            // service.
            return List.of();
        }
        String body = em.group(1);
        List<NameValue> list = new ArrayList<>();
        Matcher m = ENUM_ENTRY.matcher(body);
        while (m.find()) {
            String name = m.group(1);
            int val = Integer.parseInt(m.group(2));
            if (name.startsWith("Default")) {
                continue;
            }
            list.add(new NameValue(name, val));
        }
        // For example, Default = 0, Login = 2, Ping = 1 gives [Ping, Login]. The sort is stable,
        // so entries with equal numbers keep their file order.
        list.sort(Comparator.comparingInt(nv -> nv.value));
        return list.stream().map(nv -> nv.name).toList();
    }

    public static String resolvePbServiceConstant(Map<Integer, String> byNumber, int serviceIndex) {
        String name = byNumber.get(serviceIndex);
        if (name != null) {
            return name;
        }
        // For example, service 3 with no map entry gives Service_3, which the generated code then
        // refers to as PbService.Service_3_VALUE.
        return "Service_" + serviceIndex;
    }

    private record NameValue(String name, int value) {
    }
}
