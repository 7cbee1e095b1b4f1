package com.zaltatro.android.kuqun.create;

import com.zaltatro.common.base.AbsFrameworkFragment;

import java.util.ArrayList;

/**
 * What the first create step holds: name, picture, place, tags, description and voice
 * introduction of the new group.
 */
public class KuqunCreateData {
    public String name;
    public String avatarUrl;
    public String description;
    public ArrayList<KuqunTagEntity> tags = new ArrayList<KuqunTagEntity>();
    /** Where the user is. */
    public double latitude;
    public double longitude;
    /** The place chosen for the group and its city. */
    public String poiName;
    public double poiLatitude;
    public double poiLongitude;
    public String city;
    /** The voice introduction: its address and length in seconds. */
    public String voiceUrl;
    public String voiceDuration;
    /** The page the create flow returns to. */
    public AbsFrameworkFragment lastFragment;
}
