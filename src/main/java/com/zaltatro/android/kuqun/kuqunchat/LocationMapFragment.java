/*
 * Shows one location message from the fragment arguments. onCreateView only inflates the layout,
 * and onViewCreated reads the KuqunLocationInfo stored under "info" and fills the address,
 * coordinate and map image views from it.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.event2.KuqunLocationInfo;

/**
 * Shows a location message: the map image, the address and the coordinates. The location comes
 * in the arguments under "info".
 */
public class LocationMapFragment extends DelegateFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.kuqun_location_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or no "info" entry, the views keep what the layout holds.
        Bundle args = getArguments();
        KuqunLocationInfo info = args == null ? null : (KuqunLocationInfo) args.getSerializable("info");
        if (info == null) {
            return;
        }
        TextView addressView = (TextView) view.findViewById(R.id.kuqun_location_address);
        TextView coordinateView = (TextView) view.findViewById(R.id.kuqun_location_coordinate);
        ImageView mapView = (ImageView) view.findViewById(R.id.kuqun_location_image);
        // A title "Cafe" with address "1 Road" gives "Cafe\n1 Road"; a null or empty title shows
        // the address alone.
        addressView.setText(TextUtils.isEmpty(info.getTitle()) ? info.getAddress() : info.getTitle() + "\n" + info.getAddress());
        coordinateView.setText(info.getLatitude() + ", " + info.getLongitude());
        // A null or empty path leaves the image view as inflated. Glide ties the load to this
        // fragment's lifecycle.
        if (!TextUtils.isEmpty(info.getImagePath())) {
            Glide.with(this).load(info.getImagePath()).into(mapView);
        }
    }
}
