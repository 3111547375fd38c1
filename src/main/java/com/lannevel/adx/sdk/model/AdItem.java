/*
 * Gson model of a bid reply. fromJson maps the text onto AdItem with one shared Gson whose naming
 * policy turns slotWaitTime into slot_wait_time. Fields are filled by reflection, so only slotId
 * and slotWaitTime have setters, which AdxHelper uses when the reply leaves them at 0. Fields
 * missing from the text stay null or 0.
 */
package com.lannevel.adx.sdk.model;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * The ADX bid reply ({@code data} of the bid request): the bids for one slot request. JSON keys are
 * the snake_case forms of the field names (slot_wait_time, extra_info, ...).
 */
public class AdItem {

    /**
     * Built once and reused; a Gson instance can be shared across threads.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private List<Bid> bids;

    /**
     * Gson returns null for empty text and throws on malformed JSON; AdxHelper catches both cases.
     */
    public static AdItem fromJson(String json) {
        return GSON.fromJson(json, AdItem.class);
    }

    public List<Bid> getBids() {
        return bids;
    }

    /**
     * One answer for the slot; AdUtils decides from payload and admnative whether it fills from an
     * SDK or shows its own image.
     */
    public static class Bid {
        private String uuid;
        // 1 = open the landing page in the app's browser, 2 = download the app behind the link
        private int action;
        private String extraInfo;
        /**
         * 0 in the reply means unset, and requestBids replaces it with the requested slot.
         */
        private long slotId;
        /**
         * 0 or below means unset, and loadSplashAd then supplies the caller's wait time.
         */
        private long slotWaitTime;
        // empty or "priority_ad": the ADX's own creative; "__sdk__xx": fill from that SDK
        private String payload;
        private String link;
        private Admnative admnative;

        public String getUuid() {
            return uuid;
        }

        public int getAction() {
            return action;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public long getSlotId() {
            return slotId;
        }

        public void setSlotId(long slotId) {
            this.slotId = slotId;
        }

        public long getSlotWaitTime() {
            return slotWaitTime;
        }

        public void setSlotWaitTime(long slotWaitTime) {
            this.slotWaitTime = slotWaitTime;
        }

        public String getPayload() {
            return payload;
        }

        public String getLink() {
            return link;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public static class Admnative {
            /**
             * Only the first asset is read by AdUtils.isVaild.
             */
            private List<Assets> assets;

            public List<Assets> getAssets() {
                return assets;
            }

            public static class Assets {
                private Img img;
                /**
                 * Either img or img2 is enough for the bid to count as showable.
                 */
                private Img img2;

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public static class Img {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
