package com.renrorix.super_.battery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public class AboutUS  extends PreferenceActivity {
	/**
	 * Play Store web link for this package, set in onCreate before any listener can read it.
	 */
	private String storeUrl;
	@SuppressLint("NewApi")
	@Override protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    addPreferencesFromResource(R.xml.settings);
	    getResources();
	    storeUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
	    
	    // findPreference returns null for a key that R.xml.settings lacks, and the listener calls
	    // below would then throw, so these three keys must exist there.
	    Preference contactus = findPreference("contactus");
	    Preference shareapps = findPreference("shareapps");
	    Preference rate = findPreference("RateThisapp");
	    
	    contactus.setOnPreferenceClickListener (new OnPreferenceClickListener() {
	        @Override
			public boolean onPreferenceClick(Preference pref) {
	        	// ACTION_SENDTO with a mailto URI limits the chooser to email apps; any exception
	        	// is swallowed, which leaves the screen unchanged.
	        	try{
	        	    	/* Create the Intent */
	        	    	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
	        	    		    "mailto", "contact@example.com", null));

	        	    	/* Fill it with Data */
	        	    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contact from - "+ getString(R.string.app_name));

	        	    	/* Send it off to the Activity-Chooser */
	        	    	startActivity(Intent.createChooser(emailIntent, "Send email..."));
	        	    }catch(Exception ee){
	        	    	
	        	    }
	        		
	        		
	        	// Returning false reports the click as not handled, so the preference's default
	        	// click handling still runs.
	        	return false;
	        }
	    });
	    
	    shareapps.setOnPreferenceClickListener (new OnPreferenceClickListener() {
	        @Override
			public boolean onPreferenceClick(Preference pref) {
	        	
	    	        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(AboutUS.this);
	    	        View mView = layoutInflaterAndroid.inflate(R.layout.input_box_view, null);
	    	        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(AboutUS.this);
	    	        alertDialogBuilderUserInput.setTitle(getString(R.string.app_name));
	    	        alertDialogBuilderUserInput.setView(mView);
	    	        final EditText editText = (EditText) mView.findViewById(R.id.userInputDialog);
	    	        // The message is prefilled but editable, and it is read only when Send is
	    	        // tapped, so the user's edits are what gets shared.
	    	        editText.setText( getString(R.string.app_for)+" "+
	    	        	getString(R.string.app_name) +" "+getString(R.string.app_desc) +" " +storeUrl + " " 
	    	        	+ getString(R.string.installation_shareusing)
	    	        );
	    	        // The dialog is not cancelable, so back presses and outside taps don't dismiss
	    	        // it; only Send or Cancel closes it.
	    	        alertDialogBuilderUserInput
	    	            .setCancelable(false)
	    	            .setPositiveButton(getString(R.string.text_send), new DialogInterface.OnClickListener() {
	    	                @Override
	    	                public void onClick(DialogInterface dialogBox, int id) {
	    	                	String ss  = editText.getText().toString();
	    	                      Intent intent = new Intent(Intent.ACTION_SEND);
	    	                      intent.setType("text/plain");
	    	                      intent.putExtra(Intent.EXTRA_EMAIL , "");
	    	                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	                      intent.putExtra(Intent.EXTRA_SUBJECT, " " + getString(R.string.app_name) +" "+getString(R.string.share_suggestion) + getString(R.string.installation_apps_str) );
	    	                      intent.putExtra(Intent.EXTRA_TEXT, ss );
	    	                      // Only ActivityNotFoundException is caught here, so if no app
	    	                      // can take the text the share silently does nothing.
	    	                      try{           
	    	                    	  startActivity(Intent.createChooser(intent,"Send Message..."));
	    	                      }catch(ActivityNotFoundException ex){

	    	                      }
	    	                            
	    	                }
	    	            })

	    	            .setNegativeButton(getString(R.string.text_cancel),
	    	                    new DialogInterface.OnClickListener() {
	    	                        @Override
	    	                        public void onClick(DialogInterface dialogBox, int id) {
	    	                        dialogBox.cancel();
	    	                    }
	    	                });

	    	        // A new dialog is built on every click, each time reusing the storeUrl
	    	        // computed in onCreate.
	    	        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
	    	        alertDialogAndroid.show();	        		
	        	return false;
	        }
	    });
	    
	    rate.setOnPreferenceClickListener (new OnPreferenceClickListener() {
	        @Override
			public boolean onPreferenceClick(Preference pref) {
	        	
	        	try {
	                  Uri uri = Uri.parse(String.format("market://details?id=%s", getPackageName()));
	                  Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
	                  startActivity(myAppLinkToMarket);
	              } catch (Exception e) {
	                  
	              }
	    	return false;
	        }
	    });

	    
	}

	
}
