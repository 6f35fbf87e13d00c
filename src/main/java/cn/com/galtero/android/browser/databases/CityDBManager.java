/*
 * Stores and reads a province-and-city list through the app's content provider, using separate
 * province and city tables. addProvinceCitys wipes both tables, then turns each Province and its
 * nested City objects into insert operations that run together in one applyBatch call. getProvince
 * reads every province row and, for each one, runs a second query for the cities whose provinceId
 * matches, so the object tree written by addProvinceCitys is rebuilt on read. The cursor readers
 * and the ContentValues builders share one column mapping, in which exp1 holds the letter of a
 * province or city. Failures are logged or printed and never thrown, so callers see null, empty or
 * false results instead.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:城市接口类
 * <p/>
 */
public class CityDBManager {
    /**
     * Tag used for every log line of this class.
     */
    private static final String TAG = CityDBManager.class.getSimpleName();

    /**
     * Single shared instance, created lazily by getInstance and kept for the life of the process
     * along with the Context it was given.
     */
    public static CityDBManager instance = null;

    private Context mContext = null;

    private CityDBManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same object whatever context
     * they pass.
     */
    public static CityDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new CityDBManager(context);
        }
        return instance;
    }

    @Deprecated
    private void addCitys(List<City> citys) {
        try {
            new ArrayList<ContentProviderOperation>();
        } catch (Exception ex) {
            Logs.e(TAG, "addCitys ex = " + ex.toString());
        }
    }

    /**
     * A null or empty list returns at once and leaves the stored data untouched.
     */
    public void addProvinceCitys(List<Province> citys) {
        if (citys != null && !citys.isEmpty()) {
            try {
                // The two deletes run as their own calls before the batch, so if applyBatch then
                // fails the tables are left empty.
                clearProvinceCitys();

                // Operations are queued province first, then that province's cities; for two
                // provinces with three cities each the batch holds 8 inserts.
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (Province city : citys) {
                    ContentValues values = getProvinceValues(city);
                    if (values != null) {
                        ops.add(ContentProviderOperation.newInsert(CityDB.ProvinceTB.CONTENT_URI).withValues(values)
                                .build());
                    }

                    // A province with a null or empty city list still gets its own row.
                    if (city.getCitys() != null && !city.getCitys().isEmpty()) {
                        for (City cityTemp : city.getCitys()) {
                            ContentValues valuesTemp = getCityValues(cityTemp);
                            if (valuesTemp != null) {
                                ops.add(ContentProviderOperation.newInsert(CityDB.CityTB.CONTENT_URI)
                                        .withValues(valuesTemp).build());
                            }
                        }
                    }
                }
                Logs.i(TAG, "addProvinceCitys ops.size = " + ops.size());
                // All queued inserts go to the provider as one batch under DBTable.AUTHORITY.
                ContentProviderResult[] results = mContext.getContentResolver().applyBatch(DBTable.AUTHORITY, ops);
                Logs.i(TAG, "results " + (results == null ? 0 : results.length));
            } catch (Exception ex) {
                Logs.e(TAG, "addCitys ex = " + ex.toString());
            }
        }
    }

    /**
     * Returns null, not an empty list, when the province table has no rows or the query fails.
     */
    public List<Province> getProvince() {
        Cursor cursor = null;
        List<Province> proviceList = null;
        try {
            cursor = mContext.getContentResolver().query(CityDB.ProvinceTB.CONTENT_URI,
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                proviceList = new ArrayList<Province>();

                while (!cursor.isAfterLast()) {
                    Province provice = getProvinceFromCuror(cursor);
                    // Runs one extra city query per province; the province's city list is null
                    // when it has no city rows.
                    provice.setCitys(getCityByProvId(provice.getProvId()));
                    proviceList.add(provice);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return proviceList;
    }

    /**
     * 判断是否有省市级别数据
     */
    public boolean isExistProvince() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(CityDB.ProvinceTB.CONTENT_URI,
                    null, null, null, null);
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 获得省份ID
     */
    public String getProIdByProName(String provName) {
        Cursor cursor = null;
        String proId = "";
        try {
            String searchStr = "provinceName = ?";
            cursor = mContext.getContentResolver().query(
                    CityDB.ProvinceTB.CONTENT_URI, null, searchStr, new String[]{provName}, null);
            // Only the first matching row is read; with no match the empty string set above is
            // returned.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    Province province = getProvinceFromCuror(cursor);
                    proId = province.getProvId();
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return proId;
    }

    /**
     * Returns null when the province has no city rows, and getProvince stores that null as the
     * city list.
     */
    private List<City> getCityByProvId(String provId) {
        Cursor cursor = null;
        List<City> proviceCityList = null;
        try {
            String searchStr = "provinceId = " + provId;
            cursor = mContext.getContentResolver().query(CityDB.CityTB.CONTENT_URI, null, searchStr, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                City city = new City();
                proviceCityList = new ArrayList<City>();
                while (!cursor.isAfterLast()) {
                    city = getCityFromCuror(cursor);
                    proviceCityList.add(city);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return proviceCityList;
    }

    /**
     * Fills a Province from the cursor's current row without moving it; if a column lookup throws,
     * the fields already set stay and the rest are left unset.
     */
    private Province getProvinceFromCuror(Cursor cursor) {
        Province province = new Province();
        try {
            String proid = cursor.getString(cursor
                    .getColumnIndex("provinceId"));
            String provName = cursor.getString(cursor
                    .getColumnIndex("provinceName"));
            String letter = cursor.getString(cursor
                    .getColumnIndex("exp1"));

            province.setProvId(proid);
            province.setProvName(provName);
            province.setLetter(letter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return province;
    }

    /**
     * Follows the same pattern as getProvinceFromCuror, reading the two province columns plus
     * cityId and cityName from a city table row.
     */
    private City getCityFromCuror(Cursor cursor) {
        City city = new City();
        try {
            String proid = cursor.getString(cursor
                    .getColumnIndex("provinceId"));
            String provName = cursor.getString(cursor
                    .getColumnIndex("provinceName"));
            String cityId = cursor.getString(cursor
                    .getColumnIndex("cityId"));
            String cityName = cursor.getString(cursor
                    .getColumnIndex("cityName"));
            String letter = cursor
                    .getString(cursor.getColumnIndex("exp1"));

            city.setProvId(proid);
            city.setProvName(provName);
            city.setCityId(cityId);
            city.setCityName(cityName);
            city.setLetter(letter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * Column names here must match those read back in getProvinceFromCuror, since a province is
     * written and read through both.
     */
    private ContentValues getProvinceValues(Province province) {
        ContentValues values = new ContentValues();
        values.put("provinceId", province.getProvId());
        values.put("provinceName", province.getProvName());
        values.put("exp1", province.getLetter());
        return values;
    }

    /**
     * Each city row also copies its province id and name, and getCityByProvId filters on that
     * provinceId.
     */
    private ContentValues getCityValues(City city) {
        ContentValues values = new ContentValues();
        values.put("provinceId", city.getProvId());
        values.put("provinceName", city.getProvName());
        values.put("cityId", city.getCityId());
        values.put("cityName", city.getCityName());
        values.put("exp1", city.getLetter());
        return values;
    }

    /**
     * Provinces are cleared before cities; each delete catches its own exception, so a failure in
     * the first does not stop the second.
     */
    private void clearProvinceCitys() {
        clearProvince();
        clearCitys();
    }

    private void clearProvince() {
        try {

            int count = mContext.getContentResolver().delete(CityDB.ProvinceTB.CONTENT_URI, null, null);
            Logs.d(TAG, "clearProvince count = " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void clearCitys() {
        try {

            int count = mContext.getContentResolver().delete(CityDB.CityTB.CONTENT_URI, null, null);
            Logs.d(TAG, "clearCitys count = " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the city rows of one province, leaving the province table as it is.
     */
    private void clearCitysByProvId(String provCode) {
        try {
            String where = "provinceId = " + provCode;
            int count = mContext.getContentResolver().delete(CityDB.CityTB.CONTENT_URI, where, null);
            Logs.d(TAG, "clearCitys count = " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
