/*
 * Shows a WebView whose content depends on the "appURL" intent extra. "IntractiveURL" loads the
 * interactive map page and builds a layer-picker dialog; "Wt360Web" and "Wt360Blog" load fixed
 * pages. The page asks for the picker by navigating to a URL containing "app:showlayerselect",
 * which the WebViewClient intercepts to show the dialog. Picking a row calls the page's JavaScript
 * loadOverlay with a layer code and records a layer name in interactiveMapType. onPause saves that
 * name to the "WT360_PREF" preferences, and the next onResume restores it and sends it with the
 * page request. MapListAdapter marks the row matching that name with a check image.
 */
package com.garsavan.wt360weather.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.map.Map;

import java.util.ArrayList;

public class ShowWebContent  extends  Wt360BaseActivity {
	private Dialog dialog;
	private WebView myWebView;
	/**
	 * Holds a layer name such as "radar" or "prcp", or "" when none has been saved yet.
	 */
	private String interactiveMapType = "";
	private String interactiveMapZoom = "6";
	  /**
	   * Both lists give the layer name for each row position, in the same order as the click
	   * switches in onResume. The adapter uses them to find the checked row.
	   */
	  private ArrayList<String> aForecast;
	  private ArrayList<String> aCurrent;
    String[] textCurrent;
    String[] textForecast;  
	MapListAdapter adapterCurrent;
	MapListAdapter adapterForecast;
	/**
	 * A raw ArrayAdapter over a String array that draws each row from its own maplist_listitem
	 * layout rather than the layout id passed to super.
	 */
	class MapListAdapter extends ArrayAdapter
	{
		 public String[] listItems;
		    private LayoutInflater mInflater;
		        
		    public MapListAdapter(Context context, int textViewResourceId,  String[] items) {
		            super(context, textViewResourceId, items);
		            listItems = items;
		            mInflater = LayoutInflater.from(context);
		      }
	    
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	View listView ;
		    	
		    	// Recycled row views are reused, so every field of the row is set again below.
		    	if(convertView==null){
		    		listView = mInflater.inflate(AppPreference.getResourceID("maplist_listitem", "layout", ShowWebContent.this.getApplicationContext()),null);
		    		
		    	}else{
		    		listView = convertView;
		    	}
		    	
		        TextView label = (TextView)listView.findViewById(AppPreference.getResourceID("maplistlabel", "id", ShowWebContent.this.getApplicationContext()));
		
		        label.setText(listItems[position]);
		        ImageView imgChecked = (ImageView)listView.findViewById(AppPreference.getResourceID("maplist_checked", "id", ShowWebContent.this.getApplicationContext()));
		        // Reset to invisible first, because a recycled row may still show the check from
		        // another position.
		        imgChecked.setVisibility(ImageView.INVISIBLE);
		        // The two lists are told apart by size: a 5-item array uses aCurrent and any other
		        // size uses aForecast. For example, "prcp" is index 2 in aForecast, so forecast
		        // row 2 is checked, while aCurrent.indexOf gives -1 and no current row is checked.
		        if (listItems.length==5) {
		        		if (aCurrent.indexOf(interactiveMapType)==position)
		        		{
		        			imgChecked.setVisibility(ImageView.VISIBLE);
		        		}
		        } else {
			        	if (aForecast.indexOf(interactiveMapType)==position)
	        			{
			        		imgChecked.setVisibility(ImageView.VISIBLE);
	        			}		        	
		        }
		        return listView;
		    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppPreference.getResourceID("wt360webview", "layout", getApplicationContext()));
		getWindow().setBackgroundDrawableResource(appPref.GetBackGroundResource());
		 myWebView = (WebView)findViewById(AppPreference.getResourceID("webview", "id", getApplicationContext()));
				
		WebViewClient webClient = new WebViewClient(){
			// Override page so it's load on my view only
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url){
	        	 boolean override = false;
	        	 // Matching is case-insensitive. Returning true stops the WebView from navigating
	        	 // to the marker URL; any other URL returns false and loads inside this WebView.
	        	 if (url.toLowerCase().contains("app:showlayerselect")) {
	        		 // Both adapters are refreshed before the dialog opens, so the check image
	        		 // follows the latest interactiveMapType.
	        		 adapterCurrent.notifyDataSetChanged();
	        		 adapterForecast.notifyDataSetChanged();
		 			dialog.show();	
		 			override = true;
	        	 }
		 		return override;
			}
		};
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Overview mode together with a wide viewport fits the page to the screen width.
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setSupportZoom(true);		
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setJavaScriptEnabled(true);		
		myWebView.setWebViewClient(webClient);
		 // The order here must match the case numbers in the item-click switches; otherwise the
		 // wrong row gets the check.
		 aCurrent = new ArrayList<String>();
		 	aCurrent.add(0,"radar");
		 	aCurrent.add(1,"lightning");
		 	aCurrent.add(2,"satellite_ir");
		 	aCurrent.add(3,"watchwarn");
		 	aCurrent.add(4,"earthquake");
		 
		 aForecast = new ArrayList<String>();
		 	aForecast.add(0,"max_temp");
		 	aForecast.add(1,"min_temp");
		 	aForecast.add(2,"prcp");
		 	aForecast.add(3,"uv_index");
		 	aForecast.add(4,"fsun");
		 	aForecast.add(5,"wspd");
		 	aForecast.add(6,"waveheight");
		 	aForecast.add(7,"sst");
		 	aForecast.add(8,"max_rh");
		 	aForecast.add(9,"min_rh");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Bundle extras = getIntent().getExtras();
		Button btnGlobes = (Button) findViewById(AppPreference.getResourceID("btnGlobes", "id", getApplicationContext()));
	 	 if (extras.getString("appURL").equals("IntractiveURL")) 
	   	 {
			 // The layer saved by onPause; it is "" before the first save, so no row is checked.
			 SharedPreferences settings = getSharedPreferences("WT360_PREF", Context.MODE_PRIVATE);
		 	 interactiveMapType = settings.getString("interactiveMapType", "");
		 		 
			// The button opening the map screen (see showGlobes) is shown only for the interactive
			// map.
			btnGlobes.setVisibility(View.VISIBLE);	   		
			// The dialog is rebuilt on every resume, on the hosting tab activity, after closing the
			// one left open before the pause.
			if (dialog != null)
				dialog.dismiss();
			// The dialog is built on the parent tab activity rather than on this child activity.
			dialog  =  new Dialog(this.getParent());
			dialog.setContentView(AppPreference.getResourceID("interactivemaptype", "layout", getApplicationContext())); 
			// A transparent window, so only the layout's own background shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCancelable(true);
			final Button btnMapTypeCancel = (Button)dialog.findViewById(AppPreference.getResourceID("btnMapTypeCancel", "id", getApplicationContext()));
			btnMapTypeCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(dialog.isShowing() ){
						dialog.dismiss();
					}
				}
			});
			ListView lvCurrent = (ListView) dialog.findViewById(AppPreference.getResourceID("listCurrent", "id", getApplicationContext()));
		    textCurrent = getResources().getStringArray(AppPreference.getResourceID("interactiveMapCurrent","array", getApplicationContext()));
		    // Every row reads its label from textCurrent, so the row count is the length of that
		    // resource array.
		    adapterCurrent = new MapListAdapter(this, android.R.layout.simple_list_item_2, textCurrent);
		    lvCurrent.setAdapter(adapterCurrent);
		    lvCurrent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,  long id) {
		    		// Each position sends a fixed layer code to the page. A position with no case
		    		// leaves the layer unchanged but still closes the dialog.
		    		switch (pos) {
			    		case 0:
		    				loadMapType("WWXRADAR");
		    				// This must come after loadMapType, which sets interactiveMapType to
		    				// the code. The name replaces it, and that name is what aCurrent,
		    				// aForecast and the saved preference use.
		    				interactiveMapType = "radar";
		    				break;
		    			case 1:
		    				loadMapType("Lightning");
		    				interactiveMapType = "lightning";
			    			break;
		    			case 2:
	    					loadMapType("SAT_IR");
	    					interactiveMapType = "satellite_ir";
		    				break;
		    			case 3:
		    				loadMapType("WATCHWARN");
		    				interactiveMapType = "watchwarn";
			    			break;
		    			case 4:
	    					loadMapType("EARTHQUAKE");
	    					interactiveMapType = "earthquake";
	    					break;
		    		}
		    		dialog.dismiss();
		    	}
		    });

			ListView lvForecast = (ListView) dialog.findViewById(AppPreference.getResourceID("listForecast", "id", getApplicationContext()));
		    textForecast = getResources().getStringArray(AppPreference.getResourceID("interactiveMapForecast","array", getApplicationContext()));
		    adapterForecast = new MapListAdapter(this, android.R.layout.simple_list_item_2, textForecast);
		    lvForecast.setAdapter(adapterForecast);		    			
		    lvForecast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,  long id) {
		    		switch (pos) {
			    		case 0:
		    				// As in the current list, the layer name is assigned after loadMapType
		    				// so that the name, not the code, is kept.
		    				loadMapType("TMXF");
		    				interactiveMapType = "max_temp";
		    				break;
		    			case 1:
		    				loadMapType("TMNF");
		    				interactiveMapType = "min_temp";
			    			break;
		    			case 2:
	    					loadMapType("PCPF");
	    					interactiveMapType = "prcp";
		    				break;
		    			case 3:
		    				loadMapType("UVIN");
		    				interactiveMapType = "uv_index";
			    			break;
		    			case 4:
	    					loadMapType("FSUN");
	    					interactiveMapType = "fsun";
	    					break;
	    				case 5:
	    					loadMapType("SPED24");
	    					interactiveMapType = "wspd";
		    				break;
	    				case 6:
	    					loadMapType("WAVES");
	    					interactiveMapType = "waveheight";
		    				break;
	    				case 7:
	    					loadMapType("SST");
	    					interactiveMapType = "sst";
		    				break;
	    				case 8:
	    					loadMapType("RHMX24");
	    					interactiveMapType = "max_rh";
		    				break;
	    				case 9:
	    					loadMapType("RHMN24");
	    					interactiveMapType = "min_rh";
		    				break;
		    		}
		    		dialog.dismiss();
		    	}
		    });
			// The page request carries the app id, app version, saved layer name (as v) and the
			// current session location id, so the page can open on the saved layer.
			myWebView.loadUrl(String.format("%s&appID=%s&appVer=%s&v=%s&lid=%s","https://api.company.example/Ajax/mobileData?appMod=imap",AppPreference.appSettings.appid,AppPreference.appSettings.appver,interactiveMapType,AppPreference.appSession.locInfo.LocationID));
	 	 }else{
	 		btnGlobes.setVisibility(View.INVISIBLE);
	 	 }
		
		// Any other appURL value loads nothing, so the WebView keeps whatever it last showed.
		if (extras.getString("appURL").equals("Wt360Web")) {
			myWebView.loadUrl("https://www.company.example");
		}
   	 	if (extras.getString("appURL").equals("Wt360Blog")) {
   	 		myWebView.loadUrl("https://www.company.example/Blog/");
   	 	}
		 

	}
	
	@Override
	public void onPause(){
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences("WT360_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The layer is saved on every pause of the interactive map, so the next onResume restores
		// it. commit writes synchronously.
		if (getIntent().getExtras().getString("appURL").equals("IntractiveURL"))
			editor.putString("interactiveMapType", interactiveMapType);
		editor.commit();
		super.onPause();
	}
	 
	/**
	 * Opens the Map screen as a child of the hosting TabGroupActivity, under the id "Map", so it
	 * stays inside the same tab.
	 */
	public void showGlobes(View v) {		  
		  Intent mapView = new Intent(getParent(), Map.class);
		  ((TabGroupActivity) getParent()).startChildActivity("Map", mapView);
	}
	  
	/**
	 * Switches the overlay in place by running loadOverlay in the current page, without reloading
	 * it. It leaves interactiveMapType set to the code until the caller stores a name.
	 */
	public void loadMapType(String maptype) {
    	interactiveMapType = maptype;
		 myWebView.loadUrl("javascript:loadOverlay('" + maptype +"')");
	 }

    
}
