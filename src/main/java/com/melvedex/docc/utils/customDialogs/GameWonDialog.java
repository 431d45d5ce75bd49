/*
 * Shows the result of a game between two players in a full-screen DialogFragment: each player gets
 * a picture, a name and a won or lost icon, above an image of the card at stake. Callers create it
 * with newInstance and fill it through the setters. None of these fields are saved, so a dialog
 * recreated by the system shows only the layout's defaults and has no listener. The OK button
 * dismisses it, and the share button captures the screen without its buttons and passes the image
 * to ShareHelper with the collection and card names. Only cancellation reaches the listener,
 * through onDismiss.
 */
package com.melvedex.docc.utils.customDialogs;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.docc.R;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.BitmapUtil;
import com.melvedex.docc.utils.ShareHelper;
import com.melvedex.docc.utils.customviews.ProfilePicture;

public class GameWonDialog extends DialogFragment {
	
	private GameWonDialogListener listener;
	private String cardImageId;
	private String player1Image;
	private String player1Name;
	private boolean player1won;
	private String player2Image;
	private String player2Name;
	private String cardName;
	/**
	 * Starts as an empty string, so sharing passes "" when setCollectionName is never called.
	 */
	private String collectionName = "";
	
	public GameWonDialog() {
        
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Make it fullscreen
		setStyle(DialogFragment.STYLE_NORMAL, R.style.fullscreenDialog);
	}
	
	 /* The system calls this only when creating the layout in a dialog. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_game_won, container);
        
       
        return v;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        ImageView cardIV = (ImageView)getView().findViewById(R.id.cardIV);
        ImageView profilePicturePlayer1 = (ProfilePicture)getView().findViewById(R.id.profilePicturePlayer1);
        ImageView profilePicturePlayer2 = (ProfilePicture)getView().findViewById(R.id.profilePicturePlayer2);
        TextView usernamePlayer1TV = (TextView)getView().findViewById(R.id.usernamePlayer1TV);
        TextView usernamePlayer2TV = (TextView)getView().findViewById(R.id.usernamePlayer2TV);
        ImageView resultPlayer1IV = (ImageView)getView().findViewById(R.id.resultPlayer1IV);
        ImageView resultPlayer2IV = (ImageView)getView().findViewById(R.id.resultPlayer2IV);
        final Button shareBtn = (Button)getView().findViewById(R.id.shareBtn);
        final ImageView okBtn = (ImageView)getView().findViewById(R.id.okBtn);
        
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Half the display width is requested for the card image, e.g. a 1080-pixel-wide display
        // gives 540.
        int width = display.getWidth()/2; // deprecated
        
        if(cardImageId != null){
        	Backend.getInstance().loadImage(width, 0, cardImageId, cardIV, null);
        }
        if(player1Image != null){
        	 // The requested width is the picture view's current width, and the no-photo drawable
        	 // is the fallback.
        	 Backend.getInstance().loadImage(profilePicturePlayer1.getWidth(), 0, player1Image, profilePicturePlayer1, null, R.drawable.icon_non_photo_profile);
        }
        if(player2Image != null){
        	Backend.getInstance().loadImage(profilePicturePlayer2.getWidth(), 0, player2Image, profilePicturePlayer2, null, R.drawable.icon_non_photo_profile);
        }
        if(player1Name != null){
        	usernamePlayer1TV.setText(player1Name);
        }
        if(player2Name != null){
        	usernamePlayer2TV.setText(player2Name);
        }
        // When player1won is false, including when it was never set, player 2 is shown as the
        // winner.
        if(player1won){
        	resultPlayer1IV.setImageResource(R.drawable.ic_won);
        	resultPlayer2IV.setImageResource(R.drawable.ic_lost);
        }
        else{
        	resultPlayer1IV.setImageResource(R.drawable.ic_lost);
        	resultPlayer2IV.setImageResource(R.drawable.ic_won);
        }
        
        okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareHelper shareHelper = new ShareHelper(getActivity());
				// The buttons are hidden only for the capture and shown again once the share call
				// returns, all within this handler.
				shareBtn.setVisibility(View.INVISIBLE);
				okBtn.setVisibility(View.INVISIBLE);
				View rootLayout = getView().findViewById(R.id.rootLayout);
				Bitmap bmp = BitmapUtil.loadBitmapFromView(rootLayout);
				// The argument order here is activity, collection name, card name, then the
				// captured bitmap.
				shareHelper.performShareWinChallenge(getActivity(), collectionName, cardName, bmp);
				shareBtn.setVisibility(View.VISIBLE);
				okBtn.setVisibility(View.VISIBLE);
			}
		});
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The OK button's dismiss() does not pass through onCancel, so the listener is told only
        // when the dialog is cancelled by the back key or an outside touch.
        if(listener != null){
        	listener.onDismiss();
        }
    }
    
    public static GameWonDialog newInstance() {
    	return new GameWonDialog();
    }

	public GameWonDialogListener getListener() {
		return listener;
	}

	public void setListener(GameWonDialogListener listener) {
		this.listener = listener;
	}

	public String getCardImageId() {
		return cardImageId;
	}

	public void setCardImageId(String cardImageId) {
		this.cardImageId = cardImageId;
	}

	public String getPlayer1Image() {
		return player1Image;
	}

	public void setPlayer1Image(String player1Image) {
		this.player1Image = player1Image;
	}

	public String getPlayer1Name() {
		return player1Name;
	}

	public void setPlayer1Name(String player1Name) {
		this.player1Name = player1Name;
	}

	public String getPlayer2Image() {
		return player2Image;
	}

	public void setPlayer2Image(String player2Image) {
		this.player2Image = player2Image;
	}

	public String getPlayer2Name() {
		return player2Name;
	}

	public void setPlayer2Name(String player2Name) {
		this.player2Name = player2Name;
	}
	
	public boolean isPlayer1won() {
		return player1won;
	}

	public void setPlayer1won(boolean player1won) {
		this.player1won = player1won;
	}
	


	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCollectionName(String name) {
		collectionName = name;
	}

	public interface GameWonDialogListener{
		public void onDismiss();
	}
}
