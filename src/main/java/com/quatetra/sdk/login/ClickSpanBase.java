package com.quatetra.sdk.login;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Base of the two policy links in tv_policy: drawn in the link colour without an underline.
 */
public abstract class ClickSpanBase extends ClickableSpan {
    public final LoginFragment.PhoneViewHolder holder;

    public ClickSpanBase(LoginFragment.PhoneViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
