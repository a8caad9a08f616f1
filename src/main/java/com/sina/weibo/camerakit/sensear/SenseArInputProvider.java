/*
 * Contract for supplying per-frame human-action detection results and a frame size to the AR
 * effect; provideInput returns a wrapper that holds the detection.
 */
package com.sina.weibo.camerakit.sensear;

import android.graphics.Point;

import com.sensetime.stmobile.model.STHumanAction;

public interface SenseArInputProvider {
	
	Point getSize(int viewWidth, int viewHeight);
	
	SenseARCVInput provideInput(int viewWidth, int viewHeight, int orientation);

	void release();

	class SenseARCVInput {
        public STHumanAction stHumanAction;
	}
}
