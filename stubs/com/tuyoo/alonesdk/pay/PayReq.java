// Stand-in for the login/payment SDK (com.tuyoo.alonesdk): one purchase request.
package com.tuyoo.alonesdk.pay;

/**
 * The order the game asks to pay, built with {@link #newBuilder()}.
 */
public class PayReq {
    public String cpOrderId;
    public String price;
    public String prodCount;
    public String prodId;
    public String productName;
    public String userId;
    public String gameId;
    public String payType;
    public String extras;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PayReq req = new PayReq();

        public Builder withCpOrderId(String cpOrderId) {
            req.cpOrderId = cpOrderId;
            return this;
        }

        public Builder withPrice(String price) {
            req.price = price;
            return this;
        }

        public Builder withProdCount(String prodCount) {
            req.prodCount = prodCount;
            return this;
        }

        public Builder withProdId(String prodId) {
            req.prodId = prodId;
            return this;
        }

        public Builder withProductName(String productName) {
            req.productName = productName;
            return this;
        }

        public Builder withUserId(String userId) {
            req.userId = userId;
            return this;
        }

        public Builder withGameId(String gameId) {
            req.gameId = gameId;
            return this;
        }

        public Builder withPayType(String payType) {
            req.payType = payType;
            return this;
        }

        public Builder withExtras(String extras) {
            req.extras = extras;
            return this;
        }

        public PayReq build() {
            return req;
        }
    }
}
