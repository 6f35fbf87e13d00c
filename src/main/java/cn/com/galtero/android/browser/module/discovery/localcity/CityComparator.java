/*
 * Orders items by their letter string; it casts both arguments to CityInfo, so it only works when
 * T is CityInfo and the letters are non-null.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import cn.com.galtero.android.browser.model.CityInfo;

import java.util.Comparator;

public class CityComparator<T> implements Comparator<T> {
	    
    @Override
	public int compare(T lhs, T rhs) {
		 CityInfo  ob1 = (CityInfo) lhs;
      	 CityInfo  ob2 = (CityInfo) rhs;
      	 String letterA = ob1.getLetter();
      	 String letterB = ob2.getLetter();
      	 return letterA.compareTo(letterB);
		} 
}
