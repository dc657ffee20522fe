package com.quatetra.common.util;

import android.widget.TextView;

/**
 * 文本工具，以及输入框的链式校验：
 * {@code TextUtils.check(et).isEmpty("请输入").isNotLength(11, "长度不对").check(et2)...getFirstError()}。
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static Checker check(TextView view) {
        return new Checker().check(view);
    }

    /**
     * Runs rules against the text of the current field. Only the first failing rule's message is
     * kept; once a rule has failed, later rules are not evaluated.
     */
    public static final class Checker {
        private String mText = "";
        private String mFirstError;

        private Checker() {
        }

        /**
         * Makes the following rules apply to the text of {@code view}.
         */
        public Checker check(TextView view) {
            CharSequence text = view.getText();
            mText = text == null ? "" : text.toString();
            return this;
        }

        private Checker fail(boolean failed, String msg) {
            if (mFirstError == null && failed) {
                mFirstError = msg;
            }
            return this;
        }

        public Checker isEmpty(String msg) {
            return fail(mText.length() == 0, msg);
        }

        public Checker isNotLength(int length, String msg) {
            return fail(mText.length() != length, msg);
        }

        public Checker isShort(int minLength, String msg) {
            return fail(mText.length() < minLength, msg);
        }

        public Checker isLong(int maxLength, String msg) {
            return fail(mText.length() > maxLength, msg);
        }

        public Checker isNotMatch(String regex, String msg) {
            return fail(!mText.matches(regex), msg);
        }

        public Checker isNotEquals(CharSequence other, String msg) {
            return fail(!mText.equals(String.valueOf(other)), msg);
        }

        /**
         * @return the message of the first rule that failed, or null when all passed
         */
        public String getFirstError() {
            return mFirstError;
        }
    }
}
