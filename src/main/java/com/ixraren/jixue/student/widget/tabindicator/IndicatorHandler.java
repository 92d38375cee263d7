/*
 * Turns any message into a call to TabIndicator.updateIndicator, so indicator updates can be
 * posted through this handler.
 */
package com.ixraren.jixue.student.widget.tabindicator;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息时通知标签指示器更新
 */
class IndicatorHandler extends Handler {
	
	private TabIndicator indicator;
	
	public IndicatorHandler(TabIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The message's contents are ignored; only its arrival matters.
		if (indicator != null) {
			indicator.updateIndicator(); 
		}
	}

}
