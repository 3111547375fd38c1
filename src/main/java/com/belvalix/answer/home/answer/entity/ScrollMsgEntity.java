package com.belvalix.answer.home.answer.entity;

import java.util.List;

/**
 * Reply of behaviors/scroll_msg: the barrage messages.
 */
public class ScrollMsgEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MsgListBean> msg_list;

        public List<MsgListBean> getMsg_list() {
            return msg_list;
        }

        /**
         * msg1/msg2 are HTML; type is "normal", "daily" or "lucky_draw".
         */
        public static class MsgListBean {
            private String msg1;
            private String msg2;
            private String head;
            private String type;
            private String icon;

            public String getMsg1() {
                return msg1;
            }

            public String getMsg2() {
                return msg2;
            }

            public String getHead() {
                return head;
            }

            public String getType() {
                return type;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
