// Stand-in for the MagicIndicator UI library (net.lucode.hackware.magicindicator, JitPack only, not on Maven Central): what a navigator placed in a MagicIndicator receives.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
