package com.calrivik.log.ebarton;

/**
 * Base URLs of the GA collector; each ends with "/" so the upload path can be appended.
 */
public enum BaseUrl {
    /**
     * Read from the JVM system property ga.base.url, so runs can point it at a local collector.
     */
    INTERNAL("ga.base.url", "https://ga.example/");

    BaseUrl(String property, String defaultUrl) {
        this.property = property;
        this.defaultUrl = defaultUrl;
    }

    private final String property;
    private final String defaultUrl;

    public String getBaseUrl() {
        return System.getProperty(property, defaultUrl);
    }
}
