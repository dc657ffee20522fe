/*
 * Wires a CheckBox to a password EditText: mediate builds one listener for the field, applies the
 * box's current state once, and leaves later toggles to onCheckedChanged.
 */
package com.quatetra.common.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 勾选时显示密码，取消勾选时隐藏，光标保持在末尾。
 */
public final class EditTextPwdVisibilityMediator implements CompoundButton.OnCheckedChangeListener {

    private final EditText mEditText;

    private EditTextPwdVisibilityMediator(EditText editText) {
        mEditText = editText;
    }

    public static void mediate(EditText editText, CheckBox checkBox) {
        EditTextPwdVisibilityMediator mediator = new EditTextPwdVisibilityMediator(editText);
        // Applying the current state first makes the field match a box that starts out checked,
        // before any toggle happens.
        mediator.onCheckedChanged(checkBox, checkBox.isChecked());
        checkBox.setOnCheckedChangeListener(mediator);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mEditText.setTransformationMethod(isChecked
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor after the last character, so typing continues at the end.
        mEditText.setSelection(mEditText.length());
    }
}
