// Stand-in for the MagicIndicator UI library (net.lucode.hackware.magicindicator, JitPack only, not on Maven Central): an indicator drawn over the titles, told where they are and which page shows.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The library's indicator interface also has onPageScrollStateChanged, which this stub leaves out.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPositionDataProvide(List<PositionData> dataList);
}
