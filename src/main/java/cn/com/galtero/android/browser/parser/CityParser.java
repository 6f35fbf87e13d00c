/*
 * Converts an areas response into Province objects, each holding its own City list, through one
 * shared instance created on first use. Each city copies its province's id and name, so a City can
 * be used without the Province that holds it.
 */
package cn.com.galtero.android.browser.parser;

import android.content.Context;

import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityParser extends BaseParser
{
	private static final String TAG = CityParser.class.getSimpleName();
    private static CityParser instance = null;
	private Context mContext = null;

    public static CityParser getInstance()
    {
        // The instance is made on the first call and reused afterwards. The constructor is
        // private, so this method is the only way to get one.
        if (instance == null)
        {
            instance = new CityParser();
        }
        return instance;
    }

	private CityParser()
    {

	}

	public List<Province> parse(JSONObject root)
    {
        List<Province> list = null;
        
		try
        {
			if (root == null)
			{
				return null;
			}
			
			JSONArray ja = root.optJSONArray(AREAS_LABEL);
			// A missing or empty areas array returns null rather than an empty list.
			if (ja != null && ja.length() > 0)
			{
				list = new ArrayList<Province>();
				for (int i = 0; i < ja.length(); i++)
				{
					Province prov = new Province();
					
					JSONObject joa = ja.optJSONObject(i);
					prov.setProvId(joa.optString(AREACODE_LABEL));
					prov.setProvName(joa.optString(AREANAME_LABEL));
					prov.setLetter(joa.optString(AREAPY_LABEL));
					
					JSONArray jacitys = joa.optJSONArray(CITYS_LABEL);
					List<City> citys = null;
					// A province without cities gets a null city list, not an empty one.
					if (null != jacitys && jacitys.length() > 0)
					{
						citys = new ArrayList<City>();
						for(int j=0; j < jacitys.length(); j++)
						{
							City city = new City();
							JSONObject joc = jacitys.optJSONObject(j);
							
							city.setProvId(prov.getProvId());
							city.setProvName(prov.getProvName());
							city.setCityId(joc.optString(CITYCODE_LABEL));
							city.setCityName(joc.optString(CITYNAME_LABEL));
							city.setLetter(joc.optString(CITYPY_LABEL));
							
							citys.add(city);
						}
					}
					prov.setCitys(citys);
					
					list.add(prov);
				}
			}
		}
        catch (Exception e)
        {
			Logs.e(TAG, "parse ex = " + e.toString());
			e.printStackTrace();
			// Any failure, such as a non-object element, discards provinces already parsed and
			// returns null.
			list = null;
		}

		return list;
	}
}
