/*
 * Shows a game invitation as a DialogFragment, with a profile picture, a title, a card image and,
 * when flagged, a "need it" marker, plus accept and cancel buttons. Callers build it with
 * newInstance and fill it through the setters and a listener before showing it. The display fields
 * are written to the saved state and read back in onCreate, so a recreated dialog shows the same
 * content. The listener is not saved, though, and stays null after recreation. Accept reports
 * onAccept, while both the cancel button and back or outside-touch cancellation report onCancel.
 */
package com.melvedex.docc.utils.customDialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.docc.R;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.customviews.ProfilePicture;

public class GameInvitationDialog extends DialogFragment {
	
	private GameInvitationDialogListener listener;
	private String profilePictureId;
	private String cardImageId;
	private String title;
	private boolean needCard = false;
	
	public GameInvitationDialog() {
        
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bundle is present only on recreation; on first creation the values given through the
		// setters are kept.
		if(savedInstanceState != null){
			profilePictureId = savedInstanceState.getString("profilePictureId");
			cardImageId = savedInstanceState.getString("cardImageId");
			title = savedInstanceState.getString("title");
			needCard = savedInstanceState.getBoolean("needCard");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("profilePictureId", profilePictureId);
		outState.putString("cardImageId", cardImageId);
		outState.putString("title", title);
		outState.putBoolean("needCard", needCard);
	}
	
	 /* The system calls this only when creating the layout in a dialog. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Window features must be requested before the dialog's content is set, so the title bar
    	// is removed ahead of inflating.
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_game_invitation, container);
        return v;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Views are looked up and filled on every start, so values changed through the setters
        // before a restart appear then.
        Button okBtn = (Button)getView().findViewById(R.id.okBtn);
        Button cancelBtn = (Button)getView().findViewById(R.id.cancelBtn);
        ProfilePicture profilePicture = (ProfilePicture)getView().findViewById(R.id.profilePicture);
        TextView titleTV = (TextView)getView().findViewById(R.id.titleTV);
        ImageView cardIV = (ImageView)getView().findViewById(R.id.cardIV);
        
        if(profilePictureId != null){
        	 // Both image loads pass 200 and 0 as sizes; only the profile picture falls back to
        	 // the no-photo drawable.
        	 Backend.getInstance().loadImage(200, 0, profilePictureId, profilePicture, null, R.drawable.icon_non_photo_profile);
        }
       
        if(cardImageId != null){
        	Backend.getInstance().loadImage(200, 0, cardImageId, cardIV, null);
        }
        
        if(title != null){
        	titleTV.setText(title);
        }
        
        // The marker is hidden by default and only shown when needCard is true.
        if(needCard()){
        	ImageView needItIV = (ImageView)getView().findViewById(R.id.needitIV);
        	needItIV.setVisibility(View.VISIBLE);
        }
        
        okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// listener may be null after recreation, as in onCancel, so it is checked here.
				if(listener != null){
					listener.onAccept();
				}
				// dismiss() does not go through onCancel, so each button press produces exactly
				// one listener callback.
				dismiss();
			}
		});
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listener != null){
					listener.onCancel();
				}
				dismiss();
			}
		});
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(listener != null){
        	listener.onCancel();
        }
    }
    
    /**
     * Returns a blank dialog; all content comes from the setters called afterwards.
     */
    public static GameInvitationDialog newInstance() {
    	return new GameInvitationDialog();
    }

	public GameInvitationDialogListener getListener() {
		return listener;
	}

	public void setListener(GameInvitationDialogListener listener) {
		this.listener = listener;
	}

	public String getProfilePictureId() {
		return profilePictureId;
	}

	public void setProfilePictureId(String profilePictureId) {
		this.profilePictureId = profilePictureId;
	}

	public String getCardImageId() {
		return cardImageId;
	}

	public void setCardImageId(String cardImageId) {
		this.cardImageId = cardImageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean needCard() {
		return needCard;
	}

	public void setNeedCard(boolean needCard) {
		this.needCard = needCard;
	}

	public interface GameInvitationDialogListener{
		public void onAccept();
		public void onCancel();
	}
}
