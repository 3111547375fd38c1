// Stand-in for the Baidu ad SDK (not on Maven Central): feed request options and their builder.
package com.baidu.mobad.feeds;

public class RequestParameters {
    private int downloadAppConfirmPolicy;

    public static class Builder {
        private final RequestParameters parameters = new RequestParameters();

        /**
         * The policy is only stored here; in the Baidu SDK it decides when app downloads ask for
         * confirmation.
         */
        public Builder downloadAppConfirmPolicy(int policy) {
            parameters.downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return parameters;
        }
    }
}
