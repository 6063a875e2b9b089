package com.lorroren.ma.onekeyshare.themes.classic.land;

import com.lorroren.ma.onekeyshare.OnekeyShareThemeImpl;
import com.lorroren.ma.onekeyshare.themes.classic.PlatformPage;
import com.lorroren.ma.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	/**
	 * Orientation is requested before super.onCreate so the page is built in landscape.
	 */
	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterLand(PlatformPageLand.this, cells);
	}
	
}
