package com.talrovik.batterysaverdoctorpower.activity;

import android.content.Context;

import com.talrovik.batterysaverdoctorpower.AnimatedView;

/**
 * Passes onAdLoaded() and onAdFailedToLoad(int) straight through to AnimatedView, and holds its
 * owning activity.
 */
class CleanProgressView extends AnimatedView {
	
	final CleanActivity activity;
	
	CleanProgressView(CleanActivity activity, Context context) 
	{
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void onAdLoaded()
	{
		super.onAdLoaded();
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		super.onAdFailedToLoad(errorCode);
	}
}
