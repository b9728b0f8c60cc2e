/*
 * Background supplier that passes the given User to the user service's updateUser and returns its
 * Boolean; get never reads the ProfileEditView owner.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.User;
import com.norvavel.rendabex.ui.AbsView;
import com.norvavel.rendabex.ui.ProfileEditView;

public class UserUpdateLoader implements AbsView.ResultSupplier<Boolean> {
	final ProfileEditView owner;
	private final User user;

	public UserUpdateLoader(ProfileEditView owner, User user) {
		this.owner = owner;
		this.user = user;
	}

	@Override
	public Boolean get() {
		return Apis.getInstance().getUserService().updateUser(user);
	}
}
