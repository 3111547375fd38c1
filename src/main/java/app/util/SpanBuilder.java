/*
 * Turns plain strings into spannable text in two ways. build(context, full, items) finds each
 * item's text inside the full string and applies that item's pixel size, color and optional bold.
 * parseStyledWithColor first renders HTML when the text has any tags, then colors every number
 * through highlight and makes it bold. The numeric routines all share the NUMBER pattern and hand
 * back new builders without changing their input.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds styled text for the reward and tip labels: given pieces of a sentence get their own size,
 * color and weight, or the numbers in a sentence are brought out in a color.
 */
public class SpanBuilder {

    /** The orange the dialogs use for amounts and counts. */
    private static final int DEFAULT_HIGHLIGHT = Color.parseColor("#F26D2E");
    /**
     * Matches a run of digits with an optional decimal part, so "12.5" is one match and in "3."
     * only "3" matches.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * A piece of the full text and its style: size in pixels, color, and bold or not.
     */
    public static class SpanItem {
        public final String text;
        public final int size;
        public final int color;
        public final boolean bold;

        public SpanItem(String text, int size, int color, boolean bold) {
            this.text = text;
            this.size = size;
            this.color = color;
            this.bold = bold;
        }
    }

    /**
     * Adds nothing to SpanItem; any SpanItem subclass can be passed to build through the wildcard
     * list type.
     */
    public static class Span extends SpanItem {
        public Span(String text, int size, int color, boolean bold) {
            super(text, size, color, bold);
        }
    }

    public static class TextStyle extends SpanItem {
        public TextStyle(String text, int size, int color, boolean bold) {
            super(text, size, color, bold);
        }
    }

    /**
     * Styles each item's text where it stands in the full text. Items are looked for in order,
     * each after the one before (or from the start when it is not found there); an item not in
     * the text is skipped.
     */
    public static SpannableStringBuilder build(Context context, String full, List<? extends SpanItem> items) {
        // A null full text becomes "", so the result is never null and every item is then skipped.
        SpannableStringBuilder builder = new SpannableStringBuilder(full == null ? "" : full);
        if (items == null) {
            return builder;
        }
        String text = builder.toString();
        int from = 0;
        for (SpanItem item : items) {
            if (item == null || TextUtils.isEmpty(item.text)) {
                continue;
            }
            // The search starts at the end of the previous match. With full "Get 100 coins" and
            // items "100" then "coins", "100" spans 4 to 7 and "coins" is looked for from 7,
            // landing at 8.
            int start = text.indexOf(item.text, from);
            if (start < 0) {
                // The fallback only finds the first occurrence, so an item that sits before the
                // previous one, or repeats, is styled where it first appears.
                start = text.indexOf(item.text);
            }
            if (start < 0) {
                continue;
            }
            int end = start + item.text.length();
            builder.setSpan(new AbsoluteSizeSpan(item.size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(item.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Only a found item moves the cursor; a skipped item leaves it where it was.
            from = end;
        }
        return builder;
    }

    /**
     * Same as build; it is kept under another name for callers that use it.
     */
    public static SpannableStringBuilder buildSpan(Context context, String full, List<? extends SpanItem> items) {
        return build(context, full, items);
    }

    public static SpannableStringBuilder buildSpannable(Context context, String full, List<? extends SpanItem> items) {
        return build(context, full, items);
    }

    /**
     * Text that may carry html (the server's tips do) with its numbers in bold orange.
     */
    public static CharSequence build(String text) {
        return parseStyled(text);
    }

    public static CharSequence parseStyled(String text) {
        return parseStyledWithColor(text, DEFAULT_HIGHLIGHT);
    }

    /**
     * Html tags are applied first (only when the text has any, so plain line breaks stay), then
     * every number is drawn bold in the given color.
     */
    public static CharSequence parseStyledWithColor(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Html.fromHtml folds plain newlines into spaces, so text without "<" is left as it is to
        // keep its line breaks.
        CharSequence base = text.contains("<") ? Html.fromHtml(text) : text;
        SpannableStringBuilder builder = highlight(base, color);
        // The numbers are matched again on the same text that highlight colored, so the bold spans
        // cover exactly the colored ranges.
        Matcher matcher = NUMBER.matcher(builder.toString());
        while (matcher.find()) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Draws every number in the text in the given color.
     */
    public static SpannableStringBuilder highlight(CharSequence text, int color) {
        // A null text gives an empty builder, so the matcher finds nothing and no span is added.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = NUMBER.matcher(builder.toString());
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
