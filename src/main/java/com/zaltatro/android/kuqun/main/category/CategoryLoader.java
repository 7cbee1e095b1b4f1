/*
 * Fetches the category list, made of groups that each carry labels, and turns the response into a
 * CategoryPage. loadCategories sends a GET with the platform and version through NetworkManager.
 * It then reads back the bytes the callback's setContext stored during that call and parses them
 * with CategoryParser. A page with non-empty groups and labels is also saved to the local cache as
 * raw bytes. The same callback times the request from onRequest to a 200 or 206 response and
 * reports the duration in onStop.
 */
package com.zaltatro.android.kuqun.main.category;

import android.content.Context;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkCallback;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.NetworkResponse;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.statistics.StatisticsUtil;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.framework.statistics.kpi.RequestTimeEvent;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CategoryLoader {

	private CategoryParser parser;
    private long requestStartTime;
    private long responseTime;
	private Context context;
	public CategoryLoader(Context context) {
		this.context = context;
		this.parser = new CategoryParser(context);
	}
	
	public CategoryPage loadCategories(){
		CategoryPage page = new CategoryPage();
        // The capacity of 2 matches the two parameters put below.
        Hashtable<String, Object> tabel = new Hashtable<String, Object>(2);
		tabel.put("plat", DeviceUtils.getPlatform(KGCommonApplication.getContext()));
		tabel.put("version", DeviceUtils.getVersion(KGCommonApplication.getContext()));

		ProtocolBase protocol = new CategoryProtocol();
        protocol.setParams(tabel);

		CategoryCallback callback = new CategoryCallback();
		NetworkManager networkManager = NetworkManager.getInstance();
		// A failed execute is only logged; the callback then holds no bytes, the parse yields
		// null, and the returned page is marked isFirstPage.
		try {
			networkManager.execute(protocol, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reads the bytes captured during execute, so it has to come after that call.
		callback.fillResult(page);
		return page;
	}
	
	private class CategoryCallback implements ResponseHandler<CategoryPage>, NetworkCallback {
		/**
		 * Keeps the last non-empty body; null or empty bodies never overwrite it.
		 */
		private byte[] responseBytes;
		
		@Override
		public void getResponseData(Object response) {
			CategoryPage page = (CategoryPage) response;
			fillResult(page);
		}

		@Override
		public void setContext(byte[] bytes) {
			if (bytes != null && bytes.length > 0) {
				responseBytes = bytes;
			}
		}

		@Override
		public NetworkResponse.ResponseType getResponseType() {
			return NetworkResponse.ResponseType.BYTE;
		}

		@Override
		public void onHeaderException(int i, String s, int j, Header[] aheader) {
		}

		@Override
		public void onContentException(int i, String s, int j, byte[] abyte0) {
		}

		@Override
		public void onRequest() {
            requestStartTime = System.currentTimeMillis();
		}

		@Override
		public void onResponse(int responseCode) {
            // Other codes leave responseTime at its earlier value (0 at first), which is before
            // requestStartTime, so onStop reports nothing.
            if (responseCode == 200 || responseCode == 206) {
                responseTime = System.currentTimeMillis();
            }

		}

		@Override
		public void onReadStart() {
		}

		@Override
		public void onReadEnd() {
		}

		@Override
		public void onStop() {
            // Reports only a positive gap. Example: a request at 1000 ms and a response at 1350 ms
            // report 350.
            if(responseTime - requestStartTime > 0){
                StatisticsUtil.report(new RequestTimeEvent(KGCommonApplication.getContext(), responseTime - requestStartTime));
            }
		}

		public void fillResult(CategoryPage page){
			CategoryPage categories = parser.parseCategories(responseBytes);
			if (categories != null) {

                // Only a response with at least one group and at least one label-map entry is
                // cached, so a valid but empty reply is never saved.
                if (categories.labelsByGroup != null && categories.labelsByGroup.size() > 0 && categories.groups != null && categories.groups.size() > 0) {
                    KuQunUtils.saveCache(context, context.getString(R.string.prefernce_catalog), responseBytes);
                }

				page.groups = categories.groups;
				page.labelsByGroup = categories.labelsByGroup;
			} else {
				// The parser returned null because there were no bytes, the status was 0 or the
				// JSON was malformed; groups and labelsByGroup stay unset.
				page.isFirstPage = true;
			}
		}
	}
	
	private class CategoryProtocol extends ProtocolBase{

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.KUQUN_CATEGORY_LIST;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "CategoryFragment";
		}
		
	}

}
