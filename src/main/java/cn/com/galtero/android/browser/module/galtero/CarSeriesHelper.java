/*
 * Loads the car brand tree from a bundled config file, and parses car series JSON, into two-level
 * models: sections holding brands, and manufacturers holding series. Parsing builds new model
 * objects with the org.json opt getters, so a missing key gives an empty string or 0 instead of an
 * exception, and most string fields are trimmed. The flatten helpers walk a parsed tree in order
 * and gather its leaf items into one list. getAlphatbetList gathers the section indexes from the
 * same tree. All methods are static and keep no state.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Context;

import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarBrand.CarBrandA;
import cn.com.galtero.android.browser.model.CarBrand.CarBrandB;
import cn.com.galtero.android.browser.model.CarSerialList;
import cn.com.galtero.android.browser.model.CarSerialList.CarSerialListA;
import cn.com.galtero.android.browser.model.CarSerialList.CarSerialListB;
import cn.com.galtero.android.browser.utils.InternalConfigUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarSeriesHelper {
	/**
	 * Name of the config file passed to InternalConfigUtil; getCarBrandDataList(Context) reads
	 * only this file.
	 */
	public static final String BRAND_CONFIG = "brand.config";

	 // 获取所有品牌的数据列表
    public static CarBrand getCarBrandDataList(Context context) {
    	// Stays null when context is null or the read throws IOException, so callers must check
    	// for null; the flatten helpers accept that null and return an empty list.
    	CarBrand result = null;
        if (context != null) {
        	JSONObject jsonObject;
			try {
				jsonObject = InternalConfigUtil.getJsonObjectByFile(context, BRAND_CONFIG);
				result = getCarBrandJsonData(jsonObject);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return result;
    }
    
    /**
     * Builds a CarBrand from {total, sections:[{index, rowNum, brands:[...]}]}; returns null only
     * when the object is null.
     */
    private static CarBrand getCarBrandJsonData(JSONObject object) {
		CarBrand carBrand = null;
		if(object != null) {
		 carBrand = new CarBrand();
		 
		 carBrand.setTotal(object.optInt("total"));
		 ArrayList<CarBrandA> carBrandAList = new ArrayList<CarBrandA>();
		 JSONArray sections = object.optJSONArray("sections");
		 if (sections != null) {
			int sectionsLen = sections.length();
			for (int i = 0; i < sectionsLen; i++) {
				JSONObject sectionsJsonObject = sections.optJSONObject(i);
				// Array entries that are not objects are skipped rather than turned into empty
				// sections.
				if(sectionsJsonObject != null) {
					CarBrandA carBrandA = new CarBrandA();
					carBrandA.setIndex(sectionsJsonObject.optString("index").trim());
					carBrandA.setRowNum(sectionsJsonObject.optInt("rowNum"));
					
					JSONArray brands = sectionsJsonObject.optJSONArray("brands");
					// Without a "brands" array the section is still added, but no brand list is
					// set on it.
					if(brands != null) {
						ArrayList<CarBrandB> carBrandBList = new ArrayList<CarBrandB>();
						int brandsLen = brands.length();
						for (int j = 0; j < brandsLen; j++) {
							JSONObject brandsJsonObject = brands.optJSONObject(j);
							if(brandsJsonObject != null) {
								 CarBrandB carBrandB = new CarBrandB();
								 
								 carBrandB.setHotSerial(brandsJsonObject.optString("hotSerial").trim());
								 carBrandB.setId(brandsJsonObject.optString("id").trim());
								 carBrandB.setName(brandsJsonObject.optString("name").trim());
								 carBrandB.setLogo(brandsJsonObject.optString("logo").trim());
								 // "letter" feeds both section and letter, so each brand carries
								 // its own grouping key; for example " A " gives section "A" and
								 // letter "A".
								 String letter = brandsJsonObject.optString("letter").trim();
								 carBrandB.setSection(letter);
								 carBrandB.setLetter(letter);
								 
								 carBrandBList.add(carBrandB);
							}
						}
						carBrandA.setCarBrandBList(carBrandBList);
					}
					carBrandAList.add(carBrandA);
				}
				// The section list is attached inside the loop, so it is set only when "sections"
				// has at least one element; with a missing or empty array the CarBrand never has
				// its list set here.
				carBrand.setCarBrandAList(carBrandAList);
			}
		 }
		}
		return carBrand;
	}
    
    // 获取所有分组下的品牌数据列表
    public static ArrayList<CarBrandB> getCarBrandDataList(CarBrand result) {
    	// Always returns a new list, possibly empty, holding the same CarBrandB objects as the
    	// tree in section order, then brand order, so changes to an item show up in both.
    	ArrayList<CarBrandB> dataList = new ArrayList<CarBrandB>();
    	if (result != null) {
             ArrayList<CarBrandA> carBrandAList = result.getCarBrandAList();
             if (carBrandAList != null && !carBrandAList.isEmpty()) {
                 int len1 = carBrandAList.size();
                 for (int i = 0; i < len1; i++) {
                	 ArrayList<CarBrandB> carBrandBList = carBrandAList.get(i).getCarBrandBList();
                     // Sections with a null or empty brand list add nothing, so the result can be
                     // shorter than total.
                     if (carBrandBList != null && !carBrandBList.isEmpty()) {
                         int len2 = carBrandBList.size();
                         for (int j = 0; j < len2; j++) {
                        	 dataList.add(carBrandBList.get(j));
                         }
                     }
                 }
             }
         }
    	return dataList;
    }
    
    // 获取所有品牌index的数据列表
    public static ArrayList<String> getAlphatbetList(CarBrand result) {
    	// One entry per section in tree order, including sections with no brands, so position i
    	// matches the i-th section, not a position in the flattened brand list.
    	ArrayList<String> dataList = new ArrayList<String>();
        if (result != null) {
            ArrayList<CarBrandA> carBrandAList = result.getCarBrandAList();
            if (carBrandAList != null && !carBrandAList.isEmpty()) {
                int len = carBrandAList.size();
                for (int i = 0; i < len; i++) {
                    dataList.add(carBrandAList.get(i).getIndex());
                }
            }
        }
		return dataList;
    }
    
    /**
     * Same walk as the brand flatten: series in manufacturer order, shared objects, and never a
     * null result.
     */
    public static ArrayList<CarSerialListB> getCarSerialDataList(CarSerialList result) {
    	ArrayList<CarSerialListB> dataList = new ArrayList<CarSerialList.CarSerialListB>();
    	if (result != null) {
             ArrayList<CarSerialListA> carSerialList = result.getCarSerialAList();
             if (carSerialList != null && !carSerialList.isEmpty()) {
                 int len1 = carSerialList.size();
                 for (int i = 0; i < len1; i++) {
                	 ArrayList<CarSerialListB> CarSerialListAlist = carSerialList.get(i).getCarSerialBList();
                     if (CarSerialListAlist != null && !CarSerialListAlist.isEmpty()) {
                         int len2 = CarSerialListAlist.size();
                         for (int j = 0; j < len2; j++) {
                        	 dataList.add(CarSerialListAlist.get(j));
                         }
                     }
                 }
             }
         }
    	return dataList;
    }
    
    /**
     * Parses {manufacturers:[{brandName, name, brandIntroduction, serials:[...]}]}; returns null
     * only for a null object, and the manufacturer list is set whenever the "manufacturers" array
     * is present, even if it is empty.
     */
    public static CarSerialList getCarSerialListJsonData(JSONObject object) {
    	CarSerialList carSerialList = null;
		if(object != null) {
			carSerialList = new CarSerialList();
			
			ArrayList<CarSerialListA> carSerialListAList = new ArrayList<CarSerialListA>();
			JSONArray manufacturers = object.optJSONArray("manufacturers");
			if(manufacturers != null) {
				int manufacturersLen = manufacturers.length();
				for (int i = 0; i < manufacturersLen; i++) {
					CarSerialListA carSerialListA = new CarSerialListA();
					
					JSONObject manufacturersJsonObject = manufacturers.optJSONObject(i);
					carSerialListA.setBrandName(manufacturersJsonObject.optString("brandName").trim());
					carSerialListA.setName(manufacturersJsonObject.optString("name").trim());
					carSerialListA.setBrandIntroduction(manufacturersJsonObject.optString("brandIntroduction").trim());
			
					JSONArray serials = manufacturersJsonObject.optJSONArray("serials");
					if(serials != null) {
						ArrayList<CarSerialListB> carSerialListBList = new ArrayList<CarSerialListB>();
						int serialsLen = serials.length();
						for (int j = 0; j < serialsLen; j++) {
							JSONObject serialsJsonObject = serials.optJSONObject(j);
							if(serialsJsonObject != null) {
								CarSerialListB carSerialListB = new CarSerialListB();
								
								// Each series takes its manufacturer's name as its section, so a
								// flat series list can still be grouped under manufacturer
								// headers.
								carSerialListB.setSection(carSerialListA.getName());
								carSerialListB.setId(serialsJsonObject.optString("id").trim());
								carSerialListB.setName(serialsJsonObject.optString("name").trim());
								carSerialListB.setKind(serialsJsonObject.optString("kind").trim());
								// Unlike the other strings, priceRange is not trimmed. Worked
								// cases: "" or "TBD" contains no digit and becomes "暂无报价", while
								// "10.5-20万" contains digits and is kept as it is.
								String price = serialsJsonObject.optString("priceRange");
								// 价格为空或不含数字时显示“暂无报价”
								if(price.equals("") || !price.matches(".*\\d.*")) {
									price = "暂无报价";
								}
								carSerialListB.setPriceRange(price);
								carSerialListB.setPhoto(serialsJsonObject.optString("photo").trim());
								// count falls back to 0 when the key is missing or its value is
								// not numeric.
								carSerialListB.setCount(serialsJsonObject.optInt("count"));
								
								carSerialListBList.add(carSerialListB);
							}
						}
						carSerialListA.setCarSerialBList(carSerialListBList);
					}
					carSerialListAList.add(carSerialListA);
				}
				carSerialList.setCarSerialAList(carSerialListAList);
			}
		}
		return carSerialList;
	}
}
