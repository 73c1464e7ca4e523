/*
 * Bridges a host Activity to Google Play Games and Google+ through the BaseGameActivity helper,
 * exposing sign-in, sign-out, leaderboards, achievements, visible-people loading, sharing and
 * image caching. Sign-in outcomes arrive through onSignInSucceeded and onSignInFailed, which pass
 * the current player to pushMyInfo to encode as JSON. loadPersonInfo starts an asynchronous people
 * request whose answer comes back to onResult on this same object. The Activity stored by the
 * constructor is what the leaderboard, achievement and share methods launch their screens from, so
 * it must be set before they are called.
 */
package com.talrivo.popstar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.game.lib.BaseGameActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class GoogleGame extends BaseGameActivity  
     implements 
             GoogleApiClient.ConnectionCallbacks,
			 GoogleApiClient.OnConnectionFailedListener,
			 ResultCallback<People.LoadPeopleResult> {
	
	@Override
	public void onSignInFailed() {
		Log.d(TAG,	"onSignInFailed");
		// A failed sign-in yields only the flag, so the encoded object is {"flag":0} with no
		// person fields.
		pushMyInfo(false, null);
	}

	@Override
	public void onSignInSucceeded() {
		Log.d(TAG,"onSignInSucceeded");
		
		// A signed-in client that still has no current person is treated as a failure: it is
		// reported as such and the session is signed out, so isLoginIn no longer reports success.
		if ( Plus.PeopleApi.getCurrentPerson(getApiClient()) != null ){
			Person currentPerson = Plus.PeopleApi.getCurrentPerson(getApiClient());
			pushMyInfo(true, currentPerson);
		} else{
			pushMyInfo(false, null);
			loginOut();
			Log.d(TAG,	"Display my name: error");
		}
	}
	
	public void onDisconnect(){
		disconnect();
	}
	
	/**
	 * Encodes the flag as 1 or 0 and adds id, name, imageUrl and gender only when a person is
	 * given, so callers may pass null whenever flag is false.
	 */
	public void pushMyInfo(boolean flag,Person currentPerson){
		if(currentPerson != null){
			Log.d(TAG,"currentPerson.getId():" + currentPerson.getId());
		}
		try{
			JSONStringer jsonText = new JSONStringer();
			jsonText.object();
			{
		     	jsonText.key("flag");
		     	jsonText.value(((flag == true) ? 1 : 0));
		     	if(currentPerson != null){
		     		jsonText.key("id");
		     		jsonText.value(currentPerson.getId());
		     		jsonText.key("name");
		     		jsonText.value(currentPerson.getDisplayName());
		     		jsonText.key("imageUrl");
		     		jsonText.value(currentPerson.getImage().getUrl());
		     		jsonText.key("gender");
		     		jsonText.value(currentPerson.getGender());
		     	}
			}
			jsonText.endObject();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		Log.d(TAG,	"onResult");
		// Status code 0 is the Google API success code; any other code takes the else branch with
		// an empty info string.
		if (peopleData.getStatus().getStatusCode() == 0) {
		    PersonBuffer personBuffer = peopleData.getPersonBuffer();
		    try {
		        int count = personBuffer.getCount();
		        Log.d(TAG,	"onResult count:" + count);
		        JSONArray jsonArray = new JSONArray();
		        for (int i = 0; i < count; i++) {
		        	Log.d(TAG,	"Display name: " + personBuffer.get(i).getDisplayName());
		        	Person currentPerson = personBuffer.get(i);
		            // Entries whose object type is 1 are skipped and only the remaining entries
		            // are encoded.
		            if( personBuffer.get(i).getObjectType() != 1){
		            	try{
		        			JSONStringer jsonText = new JSONStringer();
		        			jsonText.object();
		        			{
		        		     	jsonText.key("id");
		        	     		jsonText.value(currentPerson.getId());
		        	     		jsonText.key("name");
		        	     		jsonText.value(currentPerson.getDisplayName());
		        	     		jsonText.key("imageUrl");
		        	     		jsonText.value(currentPerson.getImage().getUrl());
		        	     		jsonText.key("gender");
		        	     		jsonText.value(currentPerson.getGender());
		        			}
		        			jsonText.endObject();
		        			// Each person is stored as an already serialized JSON string, so the
		        			// array holds strings rather than nested objects, for example
		        			// ["{\"id\":\"42\",...}"].
		        			jsonArray.put(jsonText.toString());
		        		}catch (JSONException e) {
		        			e.printStackTrace();
		        		}
		            }
		        }
		        try{
        			JSONStringer jsonText = new JSONStringer();
        			jsonText.object();
        			{
		        		jsonText.key("code");
			     		jsonText.value(peopleData.getStatus().getStatusCode());
			     		jsonText.key("info");
			     		// info is the whole array serialized again to a string, so a reader must
			     		// parse twice: once for the outer object and once for each element.
			     		jsonText.value(jsonArray.toString());
        			}
        			jsonText.endObject();
        		}catch (JSONException e) {
        			e.printStackTrace();
        		}
		    } finally {
		        // The buffer is released in finally so it is freed even when encoding or a buffer
		        // access throws.
		        personBuffer.release();
		    }
		} else {
		    Log.e(TAG,	"Error requesting visible circles: " + peopleData.getStatus());
			try{
    			JSONStringer jsonText = new JSONStringer();
    			jsonText.object();
    			{
    		     	jsonText.key("code");
    	     		jsonText.value(peopleData.getStatus().getStatusCode());
    	     		jsonText.key("info");
    	     		jsonText.value("");
    			}
    			jsonText.endObject();
    		}catch (JSONException e) {
    			e.printStackTrace();
    		}
		}
	}
	
	private static final String TAG = "GoogleGame";
	/**
	 * Request code passed when launching the achievements and leaderboards screens; their results
	 * reach onActivityResult, which only logs them.
	 */
	private static final int RC_UNUSED = 5001;
	/**
	 * Path of a local file that googleShared reads when sharing an image; it must be set before
	 * googleShared is called with type 1.
	 */
	public String sharedUrl = "";

	private static final int REQ_SELECT_PHOTO = 1;
	private static final int REQ_START_SHARE =2;
	private static final int REQ_START_COMMON = 3;
	private static final int REQ_START_CALLBACK = 4;

	protected GoogleGame(Activity mContext) {
		super(mContext);
		// The argument is handed to the base helper before init() runs, so it has to be set first.
		setRequestedClients(3);
		Log.d(TAG,  "init start");
		init();
		Log.d(TAG,  "init end");
		// context is assigned only after init() returns, so anything reached from init() still
		// sees it as null.
		context = mContext;
	}
	

	private Activity context;

	
	 @Override
	  public void onStart() {
	    super.onStart();
	  }
	  @Override
	  public void onStop() {
	    super.onStop();
	  }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The base class handles the result first; this override only logs, and logs the intent
		// details only when data is non-null.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG,  "requestCode=" + requestCode + " ---------" + "resultCode=" + resultCode);
		if(data != null){
			String action = data.getAction();
			String type   = data.getType();
			Log.d(TAG,  "action=" + action);
			Log.d(TAG,  "type=" + type);
		}
	}
	
	public void submitScore(int score){
	// The leaderboard id comes from the High_Score string resource, so a wrong resource value
	// submits to a different board.
	Games.Leaderboards.submitScore(getApiClient(),
			 context.getString(R.string.High_Score),
			 score);
	}
	
	public void showAchieveMent(){
		context.startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
				RC_UNUSED);
	}
	
	public void unLockAchievement(String achievementId){
		Games.Achievements.unlock(getApiClient(), achievementId);
	}
	
	public void showLeaderList(){
		context.startActivityForResult(
				Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
	}
	
	public boolean isLoginIn(){
		return isSignedIn();
	}
	
	public void loginIn(){
		Log.d(TAG,"loginIn");
		// The Flurry event is logged before sign-in starts, so it records each attempt whether or
		// not it succeeds.
		TrackEvent("Login");
		beginUserInitiatedSignIn();
	}
	
	public static void TrackEvent(String event){
		FlurryAgent.logEvent(event);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("Login", event);
	}
	
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG,"onConnectionFailed");
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG,"onConnected");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG,"onConnectionSuspended");
	}
	

	
	
	public void loginOut(){
		Log.d(TAG,"loginOut");
		signOut();
	}
	 
	public void loadPersonInfo(){
		 // Passing null as the page token requests the first page; the result is delivered
		 // asynchronously to onResult because this object is the callback.
		 Plus.PeopleApi.loadVisible(getApiClient(), null)
         .setResultCallback(this);
	}
	
	public void googleShared(int type,String des){
		Log.d(TAG,"type=" + type + "---" +"des=" + des + "---" + "sharedUrl=" + this.sharedUrl);
		// Type 0 shares des as plain text and type 1 shares the file at sharedUrl as an image; any
		// other type starts nothing.
		if(type == 0){
			final Intent shareIntent=new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, des);
			shareIntent.setType("text/plain");
			context.startActivity(Intent.createChooser(shareIntent, "分享到"));
		}
		if(type ==1){
			Uri uri = Uri.fromFile(new File(this.sharedUrl));
			Log.d(TAG,"uri:" + uri);
			final Intent shareIntent=new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("image/*");
			context.startActivity(Intent.createChooser(shareIntent, "分享到"));
		}
	}
	
	/**
	 * Reuses the cached file, named after the URL, when it exists. Otherwise it downloads the file
	 * with a 5 second connect timeout, copying in 1024 byte chunks. Returns null when the response
	 * code is not 200.
	 */
	public Uri getImageURI(String path, File cache) throws Exception{  
	      
        // The cache file is named by the hex of the URL's hash code, so a hash of -1 gives
        // "ffffffff"; two URLs with equal hashes share one file.
        String name = Integer.toHexString(path.hashCode());  
        File file = new File(cache,name);  
        Uri uri = null;  
        if(file.exists()){  
            uri = Uri.fromFile(file);   
        }else{  
            URL url = new URL(path);  
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
            conn.setConnectTimeout(5000);  
            conn.setRequestMethod("GET");  
            conn.setDoInput(true);  
            try {
                // Only a 200 response is written to the cache; any other code leaves uri null
                // without creating the file.
                if(conn.getResponseCode()==200){  
                    try (InputStream is = conn.getInputStream();
                            FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];  
                        int len = 0;  
                        while((len = is.read(buffer))!=-1){  
                            fos.write(buffer, 0, len);  
                        }  
                    } catch (Exception e) {
                        // a partial file would be taken for the cached one next time
                        file.delete();
                        // The exception is rethrown after cleanup, so the caller sees the failure
                        // instead of receiving a null uri.
                        throw e;
                    }
                    uri = Uri.fromFile(file);   
                }  
            } finally {
                // The connection is released in finally on every path, including non-200 responses
                // and failed copies.
                conn.disconnect();
            }
        }  
        return uri;  
    } 
}
