// Stand-in for the MagicIndicator UI library (net.lucode.hackware.magicindicator, JitPack only, not on Maven Central): the bounds of one title (whole view and its text) inside the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Unlike MagicIndicator's class, this stub has no content top or bottom and no height.
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;

    public int width() {
        return right - left;
    }

    public int contentWidth() {
        return contentRight - contentLeft;
    }

    public int centerX() {
        return left + width() / 2;
    }
}
