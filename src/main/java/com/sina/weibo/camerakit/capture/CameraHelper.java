/*
 * Turns touch positions and zoom factors into Camera2 region rectangles. The first getFocusRec
 * maps a display tap through the rotated, cropped preview into sensor active-array pixels and
 * returns one metering rectangle of weight 1000. The second maps a tap into the normalized
 * -1000..1000 space with a square sized from boundWidth. zoomSensor returns a centered crop of the
 * active array, and all three share clamp.
 */
package com.sina.weibo.camerakit.capture;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;

import com.sina.weibo.camerakit.utils.WBSize;

@SuppressLint({"MissingPermission", "NewApi"})
public class CameraHelper {

  // Caps x at max first, then raises it to min.
  private static int clamp(int x, int min, int max) {
    if (x > max) {
      return max;
    }
    return Math.max(x, min);
  }

  public static MeteringRectangle[] getFocusRec(WBSize previewSize, Rect realSize,
      int previewLongEdgeInPortrait, double displayX, double displayY, int displayWidth,
      int displayHeight) {
    previewSize.getWidth();
    previewSize.getHeight();

    // the preview is rotated relative to the display, so width and height are swapped
    int previewWidth = previewSize.getHeight();
    int previewHeight = previewSize.getWidth();

    double previewOffsetX = 0;
    double previewOffsetY = 0;
    double previewRatio = 1.0;
    // Aspect ratios compared by cross-multiplying, without division. E.g. sensor preview 1280x720
    // gives 720x1280 here; on a 1080x1920 display both products are 1382400, so the else branch
    // runs: ratio 1920/1280 = 1.5, offsetX (720 - 1080/1.5)/2 = 0, and a tap at (540, 960) becomes
    // x 360, y 640.
    if (previewHeight * displayWidth > previewWidth * displayHeight) {
      previewRatio = displayWidth * 1.0 / previewWidth;
      previewOffsetX = 0;
      previewOffsetY = (previewHeight - displayHeight / previewRatio) / 2;
    } else {
      previewRatio = displayHeight * 1.0 / previewHeight;
      previewOffsetY = 0;
      previewOffsetX = (previewWidth - displayWidth / previewRatio) / 2;
    }
    double x = displayX / previewRatio + previewOffsetX;
    double y = displayY / previewRatio + previewOffsetY;

    // Mirrors x across the preview's short side: 720 - 360 = 360.
    x = previewSize.getHeight() - x;

    int rectangleWidth = realSize.width();
    int rectangleHeight = realSize.height();

    double rectangleRatio = 1.0;
    double rectangleOffsetX = 0;
    double rectangleOffsetY = 0;

    // Fits the sensor-oriented preview into the active area. With a 4000x3000 area, 720*4000 =
    // 2880000 is less than 1280*3000 = 3840000, so ratio 4000/1280 = 3.125 and offsetY (3000 -
    // 720*3.125)/2 = 375.
    if (previewSize.getHeight() * rectangleWidth > previewSize.getWidth() * rectangleHeight) {
      rectangleRatio = rectangleHeight * 1.0 / previewSize.getHeight();
      rectangleOffsetX = (rectangleWidth - previewSize.getWidth() * rectangleRatio) / 2;
      rectangleOffsetY = 0;
    } else {
      rectangleRatio = rectangleWidth * 1.0 / previewSize.getWidth();
      rectangleOffsetY = (rectangleHeight - previewSize.getHeight() * rectangleRatio) / 2;
      rectangleOffsetX = 0;
    }
    // map the rotated preview point back into sensor orientation
    double nLeft = y * rectangleRatio + rectangleOffsetX + realSize.left;
    // Continuing the example: nLeft 640*3.125 = 2000, nTop 360*3.125 + 375 = 1500, the array's
    // center.
    double nTop = x * rectangleRatio + rectangleOffsetY + realSize.top;
    Rect area = new Rect();
    // A box of 5% of the active size on each side: 1800..2200 across, 1350..1650 down, clamped to
    // 0 through the array's width or height.
    area.left = clamp((int) (nLeft - realSize.width() * 0.05), 0, realSize.width());
    area.right = clamp((int) (nLeft + realSize.width() * 0.05), 0, realSize.width());
    area.top = clamp((int) (nTop - realSize.height() * 0.05), 0, realSize.height());
    area.bottom = clamp((int) (nTop + realSize.height() * 0.05), 0, realSize.height());

    MeteringRectangle[] rectangle = new MeteringRectangle[1];
    rectangle[0] = new MeteringRectangle(area, 1000);
    return rectangle;
  }

  public static Rect zoomSensor(CameraCharacteristics characteristics, float factor) {
    Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    int offset_x = rect.width() / 2;
    int offset_y = rect.height() / 2;
    // Factor 2 on a 4000x3000 array gives (1000, 750, 3000, 2250); factor 1 gives the whole array.
    int dx = (int) (rect.width() * 0.5F / factor);
    int dy = (int) (rect.height() * 0.5F / factor);
    return new Rect(offset_x - dx, offset_y - dy, offset_x + dx, offset_y + dy);
  }

  public static Rect getFocusRec(float x, float y,
      int width, int height, int sensorOrientation, float boundWidth) {
    // Square side in normalized units, e.g. boundWidth 1 gives 200.
    int focusArea = Float.valueOf(boundWidth * 200.0F).intValue();
    // touch coordinates are rotated into the sensor's [-1000, 1000] space
    int top = (int) (1000.0F - x / width * 2000.0F);
    int left = (int) (y / height * 2000.0F - 1000.0F);

    // A 270-degree sensor is mirrored on the left axis.
    if (sensorOrientation == 270) {
      left = -left;
    }
    // The start corner is clamped first and the end corner from it, so near an edge the square
    // shrinks instead of shifting: left 950 with side 200 gives 850..1000.
    int clampedLeft = clamp(left - focusArea / 2, -1000, 1000);
    int clampedTop = clamp(top - focusArea / 2, -1000, 1000);

    final RectF targetFocusRect = new RectF(
        clampedLeft,
        clampedTop,
        clamp(clampedLeft + focusArea, -1000, 1000),
        clamp(clampedTop + focusArea, -1000, 1000));

    return new Rect(Math.round(targetFocusRect.left),
        Math.round(targetFocusRect.top),
        Math.round(targetFocusRect.right),
        Math.round(targetFocusRect.bottom));
  }
}
