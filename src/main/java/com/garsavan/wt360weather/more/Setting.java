/*
 * Settings screen, shown inside a tab group, where the user edits units, how the default location
 * is chosen, severe-weather push alerts and the saved location. Each change is written twice:
 * through appPref.updateSetting and into the static AppPreference.appSettings. onResume reads
 * appSettings back into the controls. A location search starts APIService with this activity's
 * APIReceiver, and onReceiveResult shows a busy dialog and then hands the results to
 * showSearchResults. That method swaps the input form for a results list, and picking an entry
 * saves it and clears cached forecasts. locationIntent doubles as an in-flight flag: while it is
 * non-null, a second lookup is ignored.
 */
package com.garsavan.wt360weather.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.c2dm.C2DMessaging;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garsavan.services.APIReceiver;
import com.garsavan.services.APIService;
import com.garsavan.ui.LocationListAdapter;
import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.ParcelableLocations;

import java.util.ArrayList;
import java.util.List;

public class Setting extends  Wt360BaseActivity implements APIReceiver.Receiver {

	private TableRow settingPanel5;
	private TableRow settingPanel3;
	private RadioGroup Units;
	private RadioGroup optDefaultLocation;
	private ToggleButton togglebutton;
	private TextView txLocation;
	private RelativeLayout frm;
	private RelativeLayout lst;
	ListView  lvResults;
	private Resources res;
	private ProgressDialog progressDialog;
	private TextView settingVersionLbl;
	private RadioButton useCurrent;
	private RadioButton useLast;
	private RadioButton rbUS;
	private RadioButton rbBritish;
	private C2DMessaging c2DM;
	private APIReceiver mReceiver;	
	/**
	 * One list backs the results adapter and the item-click handler. It is cleared and refilled on
	 * each search result, so positions clicked always index the latest results.
	 */
	private List<KeyValuePair> searchedLocations = new ArrayList<KeyValuePair>();
	/**
	 * Non-null only between starting a search and a finished or failed result, a pause or a
	 * resume. The lookup button starts a new search only when it is null.
	 */
	private Intent locationIntent = null;
	List<LocationInfo> locList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		c2DM = new C2DMessaging();
		// Layouts and view ids are looked up by name through AppPreference.getResourceID, not
		// through generated R constants, so a renamed resource fails at run time rather than at
		// build time.
		setContentView(AppPreference.getResourceID("setting", "layout", getApplicationContext()));
		mReceiver = new APIReceiver(new Handler());		
		res  = getResources();
		frm = (RelativeLayout) findViewById(AppPreference.getResourceID("locationPickerInputForm", "id", getApplicationContext()));
		lst = (RelativeLayout) findViewById(AppPreference.getResourceID("locationPickerResults", "id", getApplicationContext()));
		lvResults = (ListView) findViewById(AppPreference.getResourceID("locationPickerResultsLV", "id", getApplicationContext()));
	
		// frm (the input form) and lst (the results list) are alternative panels: exactly one is
		// visible. showSearchResults shows the list, and a valid item click shows the form again.
		frm.setVisibility(RelativeLayout.VISIBLE);
		lst.setVisibility(RelativeLayout.GONE);
		
		Units = (RadioGroup) findViewById(AppPreference.getResourceID("settingUnit", "id", getApplicationContext()));
		optDefaultLocation = (RadioGroup) findViewById(AppPreference.getResourceID("settingDefaultLocation", "id", getApplicationContext()));		
		togglebutton = (ToggleButton) findViewById(AppPreference.getResourceID("settingbtntogglebutton", "id", getApplicationContext()));
		txLocation = (TextView) findViewById(AppPreference.getResourceID("settingtxtLocation", "id",  getApplicationContext()));
		settingVersionLbl = (TextView) findViewById(AppPreference.getResourceID("settingVersionLbl", "id",  getApplicationContext()));
		rbUS = (RadioButton) findViewById(AppPreference.getResourceID("settingoptUS", "id", getApplicationContext()));
		rbBritish = (RadioButton) findViewById(AppPreference.getResourceID("settingoptBritish", "id", getApplicationContext()));
		// Fires on every check change, including the programmatic setChecked in onResume, which
		// just writes back the value already stored. rbUS checked stores "british" and rbBritish
		// stores "metric"; onResume maps them back the same way.
		Units.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rbUS.isChecked()){
					appPref.updateSetting("units", "british");
					AppPreference.appSettings.units="british";	
				}else if(rbBritish.isChecked()){
					appPref.updateSetting("units", "metric");
					AppPreference.appSettings.units="metric";
				}								
			}
		});
		
		// The two default-location buttons are looked up only when GPS is present, so they stay
		// null otherwise. onResume touches them only under the same hasGPS check. INVISIBLE hides
		// the row but keeps its space in the table.
		if(AppPreference.appSettings.hasGPS)
		{
			useCurrent = (RadioButton) findViewById(AppPreference.getResourceID("settingoptuseCurrent", "id", getApplicationContext()));
			useLast = (RadioButton) findViewById(AppPreference.getResourceID("settingoptuseLast", "id", getApplicationContext()));
			optDefaultLocation.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(useCurrent.isChecked()){
						appPref.updateSetting("useCurrent", "Y");
						AppPreference.appSettings.useCurrent="Y";
					}
					else if(useLast.isChecked()){
						appPref.updateSetting("useCurrent", "N");
						AppPreference.appSettings.useCurrent="N";
					}

				}
			});
		}else{
			settingPanel5 =(TableRow) findViewById(AppPreference.getResourceID("settingPanel5", "id", getApplicationContext()));
			settingPanel5.setVisibility(TableRow.INVISIBLE);
		}	
		
		// The toggle gets a listener only when push is enabled. It is a click listener rather than
		// a checked-change listener, so onResume's setChecked does not re-register or unregister.
		if(AppPreference.appSettings.pushNotification){
			togglebutton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					// Perform action on clicks, depending on whether it's now checked
					if(togglebutton.isChecked()){
						appPref.updateSetting("severePush", "Y");
						AppPreference.appSettings.severePush="Y";
						// Registration with the push service and the app's own C2DMUpdate notice
						// go together: "reg" after register and "unreg" after unregister.
						C2DMessaging.register(getApplicationContext(), "push-sender@company.example");
						c2DM.C2DMUpdate(getApplicationContext(), "reg");
					}
					else{
						appPref.updateSetting("severePush", "N");
						AppPreference.appSettings.severePush="N";
						C2DMessaging.unregister(getApplicationContext());
						c2DM.C2DMUpdate(getApplicationContext(), "unreg");
					}
				}
			});
		}else{
			settingPanel3 =(TableRow) findViewById(AppPreference.getResourceID("settingPanel3", "id", getApplicationContext()));
			settingPanel3.setVisibility(TableRow.INVISIBLE);
		}
		
		Button btnLookup = (Button) findViewById(AppPreference.getResourceID("settingbtnlookup", "id", getApplicationContext()));
		btnLookup.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View button) {
				// The keyboard is hidden before the text check, so it closes even when the box is
				// empty.
				InputMethodManager imm = (InputMethodManager)Setting.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txLocation.getWindowToken(), 0);
				// Empty text starts no search.
				if(txLocation.getText().toString().length()>0)
				{
					if (locationIntent == null) {
						locationIntent = new Intent(Intent.ACTION_SYNC, null, Setting.this, APIService.class);
						// The service reports back through mReceiver, which forwards to
						// onReceiveResult only while a receiver is attached (see onResume and
						// onPause).
						locationIntent.putExtra("receiver", mReceiver);
						locationIntent.putExtra("command", "findLocations");
						locationIntent.putExtra("searchText", txLocation.getText().toString());
						startService(locationIntent);		
					}
				}	
			}
		});	
		AdView mAdView = (AdView) findViewById(AppPreference.getResourceID("dailyForecastAd", "id",  getApplicationContext()));
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any search flag left from before the pause so the lookup button works again. The
		// receiver is re-attached so results of new searches reach onReceiveResult.
		locationIntent = null;
		mReceiver.setReceiver(this);		
		// Resets the text box to the saved location name, discarding any typed but unsubmitted
		// text.
		txLocation.setText(AppPreference.appSettings.locationName);
		if(AppPreference.appSettings.units.equals("british")){
			rbUS.setChecked(true);
		}else{
			rbBritish.setChecked(true);
		}
		
		if(AppPreference.appSettings.hasGPS){
			if(AppPreference.appSettings.useCurrent.equals("Y")){
				useCurrent.setChecked(true);
			}else{
				useLast.setChecked(true);
			}
		}
		if(AppPreference.appSettings.pushNotification)
		togglebutton.setChecked((AppPreference.appSettings.severePush.equals("Y"))? true:false);	
		// For example, appver "2.1" gives the label "v 2.1".
		String ver=String.format("v %s",AppPreference.appSettings.appver);
		settingVersionLbl.setText(ver);
		
	}	
	@Override
	public void onPause(){
		// Results arriving while paused are not delivered to this activity, so the busy dialog of a
		// running search is closed and the lookup button works again on resume.
		mReceiver.setReceiver(null);
		locationIntent = null;
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onPause();
	}
	@Override
	public void onDestroy(){
		locationIntent = null;
		super.onDestroy();
	}
	
	private void showSearchResults(ArrayList<ParcelableLocations> pLocations)
	{
		// A null result list is handled as empty and ends in the no-location alert.
		searchedLocations.clear();
		if (pLocations != null) {
			for (ParcelableLocations obj : pLocations){
				searchedLocations.add(obj.getLocation());
			}
		}
		if(searchedLocations.size() > 0)
		{
			// A single match is padded with six blank entries, giving seven rows in the list.
			if (searchedLocations.size() == 1) {
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
			}
			LocationListAdapter adapter = 
			new LocationListAdapter(getApplicationContext(),
					AppPreference.getResourceID("location_listitem", "layout", getApplicationContext()),   searchedLocations);
		    lvResults.setAdapter(adapter);
		    
			lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Only entries with a non-empty key act on click; other rows do nothing.
					if(searchedLocations.get(position).key.length()>0)
					{
						frm.setVisibility(RelativeLayout.VISIBLE);
						lst.setVisibility(RelativeLayout.GONE);
						// The pick is stored both as the last alert location and as the current
						// location.
						appPref.UpdateLastAlertLocations(searchedLocations.get(position).key,searchedLocations.get(position).value);						
						appPref.updateLocation(searchedLocations.get(position).key,searchedLocations.get(position).value,true);

						
						//when location changes, clear cached forecast			
						AppPreference.appSession.refreshDailyForecast = true;
						AppPreference.appSession.refreshTenDayForecast = true;
						AppPreference.clearCache();
						txLocation.setText(searchedLocations.get(position).value);						
						// Push registration is resent only when alerts are on, so that it follows
						// the new location.
						if(AppPreference.appSettings.severePush.equals("Y"))
							c2DM.C2DMUpdate(getApplicationContext(), (AppPreference.appSettings.severePush.equals("Y"))?"reg":"unreg");
					}
				}
			}
			);
			frm.setVisibility(RelativeLayout.GONE);
			lst.setVisibility(RelativeLayout.VISIBLE);
		}
		else{
			// Shown both when the service returned no list and when it returned an empty one.
			showError(res.getText(AppPreference.getResourceID("msgNoLocation", "string", getApplicationContext())).toString());
		}
	}
	
	private void showError(String errMsg)
	{
		// The dialog is built on the parent (tab host) activity, as is the progress dialog in
		// onReceiveResult, rather than on this child activity.
		AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
	    alertDialog.setTitle("Alert!");
	    alertDialog.setMessage(errMsg);
	    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	           return;   
	          } }); 
	      alertDialog.show();  
	}
	

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(AppPreference.getResourceID("settingmenu", "menu", getApplicationContext()), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The exit item is matched by resource name. It finishes the parent TabGroupActivity,
		// closing the whole tab group. true is returned for every item, handled or not.
		final int menuID =AppPreference.getResourceID("menuexit", "id", getApplicationContext());
		if (item.getItemId() == menuID) {
			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			parentActivity.finish();
		}			
		return true;
	}


	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
	    switch (resultCode) {
	        case 1: //Result Started - Show busy Dialog	        
				// The dialog cannot be cancelled, so it stays up until a finished or failed
				// result, or onPause, dismisses it.
				progressDialog = new ProgressDialog(getParent());
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Searching locations..");
				progressDialog.show();     
	            break;
	        case 2: //Result Finished - Get Data and hide busy dialog
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}				
				// Cleared before the results are shown, so the user can search again at once.
				locationIntent = null;
				// When the "results" key is missing, this is null, and showSearchResults shows the
				// no-location alert.
				ArrayList<ParcelableLocations> pointsExtra = resultData.getParcelableArrayList("results");
				showSearchResults(pointsExtra);
	            break;
	        case 3: //Result Failed - hide busy dialog and allow a new search
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
	        	locationIntent = null;
	            break;
	    }
	}

}
