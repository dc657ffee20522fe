/*
 * Covers three helpers: TextUtils' chained field checker, OnFilteredClickListener's minimum click
 * interval, and CaptchaCountdownTimer moving its countdown to a newly bound button. Timed
 * behaviour is driven by idling the Robolectric main looper for set durations instead of sleeping.
 */
package com.quatetra.common.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a plain EditText holding the given text, to stand in as a field to check.
     */
    private EditText field(String text) {
        EditText editText = new EditText(context);
        editText.setText(text);
        return editText;
    }

    @Test
    public void checkerKeepsOnlyTheFirstFailure() {
        EditText account = field("abcdef");
        EditText password = field("secret1");
        // A rule fails, and supplies its message, when: the field is empty (isEmpty), under 6
        // characters (isShort(6)), over 16 characters (isLong(16)), or different from the given
        // text (isNotEquals). "abcdef" and "secret1" pass every rule, so the result is null.
        assertNull(TextUtils.check(account).isEmpty("empty").isShort(6, "short").isLong(16, "long")
                .check(password).isNotEquals("secret1", "differs").getFirstError());
        // the rule after the first failure fails too, but its message is not kept
        assertEquals("no digit", TextUtils.check(account).isShort(6, "short")
                .isNotMatch(".*[0-9].*", "no digit").isNotLength(11, "not 11").getFirstError());
        // check() moves the rules to the next field
        assertEquals("differs", TextUtils.check(account).isNotLength(6, "not 6")
                .check(password).isNotEquals("secret2", "differs").getFirstError());
        // The three single-rule cases hit each boundary: an empty text, 5 characters against 6,
        // and 17 characters against 16.
        assertEquals("empty", TextUtils.check(field("")).isEmpty("empty").getFirstError());
        assertEquals("short", TextUtils.check(field("12345")).isShort(6, "short").getFirstError());
        assertEquals("long", TextUtils.check(field("12345678901234567")).isLong(16, "long").getFirstError());
    }

    @Test
    public void clicksInsideTheIntervalAreDropped() {
        int[] clicks = {0};
        // 2000L is the interval in milliseconds.
        OnFilteredClickListener listener = new OnFilteredClickListener(2000L) {
            @Override
            public void onFilteredClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(context);
        listener.onClick(view);
        // A second click at the same instant is dropped, and so is one 1999 ms later. One more
        // millisecond lets the next click through, so the interval runs from the last accepted
        // click and dropped clicks do not restart it.
        listener.onClick(view);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void countdownCarriesOverToANewlyBoundButton() {
        // 60 is the length in seconds, since the text reads 50 after 10 s.
        CaptchaCountdownTimer timer = new CaptchaCountdownTimer(60L);
        Button first = new Button(context);
        first.setText("获取验证码");
        timer.setTextView(first);
        timer.start();
        // While counting, the bound button is disabled and shows the seconds left.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(first.isEnabled());
        assertEquals("50秒后重发", first.getText().toString());

        Button second = new Button(context);
        second.setText("发送验证码");
        // Binding a new view moves the countdown to it. The new button takes the remaining 50 s
        // and is disabled, and the old one gets back its own text and is enabled again.
        timer.setTextView(second);
        assertFalse(second.isEnabled());
        assertEquals("50秒后重发", second.getText().toString());
        assertTrue(first.isEnabled());
        assertEquals("获取验证码", first.getText().toString());

        // When the remaining 50 s run out, the second button gets back its own original text, not
        // the first button's.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(second.isEnabled());
        assertEquals("发送验证码", second.getText().toString());
    }
}
