package com.talrovik.batterysaverdoctorpower.activity;

import android.content.Context;

import com.talrovik.batterysaverdoctorpower.AnimatedView;

/**
 * Passes a() and a(int) straight through to AnimatedView, and holds its owning activity.
 */
class CleanProgressView extends AnimatedView {
	
	final CleanActivity activity;
	
	CleanProgressView(CleanActivity f, Context context) 
	{
		super(context);
		this.activity = f;
	}
	
	@Override
	public void a()
	{
		super.a();
	}
	
	@Override
	public void a(int i)
	{
		super.a(i);
	}
}
