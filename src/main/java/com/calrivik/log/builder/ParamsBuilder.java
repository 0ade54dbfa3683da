package com.calrivik.log.builder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the extra properties of one event, in the order they were appended.
 */
public class ParamsBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    public ParamsBuilder append(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
