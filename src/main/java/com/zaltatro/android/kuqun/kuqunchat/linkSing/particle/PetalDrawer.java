/*
 * Callback that paints one petal at a point with an alpha and a petal type; PetalEffect calls it
 * for each live petal on every frame.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.particle;

import android.graphics.Canvas;

public interface PetalDrawer {
   void drawPetal(Canvas canvas, float x, float y, float alpha, int petalType);
}
