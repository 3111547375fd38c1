/*
 * Maps the reply of a fragment sign-in: a code, a message and an int count inside dialog_info,
 * read only through getters.
 */
package com.belvalix.answer.home.answer.entity;

/**
 * Reply of fragment/sign: how many fragments the sign-in gave.
 */
public class FragmentSignEntry {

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

        public static class DialogInfoBean {
            /**
             * Unset, it stays 0, and a missing data or dialog_info object makes the getters above
             * return null.
             */
            private int count;

            public int getCount() {
                return count;
            }
        }
    }
}
