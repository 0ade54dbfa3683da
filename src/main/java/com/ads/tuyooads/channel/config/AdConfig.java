package com.ads.tuyooads.channel.config;

/**
 * What one load asks for: the AdBox unit id ("banner:059" ...) that the AdBox config maps to
 * channel slots. Banner size and refresh interval stay 0 unless set, and the adapters then take
 * their own defaults.
 */
public class AdConfig {
    private String unitId;
    private long bannerIntervalTime;
    private int width;
    private int hight;

    public String getUnitId() {
        return unitId;
    }

    public long getBannerIntervalTime() {
        return bannerIntervalTime;
    }

    public int getWidth() {
        return width;
    }

    public int getHight() {
        return hight;
    }

    public static class Builder {
        private final AdConfig config = new AdConfig();

        public Builder withUnitId(String unitId) {
            config.unitId = unitId;
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}
