/*
 * Blocks the calling thread until the device reports a network connection, polling once a second,
 * and throws TimeoutException after about an hour; cancel() from another thread ends the wait on
 * the next pass.
 */
package com.sina.weibo.uploadkit.upload.policy;

import com.sina.weibo.uploadkit.Uploadkit;
import com.sina.weibo.uploadkit.upload.utils.L;
import com.sina.weibo.uploadkit.upload.utils.NetUtils;

import java.util.concurrent.TimeoutException;

public class NetworkStateChecker {
	//取消
	private volatile boolean isCanceled;

	public void cancel() {
		isCanceled = true;
	}

	public boolean isCancelled() {
		return isCanceled;
	}

	public void check() throws InterruptedException, TimeoutException {
		int waitDuration = 0;
		int waitCount = 0;
		while (!NetUtils.isNetConnected(Uploadkit.context())) {

            // A cancel ends the wait with a normal return, not an exception.
            if (isCancelled()) {
                return;
            }
			//如果超过1小时，就超时了
			if (waitCount > 3600) {
				// Reached on the 3602nd pass, after 3601 one-second sleeps, so waitDuration then
				// reads 3601000.
				throw new TimeoutException("Network is not connected. waitDuration = " + waitDuration);
			}
			waitCount++;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				//cancel waiting
				throw e;
			}

			waitDuration += 1000;
			L.d(this,"check","CheckNetworkStatePolicy"," waitDuration = "+waitDuration + " waitCount = "+waitCount);
		}
		if (waitCount > 0) {
			L.d(this,"check","CheckNetworkStatePolicy","Network is connected! waitDuration = "+waitDuration + " waitCount = "+waitCount);
		}
	}
}
