package com.ads.tuyooads.model;

import com.ads.tuyooads.channel.TuYooChannel;

/**
 * An ad as a channel adapter reports it: slot, channel and the network that served it.
 */
public class InternalAd extends AdBoxAd {
    private TuYooChannel channel;
    private String networkName;

    public static class Builder {
        private final InternalAd ad = new InternalAd();

        public Builder withSoltId(String slotId) {
            ad.slotId = slotId;
            return this;
        }

        public Builder withChannel(TuYooChannel channel) {
            ad.channel = channel;
            return this;
        }

        public Builder withNetworkName(String networkName) {
            ad.networkName = networkName;
            return this;
        }

        public InternalAd build() {
            return ad;
        }
    }
}
