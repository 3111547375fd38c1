/*
 * Maps the reply of a lottery draw: a status code, a message and the cell, prize type and amount
 * wrapped in dialog_info. It is read only through getters, and field names follow the reply's
 * snake_case keys.
 */
package com.belvalix.answer.home.answer.entity;

/**
 * Reply of fragment/lucky_draw: the cell the draw stops on and what it gave.
 */
public class FragmentLotteryEntry {

    /**
     * Unset ints stay 0 and unset objects stay null, so getData and getDialog_info may return
     * null.
     */
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private DialogInfoBean dialog_info;

        public DialogInfoBean getDialog_info() {
            return dialog_info;
        }

        /**
         * index = board cell (0-8); type "phone_fragment", "extract_fragment" or "cash"; count = amount.
         */
        public static class DialogInfoBean {
            private int index;
            private String type;
            /**
             * A String rather than a number, so callers must parse it themselves if they need
             * arithmetic.
             */
            private String count;

            public int getIndex() {
                return index;
            }

            public String getType() {
                return type;
            }

            public String getCount() {
                return count;
            }
        }
    }
}
