/*
 * Runs when a charge completes: it shows a notice on the game reached through listener.owner, then
 * refreshes that game once the notice is closed.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.ui.AbsView;

public class ChargeSuccessCallback implements ActionCallback {

    final ChargeClickListener listener;

	public ChargeSuccessCallback(ChargeClickListener chargeClickListener) {
		this.listener = chargeClickListener;
	}

    @Override
    public void onDone() {
                // The 3 and false arguments are passed to AbsView.Notice and its show method as
                // they stand.
                new AbsView.Notice("充豆已成功，存在延时现象，稍候请打开个人资料查看结果", 3).show(listener.owner.game, false, new AbsView.Notice.Callback() {
                	final ChargeSuccessCallback success;
                	
                	{
                		// The initializer captures the outer callback so onClose can follow the
                		// listener and owner chain back to the game.
                		this.success = ChargeSuccessCallback.this;
                	}
					
					@Override
					public void onClose() {
						success.listener.owner.game.refresh();
					}
				});
            }
    
}
