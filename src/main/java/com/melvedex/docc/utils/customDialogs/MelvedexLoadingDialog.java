/*
 * Shows a looping loading animation in a full-screen, title-less DialogFragment while it is open.
 * onCreateView inflates the layout and keeps its image view. On every start, executeAnimation sets
 * the animation drawable as that view's background and starts it. An analytics session is opened
 * on start and closed on stop.
 */
package com.melvedex.docc.utils.customDialogs;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;

public class MelvedexLoadingDialog extends DialogFragment {
	
	private ImageView loadingIV;
	
	AnimationDrawable animationDrawable;
    
  private ObjectAnimator loadingAnimator;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        // This drawable is kept in the field and started here, but the view's background comes
        // from a separate getDrawable call in executeAnimation.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.melvedex_loading_drawable);
        animationDrawable.start();
		
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fullscreenDialog);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.loading_melvedex_view, container);
        loadingIV = (ImageView)v.findViewById(R.id.loadingView);
        
        return v;
    }
    
    @Override
	public void onStart() {
		super.onStart();
		executeAnimation();
		Analytics.SessionStart((DoccApplication)getActivity().getApplication(), getActivity());
	}
    
    @Override
	public void onStop() {
		super.onStop();
		Analytics.SessionStop((DoccApplication)getActivity().getApplication(), getActivity());
	}
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
    public void executeAnimation()
    {	
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
    	{
    		loadingIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.melvedex_loading_drawable));
    	} 
    	else 
    	{
    		loadingIV.setBackground(getResources().getDrawable(R.drawable.melvedex_loading_drawable));
    	}
        // The animation is started through the view's own background, and the cast holds only
        // while the resource is a frame animation.
        AnimationDrawable frameAnimation = (AnimationDrawable) loadingIV.getBackground();
        frameAnimation.start();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
