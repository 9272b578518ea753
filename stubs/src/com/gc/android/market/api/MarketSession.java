/*
 * Stand-in for the market API's session, whose library is not served here and whose server no
 * longer answers. It answers from a catalog of listings, stubs/market-catalog.properties unless the
 * system property market.catalog names another file: per package, "<package>.creator", ".rating",
 * ".ratingsCount", ".email", ".website" and ".description"; a package without a creator is not
 * listed.
 */
package com.gc.android.market.api;

import com.gc.android.market.api.model.Market;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MarketSession {

	public interface Callback<T> {
		void onResult(Market.ResponseContext context, T response);
	}

	private final List<Market.AppsRequest> requests=new ArrayList<Market.AppsRequest>();
	private final List<Callback<Market.AppsResponse>> callbacks=new ArrayList<Callback<Market.AppsResponse>>();
	private String androidId;
	private String authSubToken;

	public MarketSession(boolean secure) {
	}

	public void setAndroidId(String androidId) {
		this.androidId=androidId;
	}

	public void setAuthSubToken(String authSubToken) {
		this.authSubToken=authSubToken;
	}

	/** Queues the request; flush sends it. */
	public void append(Market.AppsRequest request, Callback<Market.AppsResponse> callback) {
		requests.add(request);
		callbacks.add(callback);
	}

	/** Answers each queued request through its callback, then empties the queue. */
	public void flush() {
		if (androidId==null || authSubToken==null) {
			throw new RuntimeException("Request refused: the session has no android id or token");
		}
		Properties catalog=new Properties();
		try (Reader in=new InputStreamReader(new FileInputStream(
				System.getProperty("market.catalog", "stubs/market-catalog.properties")), StandardCharsets.UTF_8)) {
			catalog.load(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		try {
			for (int i=0; i<requests.size(); i++) {
				callbacks.get(i).onResult(new Market.ResponseContext(), answer(requests.get(i), catalog));
			}
		} finally {
			requests.clear();
			callbacks.clear();
		}
	}

	private static Market.AppsResponse answer(Market.AppsRequest request, Properties catalog) {
		List<Market.App> apps=new ArrayList<Market.App>();
		String query=request.getQuery();
		String p=query.startsWith("pname:")?query.substring(6)+".":null;
		if (p!=null && catalog.getProperty(p+"creator")!=null) {
			Market.App.ExtendedInfo info=request.getWithExtendedInfo()
					? new Market.App.ExtendedInfo(catalog.getProperty(p+"email"),
							catalog.getProperty(p+"website"), catalog.getProperty(p+"description"))
					: new Market.App.ExtendedInfo(null, null, null);
			apps.add(new Market.App(catalog.getProperty(p+"creator"), catalog.getProperty(p+"rating"),
					Integer.parseInt(catalog.getProperty(p+"ratingsCount", "0")), info));
		}
		int from=Math.min(request.getStartIndex(), apps.size());
		int to=Math.min(from+request.getEntriesCount(), apps.size());
		return new Market.AppsResponse(apps.subList(from, to));
	}
}
