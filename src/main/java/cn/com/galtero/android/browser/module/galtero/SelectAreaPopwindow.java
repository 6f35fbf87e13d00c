/*
 * Popup with two linked wheels for picking a province and then one of its cities, both loaded from
 * CityDBManager. The constructor inflates the layout, and initView, initData and setListener must
 * then run in that order, because initData fills the wheels that initView set up. Turning the
 * province wheel refills cityList from the chosen province and gives the city wheel a new adapter.
 * Turning the city wheel updates selectedCity. A tap on the popup's root view passes the current
 * pair to OnselectAreaListener and dismisses the popup.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.CityDBManager;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.wheel.AbOnWheelChangedListener;
import cn.com.galtero.android.common.widget.wheel.AbStringWheelAdapter;
import cn.com.galtero.android.common.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaPopwindow {

    public View view;
    public PopupWindow popupWindow;

    private WheelView wheelViewProvince;
    private WheelView wheelviewCity;

    private AbStringWheelAdapter provinceAdapter;
    private AbStringWheelAdapter cityAdapter;
    private Context context;

    /**
     * Names shown by the two wheels; cityList is cleared and refilled whenever the province
     * changes.
     */
    private List<String> provinceList = new ArrayList<String>();
    private List<String> cityList = new ArrayList<String>();

    private List<Province> provinces;
    /**
     * Cities of the currently selected province; the city wheel's indices point into this list.
     */
    private List<City> citys;

    private OnselectAreaListener onselectAreaListener;

    /**
     * The current selection is seeded with the first province and its first city, and selectedCity
     * is null for a province that has no cities.
     */
    private Province selectedProvince;
    private City selectedCity;

    public SelectAreaPopwindow(Context context) {

        this.context = context;
        view = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.popwindow_select_area_layout, null);
        popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // A background drawable is set because PopupWindow needs one to dismiss on outside touches
        // and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.pop_anim_bottom_up); // 动画效果

        initView();
        initData();
        setListener();
    }

    public void initView() {
        wheelViewProvince = (WheelView) view.findViewById(R.id.wheelview_province);
        wheelviewCity = (WheelView) view.findViewById(R.id.wheelview_city);
        wheelViewProvince.setCenterSelectDrawable(context.getResources().getDrawable(R.drawable.wheel_center_bg));
        wheelviewCity.setCenterSelectDrawable(context.getResources().getDrawable(R.drawable.wheel_center_bg));
        wheelViewProvince.setDrawCenterRect(true);
        wheelviewCity.setDrawCenterRect(true);
        wheelViewProvince.setCyclic(false);
        wheelviewCity.setCyclic(false);

        wheelViewProvince.setCurrentItem(0);
        wheelviewCity.setCurrentItem(0);

        // Screens from 480 to 720 pixels wide use size 25 and all other widths use 30.
        if (Env.screenWidth <= 720 && Env.screenWidth >= 480) {
            wheelViewProvince.setValueTextSize(25);
            wheelviewCity.setValueTextSize(25);
        } else {
            wheelViewProvince.setValueTextSize(30);
            wheelviewCity.setValueTextSize(30);
        }
    }

    public void setListener() {
        view.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is called only when a province exists, and selectedCity may still be
            // null. The popup is dismissed either way.
            if (selectedProvince != null && onselectAreaListener!=null) {
                onselectAreaListener.onSelectComplete(selectedProvince, selectedCity);
            }
            dismiss();
        }
    };

    public void initData() {
        initProvinceCitys();

        provinceAdapter = new AbStringWheelAdapter(provinceList);
        cityAdapter = new AbStringWheelAdapter(cityList);
        wheelViewProvince.setAdapter(provinceAdapter);
        wheelviewCity.setAdapter(cityAdapter);

        wheelViewProvince.addChangingListener(new AbOnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The city wheel is reset to index 0 first, so it does not keep an index from the
                // old province's longer list.
                wheelviewCity.setCurrentItem(0);

                refreshCitys(newValue);
                // A new adapter over the refilled cityList is needed so the wheel picks up the new
                // city names.
                cityAdapter = new AbStringWheelAdapter(cityList);
                wheelviewCity.setAdapter(cityAdapter);

            }
        });

        wheelviewCity.addChangingListener(new AbOnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue indexes the citys list of the current province, which refreshCitys
                // keeps in line with cityList.
                selectedCity = citys.get(newValue);
            }
        });

    }

    public void initProvinceCitys() {
        // Only the first province's cities are loaded at the start. Other provinces are read in
        // refreshCitys when the wheel moves.
        provinces = CityDBManager.getInstance(context).getProvince();
        if (provinces != null && provinces.size() > 0) {
            selectedProvince = provinces.get(0);
            for (Province province : provinces) {
                provinceList.add(province.getProvName());
            }
            citys = provinces.get(0).getCitys();
            if (citys != null && citys.size() > 0) {
                selectedCity = citys.get(0);
                for (City city : citys) {
                    cityList.add(city.getCityName());
                }

            } else {
                selectedCity = null;
            }
        }
    }

    /**
     * Province index 2 selects provinces.get(2), fills cityList from its cities and resets
     * selectedCity to the first city, or to null if there are none.
     */
    public void refreshCitys(int newValue) {
        cityList.clear();
        selectedProvince = provinces.get(newValue);
        if (selectedProvince != null) {
            citys = selectedProvince.getCitys();
            if (citys != null && citys.size() > 0) {
                selectedCity = citys.get(0);
                for (City city : citys) {
                    cityList.add(city.getCityName());
                }
            } else {
                selectedCity = null;
            }
        }
    }

    public void showAsDropDown(View view) {

        // Focus and outside touch are set after showing, and update() applies them to the popup
        // already on screen.
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // The context is cast to Activity to close the soft keyboard, so this class has to be
        // built with an Activity.
        SoftInputUtils.closedSoftInput((Activity) context);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface OnselectAreaListener {
        void onSelectComplete(Province selectedProvince, City selectedCity);
    }

    public OnselectAreaListener getOnselectAreaListener() {
        return onselectAreaListener;
    }

    public void setOnselectAreaListener(OnselectAreaListener onselectAreaListener) {
        this.onselectAreaListener = onselectAreaListener;
    }

}
