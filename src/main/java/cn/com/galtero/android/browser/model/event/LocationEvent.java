/*
 * Holds a province name and a city name with no argument constructor, so both stay null until
 * their setters run, and readers must allow for null.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 定位城市改变
 * 
 */
public class LocationEvent {
	private String provinceName = null;
	private String cityName = null;

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
