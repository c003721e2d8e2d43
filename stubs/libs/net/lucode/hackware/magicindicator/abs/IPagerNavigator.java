/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.abs), not served by any registry
 * here: what a MagicIndicator shows; receives the pager's page events.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
