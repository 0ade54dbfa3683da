/*
 * Holds the settings passed to SDK start-up. The builder's setter returns the builder so calls
 * chain, and build copies the application id into a final field.
 */
package com.solberen.bidder;

/**
 * The settings AppMonet.init starts the SDK with.
 */
public class AppMonetConfiguration {
    final String applicationId;

    private AppMonetConfiguration(Builder builder) {
        this.applicationId = builder.applicationId;
    }

    public static class Builder {
        private String applicationId;

        public Builder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public AppMonetConfiguration build() {
            return new AppMonetConfiguration(this);
        }
    }
}
