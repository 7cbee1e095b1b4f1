/*
 * A two-column drop-down for picking a location: the left list shows provinces, the right list
 * shows the cities of the province tapped on the left. bindData stores a CityEntity, and
 * prepareItems puts a placeholder province at the head whose cities are the data's ranges; on the
 * first bind it also moves the user's own province and city to second place. initLists then builds
 * both adapters over provinceItems and cityItems. Tapping a province only refills the right list,
 * while tapping a city confirms the province and reports the choice to the listener, either as a
 * province name with a code or, under the placeholder, as a numeric range. onShow sizes the view
 * and restores the last confirmed province.
 */
package com.zaltatro.android.kuqun.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.common.widget.DropDownContent;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.discovery.adapter.BaseSelectAdapter;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.search.adapter.CityListAdapter;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;

public class ViewLocation extends LinearLayout implements DropDownContent, SkinUpdatable {
    private CityEntity cityData;
    private CityListAdapter cityAdapter;
    /**
     * Rows of the right-hand list, refilled in place by setChilds and handed to the city adapter.
     */
    private ArrayList<CityEntity.CityItem> cityItems = new ArrayList();
    private OnLocationSelectListener selectListener;
    /**
     * Copy of cityData.provinces taken in prepareItems. Clicks index this list while
     * setRightAdapterData indexes cityData.provinces, so the two only line up while
     * cityData.provinces is not changed afterwards.
     */
    private ArrayList<CityEntity.CityItem> provinceItems = new ArrayList();
    private ListView provinceList;
    private ListView cityList;
    private CityListAdapter provinceAdapter;
    private Context context;
    /**
     * selectedProvince follows taps on the left list. confirmedProvince changes only when a city
     * is picked with a listener set, and onShow resets selectedProvince to it, so a province
     * browsed but not confirmed is dropped.
     */
    private int selectedProvince = 0, confirmedProvince = 0, selectedCity = 0;
    /**
     * Pixel height from setHeight; zero makes onShow fall back to 200dp.
     */
    private int height;
    private String showText = "";
    /**
     * Placeholder province with code "0" and an empty name, inserted at index 0 of the province
     * list. The city click handler treats province index 0 as the range section.
     */
    private CityEntity.ProvinceBase emptyProvince = new CityEntity.ProvinceBase("0", "");
    /**
     * Set only once prepareItems has filled provinceItems; read by hasData.
     */
    private boolean initialized = false;
    private int selectedIndex;

    public interface OnLocationSelectListener {
        void onProvinceCitySelected(String name, String code);

        void onCitySelected(String name);

        void onCodeSelected(long code);

    }

    public ViewLocation(Context context) {
        super(context);
        // Kept for the adapters and for KuQunUtils.getTopOffset in setHeight.
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.av5,
                this, true);
    }


    /**
     * Rebuilds provinceItems from cityData, clearing it first. It returns early when there is no
     * data or the province list already holds the placeholder (by its equals), so the placeholder
     * is never inserted twice. In that early case provinceItems stays empty and initialized keeps
     * its old value.
     */
    public void prepareItems(boolean isFirst, String myCity) {
        provinceItems.clear();
        if (cityData == null || cityData.provinces == null || cityData.provinces.contains(emptyProvince)) {
            return;
        }
        //在列表头部加入占位省份
        emptyProvince.setCities(cityData.ranges);
        // This changes cityData.provinces itself, so every later index into it, including the
        // click positions, counts the placeholder as position 0.
        cityData.provinces.add(0, emptyProvince);
        // Locating runs only on the first bind; markStart and markEnd bracket it.
        if (isFirst) {
            KuQunUtils.markStart("");
            locateProvince(myCity);
            KuQunUtils.markEnd("");
        }
        provinceItems.addAll(cityData.provinces);
        initialized = true;
    }

    //按编码前两位找到所在省份并移到列表第二位，再定位城市
    private void locateProvince(String myCity) {
        if (!TextUtils.isEmpty(myCity)) {
            // substring throws StringIndexOutOfBoundsException when myCity has fewer than two
            // characters.
            String provinceCode = myCity.substring(0, 2);

            int position = -1;
            // The search starts at index 0, so the placeholder is compared too, and the first code
            // with the prefix wins. For example, myCity "440300" gives the prefix "44" and matches
            // the first province whose code starts with "44".
            for (int i = 0; i < cityData.provinces.size(); i++) {
                CityEntity.CityItem item = cityData.provinces.get(i);
                if (item != null && item.getCode().startsWith(provinceCode)) {
                    selectedIndex = i;
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                // Index 1 is the slot right after the placeholder, so a province already there is
                // left in place.
                if (position != 1) {
                    moveItemToTop(cityData.provinces, position);
                }
                // locateCity reads index 1, which holds the matched province after the move above.
                locateCity(myCity);
            }
        }
    }

    /**
     * Looks for the first city whose code starts with the first four characters of myCity, inside
     * the province now at index 1, and moves it to index 1 of that province's city list. A myCity
     * shorter than four characters makes substring throw.
     */
    private void locateCity(String myCity) {
        if (!TextUtils.isEmpty(myCity)) {
            myCity = myCity.substring(0, 4);

            int position = -1;
            CityEntity.ProvinceBase base = ((CityEntity.ProvinceBase) cityData.provinces.get(1));
            ArrayList<CityEntity.CityItem> list = base.getCities();
            for (int i = 0; i < list.size(); i++) {
                CityEntity.CityItem item = list.get(i);
                if (item != null && item.getCode().startsWith(myCity)) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                if (position != 1) {
                    moveItemToTop(list, position);
                }
            }
        }
    }

    /**
     * Moves the item at index to position 1, just after the head entry, by removing and
     * reinserting it; for example [A, B, C, D] with index 3 becomes [A, D, B, C]. If the removal
     * empties the list, the item goes back at 0. A null item is left where it is.
     */
    private void moveItemToTop(ArrayList<CityEntity.CityItem> items, int index) {
        CityEntity.CityItem item = items.get(index);
        if (item != null) {
            items.remove(index);
            if (items.size() == 0) {
                items.add(item);
            } else {
                items.add(1, item);
            }
        }
    }

    /**
     * Stores the data, prepares the province rows and rebuilds both lists. initLists reads
     * cityData.provinces.get(0), so data must hold a non-empty province list even when
     * prepareItems returns early.
     */
    public void bindData(CityEntity data, boolean isFirst, String myCity) {
        this.cityData = data;
        prepareItems(isFirst, myCity);
        initLists();
    }

    /**
     * Copies the items into cityItems rather than keeping the reference, so switching province
     * never alters the entity's own city list. A null argument leaves the list empty.
     */
    private void setChilds(ArrayList<CityEntity.CityItem> items) {
        cityItems.clear();
        if (items != null) {
            cityItems.addAll(items);
        }
    }

    /**
     * Derives a height that holds a whole number of rows. The space below the top offset is cut to
     * five sixths, rounded down to a multiple of the row height R.dimen.ji, and R.dimen.jh is
     * added. For example, height 1920, offset 120 and row height 96 give 1800 * 5 / 6 = 1500, then
     * 1500 / 96 = 15 rows, which is 1440 px plus jh.
     */
    public void setHeight(int height) {
        int minusHeight = KuQunUtils.getTopOffset(context);
        int mGroupHeight = (height - minusHeight) * 5 / 6;
        int groupItemheight = getResources().getDimensionPixelSize(R.dimen.ji);
        this.height = (mGroupHeight / groupItemheight) * groupItemheight + getResources().getDimensionPixelSize(R.dimen.jh);
        if (KGLog.DEBUG) {
            KGLog.debug("", "location : " + this.height);
        }
    }

    /**
     * Finds both ListViews in the inflated layout, wires the province and city adapters and their
     * click handlers, then scrolls both lists to the top. Each call builds new adapters.
     */
    private void initLists() {
        provinceList = (ListView) findViewById(R.id.pm);
        provinceAdapter = new CityListAdapter(context, provinceItems, false);
        provinceAdapter.setTextSize(14);
        provinceAdapter.setShowCheck(false);
        provinceList.setAdapter(provinceAdapter);
        provinceAdapter.restorePosition(0);
        provinceAdapter.setItemClickCallback(new BaseSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Clicks past the end of cityData.provinces are ignored. A province tap only
                // refills the right list and reports nothing to the listener.
                if (position < cityData.provinces.size()) {
                    selectedProvince = position;
                    setRightAdapterData(selectedProvince);
                }
            }
        });

        cityList = (ListView) findViewById(R.id.pn);
        // The right list starts with the placeholder's cities, which are the data's ranges.
        setChilds(((CityEntity.ProvinceBase) cityData.provinces.get(0)).getCities());
        cityAdapter = new CityListAdapter(context, cityItems, true);
        cityAdapter.setTextSize(14);
        cityList.setAdapter(cityAdapter);
        cityAdapter.setShowCheck(true);
        cityAdapter.restorePosition(0);
        cityAdapter.setItemClickCallback(new BaseSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                selectedCity = position;
                CityEntity.CityItem item = cityItems.get(selectedCity);
                if (item != null) {
                    showText = item.getName();
                    // Picking a city is the confirming step: only here does the province being
                    // browsed become confirmedProvince and get reported.
                    if (selectListener != null) {
                        confirmedProvince = selectedProvince;
                        // An empty city name falls back to the name of the province being browsed.
                        if (showText.equals("")) {
                            showText = provinceItems.get(selectedProvince).getName();
                        }
                        selectListener.onCitySelected(showText);
                        if (selectedProvince == 0 && selectedCity != 0) {
                            selectListener.onCitySelected("" + showText);
                        }
                        if (selectedProvince != 0) {
                            String province = provinceItems.get(selectedProvince).getName();
                            String code;
                            // City row 0 reports the province itself with the province's code. Any
                            // other row reports the province and city names joined without a
                            // separator, together with the city's code; for example, province "A"
                            // and city "B" give "AB".
                            if (selectedCity == 0) {
                                code = provinceItems.get(selectedProvince).getCode();
                                selectListener.onProvinceCitySelected(province, code);
                            } else {
                                code = item.getCode();
                                selectListener.onProvinceCitySelected(province + item.getName(), code);
                            }
                        } else {
                            // Under the placeholder, the row's range is reported as a number.
                            // Long.parseLong throws NumberFormatException when the range is null
                            // or not a decimal integer.
                            selectListener.onCodeSelected(Long.parseLong(item.getRange()));
                        }
                    }
                }
            }
        });

        scrollToTop();
    }

    public boolean hasData() {
        return initialized;
    }

    /**
     * Needs initLists to have run, since both ListView fields are null before that.
     */
    public void scrollToTop() {
        provinceList.setSelection(0);
        cityList.setSelection(0);
    }

    public String getShowText() {
        return showText;
    }

    public void setOnSelectListener(OnLocationSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void updateSkin() {
        applySkinColor();
        refreshDrawableState();
    }


    private void applySkinColor() {
        if (KGLog.DEBUG) {
            KGLog.debug("", "in refresh Color");
        }
        setBackgroundColor(SkinColorManager.getInstance().getColor(SkinColorKey.BACKGROUND));
    }

    @Override
    public void onHide() {

    }

    /**
     * Indexes cityData.provinces rather than provinceItems. The two match because provinceItems is
     * copied after the placeholder and any moved province are already in place.
     */
    private void setRightAdapterData(int position) {
        setChilds(((CityEntity.ProvinceBase) cityData.provinces.get(position)).getCities());
        cityAdapter.setItems(cityItems);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShow() {
        // The height is set and the browse is reset only when there are more than six provinces.
        // The height comes from setHeight, or is 200dp if setHeight was never called. With six or
        // fewer provinces, the current layout params are applied again unchanged.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (provinceItems != null && provinceItems.size() > 6) {
            if (this.height != 0) {
                // COMPLEX_UNIT_PX returns the value as is, so this is the pixel height from
                // setHeight.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, this.height,
                        getResources().getDisplayMetrics());
            } else {
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        200, getResources().getDisplayMetrics());
            }
            // The left list shows the last confirmed province again, and the right list is
            // refilled from it.
            provinceAdapter.selectPosition(confirmedProvince);
            selectedProvince = confirmedProvince;
            setRightAdapterData(confirmedProvince);
        }
        if (KGLog.DEBUG) {
            KGLog.debug("", "locaiton true  " + params.height);
        }
        setLayoutParams(params);
    }
}
