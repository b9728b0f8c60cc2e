/*
 * Shows a translucent horizontal banner with a notification icon beside a line of text, and opens
 * the RendaBex activity on its main view when tapped. Both constructors run initView, which builds
 * the two children once. The text comes from a message saved in the shared preferences file and
 * falls back to the greeting from Apis when none is saved.
 */
package com.norvavel.rendabex.apis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.ui.Global;

public class ArenaView extends LinearLayout {
	
	Context context;
	TextView textView;
	ImageView iconView;
	
	public ArenaView(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		initView();
	}
	public ArenaView(Context context){
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * Resizes only the message text. It works on any constructed view because both constructors
	 * build textView.
	 */
	public void setTextSize(float size)
	{
		textView.setTextSize(size);
	}
	
	private void initView(){
		// Global must be initialised before ICON_NOTIFY is read below.
		Global.init(context);
		setBackgroundColor(0x88FFFFFF);
		this.setOrientation(HORIZONTAL);
		
		iconView = new ImageView(context);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		iconView.setBackgroundDrawable(Global.ICON_NOTIFY);
		
		textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(18);
		
		SharedPreferences settings = context.getSharedPreferences(SystemConst.PREF_GAMENAME, Context.MODE_PRIVATE);  
		String msginfo = settings.getString(RendaBex.MSG_INFO, null);
		// A saved MSG_INFO entry wins, and the greeting is used only when nothing has been stored
		// under that key.
		if(msginfo!=null){
			textView.setText(msginfo);
		}else{
			textView.setText(Apis.getGreet(context));
		}
		
		setPadding(15, 10, 15, 10);
		
		this.addView(iconView);
		this.addView(textView);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity starts only when the finger lifts. Returning true for every action consumes
		// ACTION_DOWN, which is what lets this view receive the later ACTION_UP.
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			Intent intent = new Intent(context,RendaBex.class);
			intent.putExtra(RendaBex.OPEN_TYPE, RendaBex.OPEN_TYPE_NORMAL);
			intent.putExtra(RendaBex.LOAD_VIEW_ID, SystemConst.VIEW_ID_MAIN);
			intent.putExtra("from", SystemConst.FROM_JINGJICHANG);
			
			context.startActivity(intent);
		}
		return true;
	}
}
