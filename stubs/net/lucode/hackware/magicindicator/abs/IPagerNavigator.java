// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.abs.IPagerNavigator), written from the app's call sites.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: it is told about page scrolls and selection. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
