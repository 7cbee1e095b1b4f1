package com.zaltatro.android.kuqun.emotion;

/**
 * Posted when the emotion pannels changed, so that the tabs are built again.
 */
public class EmotionUpdateEvent {
}
