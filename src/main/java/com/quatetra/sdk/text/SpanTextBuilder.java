/*
 * Builds text while keeping span records apart from the characters. The text lives in a
 * StringBuilder and each span is a SpanRecord with absolute offsets. Appending a CharSequence
 * copies its spans, shifted by the text length at that moment. subSequence rebuilds a
 * SpannableStringBuilder with the records that touch the requested range, clamped to it, and falls
 * back to plain text when none apply. Because records are pushed onto the head of a deque, readers
 * walk it in reverse to restore insertion order.
 */
package com.quatetra.sdk.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class SpanTextBuilder implements Appendable, CharSequence {

    /**
     * push adds at the head, so the newest record is first. Readers use descendingIterator or
     * reverse a copy to get insertion order back.
     */
    public final Deque<SpanRecord> spans = new ArrayDeque<>(8);
    public final StringBuilder text;

    public SpanTextBuilder(@NonNull CharSequence seq) {
        text = new StringBuilder(seq);
        // The field initializer has already created the deque, so spans of the initial sequence
        // can be recorded at offset 0 here.
        copySpans(0, seq);
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @NonNull
    public SpanTextBuilder addSpan(@NonNull Object span, int start, int end, int flags) {
        spans.push(new SpanRecord(span, start, end, flags));
        return this;
    }

    /**
     * Arrays, including nested ones, are walked recursively so that each non-array element becomes
     * its own record. Null adds nothing, and every record gets SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public static void addSpans(@NonNull SpanTextBuilder builder, @Nullable Object spans, int start, int end) {
        if (spans != null) {
            if (spans.getClass().isArray()) {
                Object[] array = (Object[]) spans;
                for (Object span : array) {
                    addSpans(builder, span, start, end);
                }
            } else {
                builder.addSpan(spans, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public final void copySpans(int offset, @Nullable CharSequence spanned) {
        if (spanned instanceof Spanned) {
            Spanned s = (Spanned) spanned;
            // spans of a MarkedSpanTextBuilder are copied in reverse order
            boolean isSelf = spanned instanceof MarkedSpanTextBuilder;
            // An empty result or a non-Spanned argument adds no records.
            Object[] spans = s.getSpans(0, s.length(), Object.class);
            int length = spans == null ? 0 : spans.length;
            if (length > 0) {
                if (isSelf) {
                    for (int i = length - 1; i >= 0; i--) {
                        Object span = spans[i];
                        int start = s.getSpanStart(span);
                        int end = s.getSpanEnd(span);
                        int flags = s.getSpanFlags(span);
                        addSpan(span, start + offset, end + offset, flags);
                    }
                } else {
                    for (int i = 0; i < length; i++) {
                        Object span = spans[i];
                        int start = s.getSpanStart(span);
                        int end = s.getSpanEnd(span);
                        int flags = s.getSpanFlags(span);
                        addSpan(span, start + offset, end + offset, flags);
                    }
                }
            }
        }
    }

    @Override
    public int length() {
        return text.length();
    }

    @NonNull
    @Override
    public Appendable append(char c) {
        text.append(c);
        return this;
    }

    @NonNull
    @Override
    public Appendable append(CharSequence c) {
        // Spans are copied before the text is appended, because the offset must be the old length.
        // For example, with "ab" already present, a span at 0–2 of an appended "cd" is recorded at
        // 2–4.
        copySpans(text.length(), c);
        text.append(c);
        return this;
    }

    @NonNull
    @Override
    public Appendable append(CharSequence c, int start, int end) {
        // Slicing first makes span positions relative to the slice, so the offset arithmetic
        // matches append(CharSequence).
        c = c.subSequence(start, end);
        copySpans(text.length(), c);
        text.append(c);
        return this;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        int length = text.length();
        List<SpanRecord> list;
        // An empty or out-of-bounds range gets no spans.
        boolean valid = end > start && start >= 0 && end <= length;
        if (!valid) {
            list = Collections.emptyList();
        } else {
            ArrayList<SpanRecord> spans;
            // For the full range every record applies, and reversing the copy restores insertion
            // order.
            if (start == 0 && length == end) {
                spans = new ArrayList<>(this.spans);
                Collections.reverse(spans);
            } else {
                spans = new ArrayList<>(0);
                for (Iterator<SpanRecord> iterator = this.spans.descendingIterator(); iterator.hasNext(); ) {
                    SpanRecord record = iterator.next();
                    // A record is kept if it starts inside the range, ends inside it, or covers it
                    // entirely. A span that ends exactly at start or begins exactly at end is left
                    // out.
                    if ((record.start >= start && record.start < end)
                            || (record.end <= end && record.end > start)
                            || (record.start < start && record.end > end)) {
                        spans.add(record);
                    }
                }
            }
            list = Collections.unmodifiableList(spans);
        }
        CharSequence result;
        if (list.isEmpty()) {
            result = text.subSequence(start, end);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(text.subSequence(start, end));
            int subLength = builder.length();
            for (SpanRecord r : list) {
                // Offsets are moved into the slice and clamped to it. For example, a record at 2–8
                // with subSequence(4, 6) gives s = max(0, −2) = 0 and e = min(2, 4) = 2.
                int s = Math.max(0, r.start - start);
                int e = Math.min(subLength, r.end - start);
                builder.setSpan(r.span, s, e, r.flags);
            }
            result = builder;
        }
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return text.toString();
    }

    /**
     * start and end are absolute offsets into the builder's text; span and flags are fixed once
     * created.
     */
    public static class SpanRecord {
        public final Object span;
        public final int flags;
        public int start;
        public int end;

        public SpanRecord(@NonNull Object span, int start, int end, int flags) {
            this.span = span;
            this.start = start;
            this.end = end;
            this.flags = flags;
        }
    }

    /**
     * Adds nothing to SpannableStringBuilder; copySpans tests for this type to copy the spans of
     * an instance from last to first.
     */
    public static class MarkedSpanTextBuilder extends SpannableStringBuilder {
        public MarkedSpanTextBuilder(CharSequence text) {
            super(text);
        }
    }
}
