/*
 * Drives the car impression screens against the ClubServer rule, which serves canned JSON or HTML
 * for each URL and records every request with its query. open() seeds the hot brand, brand list
 * and series responses, builds the brand screen and polls until both brand lists are filled;
 * serials() polls the series list until it holds an exact row count. The tests then tap rows or
 * call a page's link hook and check the started intents and the recorded queries. The price test
 * chains these steps in a fixed order: series page, price form, model list, thanks dialog, then a
 * second form request.
 */
package cn.com.galtero.android.browser.module.carimpression;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * Car impressions — hot brands and the brand list load, a brand opens its series (in sale or all),
 * and a series opens its impression page, which asks the lowest price.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class CarImpressionTest {

	/**
	 * A fresh server for each test, so the responses and request lists of one test never reach the
	 * next.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	private CarImpressionActivity open() throws Exception {
		// The single hot brand has id 2, which is the bid the hot brand test expects in the series
		// query.
		server.put(HttpURLs.HOT_CAR_BRAND, "{\"brands\":[{\"id\":\"2\",\"name\":\"宝马\",\"logo\":\"\"}]}");
		// The first section holds no brands, so the only brand row in the list is id 1, the one
		// the first test taps.
		server.put(HttpURLs.CAR_BRAND, "{\"total\":1,\"sections\":[{\"index\":\"热\",\"brands\":[]},"
				+ "{\"index\":\"A\",\"brands\":[{\"id\":1,\"name\":\"奥迪\",\"letter\":\"A\",\"logo\":\"\"}]}]}");
		// The same two-series response answers every brand; the tests expect one row in the
		// default in-sale view and both rows under 全部.
		server.put(HttpURLs.GET_CAR_SERIES_URL, "{\"manufacturers\":[{\"name\":\"一汽-大众奥迪\",\"serials\":["
				+ "{\"id\":3996,\"name\":\"奥迪A4L\",\"sellStatus\":3,\"priceRange\":\"30-40万\",\"isNew\":0,\"photo\":\"\"},"
				+ "{\"id\":18,\"name\":\"奥迪100\",\"sellStatus\":1,\"priceRange\":\"\",\"isNew\":0,\"photo\":\"\"}]}]}");
		// setup() runs the activity through create, start and resume, so both brand loads start
		// here.
		final CarImpressionActivity screen = Robolectric.buildActivity(CarImpressionActivity.class).setup().get();
		final ListView brands = (ListView) screen.findViewById(R.id.brand_pinnedheaderlistview);
		final GridView hot = (GridView) screen.findViewById(R.id.hot_brand_gridview);
		// The loads finish asynchronously, so the test polls rather than reading the lists
		// straight after setup.
		waitUntil("brands", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCount() includes header views, so a count above the header count means at
				// least one brand row has arrived; the grid must hold exactly the one hot brand.
				return brands.getCount() > brands.getHeaderViewsCount() && hot.getCount() == 1;
			}
		});
		return screen;
	}

	/**
	 * The match is exact, so waiting for 2 fails if the list stays at 1 or grows past 2.
	 */
	private static ListView serials(final CarImpressionActivity screen, final int rows) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.car_serial_pinnedheaderlistview);
		waitUntil(rows + " series", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	/** A brand opens its series in sale; 全部 adds the ones no longer sold; a series opens its page. */
	@Test
	public void brandSeriesAndImpressionPage() throws Exception {
		CarImpressionActivity screen = open();
		ListView brands = (ListView) screen.findViewById(R.id.brand_pinnedheaderlistview);
		// Header views take the first positions, so this is the position of the first real row,
		// the brand with id 1.
		int row = brands.getHeaderViewsCount();
		brands.performItemClick(brands.getChildAt(row), row, row);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.car_serial_sliding).getVisibility());
		ListView serials = serials(screen, 1);
		// Only the first recorded series request is checked; it must carry the id of the tapped
		// brand.
		assertTrue(server.requests(HttpURLs.GET_CAR_SERIES_URL).get(0).query.contains("bid=1"));

		screen.findViewById(R.id.all).performClick();
		serials = serials(screen, 2);

		// In the 全部 view the first row is the 3996 series, as the two extras asserted below show.
		serials.performItemClick(null, 0, 0);
		Intent detail = nextStarted(screen, CarImpressionDetailActivity.class);
		assertEquals(3996, detail.getIntExtra("carSerialId", 0));
		assertEquals("奥迪A4L", detail.getStringExtra("carSerialName"));
	}

	/** A hot brand opens the series of that brand; back closes the series layer before leaving. */
	@Test
	public void hotBrandOpensItsSeriesAndBackClosesTheLayer() throws Exception {
		CarImpressionActivity screen = open();
		GridView hot = (GridView) screen.findViewById(R.id.hot_brand_gridview);
		// Position 0 is the only hot brand, id 2.
		hot.performItemClick(null, 0, 0);
		// the filter stays on 全部 until a brand of the list is chosen
		serials(screen, 2);
		assertTrue(server.requests(HttpURLs.GET_CAR_SERIES_URL).get(0).query.contains("bid=2"));

		// The first back only closes the series layer; only the second one finishes the screen.
		screen.onBackPressed();
		assertTrue(!screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	/** A series page's 询底价 link opens the price form for the user's city; a sent form is thanked and remembered. */
	@Test
	public void seriesPageAsksTheLowestPrice() throws Exception {
		// Logs in against the same server; the form query assertions further down expect province
		// 广东 and city 广州.
		Login.in(server);
		// The series page is served at the detail URL plus the series id and ".html", and its only
		// link uses the ask-price scheme that the detail screen's client handles.
		server.put(HttpURLs.CAR_IMPRESSION_DETAIL + "3996.html", "<html><body><a href=\"pcautoclub://auto-ask-price/\">询底价</a></body></html>");
		// The form is registered under the URL with its query cut off, because the server keys by
		// path and keeps the query on each recorded request.
		String form = HttpURLs.URL_QUERY_LOWPRICE.substring(0, HttpURLs.URL_QUERY_LOWPRICE.indexOf('?'));
		// The car list sits in a script comment between the meta markers; the model list later
		// shows its single model.
		server.put(form, "<html><body>询价表单<script>/*@_HTML_META_START_{\"cars\":[{\"title\":\"2024款\",\"data\":[{\"id\":7,\"title\":\"2.0T 豪华型\"}]}]}_HTML_META_END_@*/</script></body></html>");
		Intent series = new Intent().putExtra("carSerialId", 3996).putExtra("carSerialName", "奥迪A4L");
		CarImpressionDetailActivity detail = Robolectric.buildActivity(CarImpressionDetailActivity.class, series).setup().get();
		WebView page = (WebView) detail.findViewById(R.id.main_webview);
		// Both checks are needed: the page must have been requested and the progress bar hidden
		// before the link hook is called.
		waitUntil("the series page", () -> !server.requests(HttpURLs.CAR_IMPRESSION_DETAIL + "3996.html").isEmpty()
				&& detail.findViewById(R.id.app_progressbar).getVisibility() == View.GONE);
		// Calls the client's URL hook directly with the link's URL, which is what a tap on the
		// link would pass.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pcautoclub://auto-ask-price/");
		Intent ask = nextStarted(detail, QueryLowPriceActivity.class);
		// The series id travels on as a String, though the detail screen received it as an int.
		assertEquals("3996", ask.getStringExtra("seriesId"));

		QueryLowPriceActivity price = Robolectric.buildActivity(QueryLowPriceActivity.class, ask).setup().get();
		waitUntil("the form", () -> server.requests(form).size() == 1);
		// The query is decoded first because the Chinese province and city names travel
		// URL-encoded.
		String query = URLDecoder.decode(server.requests(form).get(0).query, "UTF-8");
		assertTrue(query, query.contains("provinceName=广东") && query.contains("cityName=广州") && query.contains("serialId=3996"));

		WebView formView = (WebView) price.findViewById(R.id.carseries_query_lowprice_webview);
		shadowOf(formView).getWebViewClient().shouldOverrideUrlLoading(formView, "pcautoclub://choose-car");
		CarModelPriceListActivity models = Robolectric.buildActivity(CarModelPriceListActivity.class, nextStarted(price, CarModelPriceListActivity.class)).setup().get();
		ListView modelList = (ListView) models.findViewById(R.id.car_model_price_list_activity_listview);
		// Exactly one row, the one model from the form's embedded car list.
		assertEquals(1, modelList.getCount());
		modelList.performItemClick(null, 0, 0);
		assertTrue(models.isFinishing());
		// A URL carrying result=1 counts as a sent form and brings up the thanks dialog.
		shadowOf(formView).getWebViewClient().shouldOverrideUrlLoading(formView, "http://m.carsite.example/done?result=1&name=张三&tel=13800138000");
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) thanks.findViewById(R.id.bargain_dialog_message)).getText().toString().startsWith("恭喜您，询价成功"));
		thanks.findViewById(R.id.bargain_dialog_Btn).performClick();
		assertTrue(price.isFinishing());

		// A second launch must request the form again, and its query must carry the name and phone
		// number sent the first time.
		Robolectric.buildActivity(QueryLowPriceActivity.class, ask).setup();
		waitUntil("the form again", () -> server.requests(form).size() == 2);
		query = URLDecoder.decode(server.requests(form).get(1).query, "UTF-8");
		assertTrue(query, query.contains("name=张三") && query.contains("tel=13800138000"));
	}
}
