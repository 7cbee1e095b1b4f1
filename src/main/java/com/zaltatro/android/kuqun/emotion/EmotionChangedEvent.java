package com.zaltatro.android.kuqun.emotion;

/**
 * Posted when the emotion pannels were put in a new order on the sort page. It is an
 * EmotionUpdateEvent, so the room's input bar hears it and builds its tabs again.
 */
public class EmotionChangedEvent extends EmotionUpdateEvent {
}
