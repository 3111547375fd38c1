// Stand-in for the MagicIndicator UI library (net.lucode.hackware.magicindicator, JitPack only, not on Maven Central): a title view that shows whether its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's interface also has onLeave and onEnter, called with a percent while the pager
 * scrolls; this stub reports only selection.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
