/*
 * Background supplier that fetches the product list with the arguments 1 and "c04"; its result
 * type matches what WarInfoCallback accepts, and get never reads the MainView owner.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.MainView;

public class WarInfoLoader implements AbsView.ResultSupplier<MoreProductListReader> {
	@Override
	public MoreProductListReader get() {
		return Apis.getInstance().getGamehallService().getMoreProductList(1, "c04");
	}

	final MainView owner;
	
	public WarInfoLoader(MainView owner) {
		this.owner = owner;
	}
}
