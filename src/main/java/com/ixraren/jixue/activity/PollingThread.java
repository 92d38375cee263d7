/*
 * Background loop for the attachment screen: once a second it calls pollStatus and sends message 9
 * to the owner's handler, so the status refresh runs on that handler's thread.
 */
package com.ixraren.jixue.activity;

import android.os.Message;

class PollingThread extends Thread {

	final AttachmentActivity owner;
	
	PollingThread(AttachmentActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		while (true) {
			try {
				owner.pollStatus();
				Message message = new Message();
				message.what = 9;
				owner.handler.sendMessage(message);
				sleep(1000);
			} catch (InterruptedException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
				// An interrupt caught here is the only way out of the loop.
				return;
			}
		}
	}

}
