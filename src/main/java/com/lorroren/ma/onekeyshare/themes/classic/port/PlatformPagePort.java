package com.lorroren.ma.onekeyshare.themes.classic.port;

import com.lorroren.ma.onekeyshare.OnekeyShareThemeImpl;
import com.lorroren.ma.onekeyshare.themes.classic.PlatformPage;
import com.lorroren.ma.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	/**
	 * Orientation is requested before super.onCreate so the page is built in portrait.
	 */
	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterPort(PlatformPagePort.this, cells);
	}

}
