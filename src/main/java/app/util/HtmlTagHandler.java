/*
 * Turns custom font and del tags into spans on the Editable that is built during HTML parsing. An
 * opening tag pushes the current text length, plus the size attribute for font, and the matching
 * closing tag pops them so the span covers the text written in between. Both tags share the
 * positions stack, so the pops line up only when the tags nest properly.
 */
package app.util;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.lannevel.box.BaseApplication;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * HtmlTagHandler 解析自定义html标签
 */
public class HtmlTagHandler implements HtmlHelper.TagHandler {

    /**
     * Start offsets of open font and del tags, created on the first opening tag.
     */
    private Stack<Integer> positions;

    private Stack<String> sizes;


    @Override
    public boolean handleTag(boolean open, String tag, Editable output, Attributes attributes) {
        // Only del is reported as handled; font tags still get their span but return false.
        boolean handled = false;
        if (open) {
            handleOpenTag(tag, output, attributes);
        } else {
            handleCloseTag(tag, output, attributes);
        }
        if (isDelTag(tag)) {
            handled = true;
        }
        return handled;
    }



    private void handleOpenTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            startFontSpan(output, attributes);
        } else if (tag.equalsIgnoreCase("del")) {
            startStrikeSpan(output);
        }
    }

    private void handleCloseTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            endFontSpan(output);
        } else if (tag.equalsIgnoreCase("del")) {
            endStrikeSpan(output);
        }
    }


    private void startFontSpan(Editable output, Attributes attributes) {
        if (positions == null) {
            positions = new Stack<Integer>();
        }
        positions.push(output.length());
        if (sizes == null) {
            sizes = new Stack<String>();
        }
        sizes.push(HtmlHelper.getAttributeValue(attributes, "size"));
    }

    /**
     * 结束font的span处理
     *
     * @param output Editable
     */
    private void endFontSpan(Editable output) {
        if (!sizes.empty()) {
            try {
                // A missing or non-integer size makes parseInt throw, and the exception is printed
                // with no span added. The size goes through DensityUtils.toPx with the application
                // context before it becomes an absolute size.
                int size = Integer.parseInt(sizes.pop());
                output.setSpan(new AbsoluteSizeSpan(DensityUtils.toPx(BaseApplication.getContext(), size)), positions.pop(), output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始del的span处理
     *
     * @param output Editable
     */
    private void startStrikeSpan(Editable output) {
        if (positions == null) {
            positions = new Stack<Integer>();
        }
        positions.push(output.length());
    }

    /**
     * 结束del的span处理
     */
    private void endStrikeSpan(Editable output) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either end out of the
        // strike-through.
        output.setSpan(new StrikethroughSpan(), positions.pop(), output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * @param tag 标签
     * @return 是否是del标签
     */
    private boolean isDelTag(String tag) {
        return tag.equalsIgnoreCase("del");
    }
}
