/*
 * Interface for an effect that spawns particles at points and draws them each frame through a
 * PetalDrawer.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.particle;

import android.graphics.Canvas;

public interface ParticleEffect {
   void spawn(float x, float y);

   void draw(Canvas canvas, long currentTime, PetalDrawer drawer);

   boolean hasParticles();

   void setOrigin(float x, float y);
}
