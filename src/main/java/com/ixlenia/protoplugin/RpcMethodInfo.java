/*
 * Value object for one rpc: its service name, the number taken from that name, its position within
 * the service, and its request and response type names. The dialog uses toString for checkbox
 * labels and the two indices to look up enum constants.
 */
package com.ixlenia.protoplugin;

import java.util.Objects;

public final class RpcMethodInfo {

    private final String serviceName;
    private final int serviceIndex;
    /**
     * The zero-based order among the rpcs parsed from its service block, used as the index into
     * the sorted Method constant list.
     */
    private final int rpcIndexInService;
    private final String rpcName;
    private final String requestType;
    private final String responseType;

    public RpcMethodInfo(String serviceName,
                         int serviceIndex,
                         int rpcIndexInService,
                         String rpcName,
                         String requestType,
                         String responseType) {
        this.serviceName = serviceName;
        this.serviceIndex = serviceIndex;
        this.rpcIndexInService = rpcIndexInService;
        this.rpcName = rpcName;
        this.requestType = requestType;
        this.responseType = responseType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getServiceIndex() {
        return serviceIndex;
    }

    public int getRpcIndexInService() {
        return rpcIndexInService;
    }

    public String getRpcName() {
        return rpcName;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getResponseType() {
        return responseType;
    }

    public String methodEnumClass() {
        // For example, service index 3 gives Service3_Method, the same enum name that
        // ProtoEnumResolver searches for and the generated code imports.
        return "Service" + serviceIndex + "_Method";
    }

    @Override
    public String toString() {
        return serviceName + "." + rpcName + " (" + requestType + " → " + responseType + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RpcMethodInfo that = (RpcMethodInfo) o;
        // Request and response types are left out, so two entries that differ only in those types
        // compare equal; hashCode uses the same four fields.
        return serviceIndex == that.serviceIndex
                && rpcIndexInService == that.rpcIndexInService
                && Objects.equals(serviceName, that.serviceName)
                && Objects.equals(rpcName, that.rpcName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serviceName, serviceIndex, rpcIndexInService, rpcName);
    }
}
