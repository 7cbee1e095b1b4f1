package com.zaltatro.android.kuqun.emotion;

/**
 * Posted when the emotion pannels were put in a new order on the sort page.
 */
public class EmotionChangedEvent {
}
