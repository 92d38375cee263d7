/*
 * Keeps the tab headers in step with the pager by selecting the recharge tab for page 0 and the
 * payment tab for page 1.
 */
package com.ixraren.jixue.student.activity;

import android.support.v4.view.ViewPager;

class HuiyuanPageChangeListener implements ViewPager.OnPageChangeListener {

    final HuiyuanActivity activity;

    HuiyuanPageChangeListener(HuiyuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any page index besides 0 and 1 leaves both tabs as they are.
        switch (position) {
            case 0:
                activity.selectRechargeTab();
                break;
            case 1:
                activity.selectPaymentTab();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
