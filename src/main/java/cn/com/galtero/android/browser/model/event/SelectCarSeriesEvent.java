/*
 * Event pairing a chosen CarBrand.CarBrandB with a chosen CarSerialList.CarSerialListB. Both
 * references are stored exactly as given, and nothing checks that the series belongs to the brand.
 * Either one can later be replaced through its setter.
 */
package cn.com.galtero.android.browser.model.event;

import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarSerialList;

public class SelectCarSeriesEvent {

    private CarBrand.CarBrandB selectedCarbrand;
    private CarSerialList.CarSerialListB selectedCarseries;

    /**
     * Neither argument is checked, so either field may be null.
     */
    public SelectCarSeriesEvent(CarBrand.CarBrandB selectedCarbrand, CarSerialList.CarSerialListB selectedCarseries){

        this.selectedCarbrand = selectedCarbrand;
        this.selectedCarseries = selectedCarseries;
    }

    public CarBrand.CarBrandB getSelectedCarbrand() {
        return selectedCarbrand;
    }

    public void setSelectedCarbrand(CarBrand.CarBrandB selectedCarbrand) {
        this.selectedCarbrand = selectedCarbrand;
    }

    public CarSerialList.CarSerialListB getSelectedCarseries() {
        return selectedCarseries;
    }

    public void setSelectedCarseries(CarSerialList.CarSerialListB selectedCarseries) {
        this.selectedCarseries = selectedCarseries;
    }
}
