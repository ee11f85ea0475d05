/*
 * Bridges a Cocos2d-x game to several ad, analytics and push libraries through one shared
 * instance. The static shared* methods are the entry points. Most of them hop to the UI thread
 * with runOnUiThread and then forward to the matching instance method. Library callbacks report
 * back through the static native methods, and every such call is posted to the GL thread with
 * runOnGLThread. initWithActivity must run first, because every thread hop and every view goes
 * through the stored activity. Interstitials rotate through the networks registered for each event
 * id, gated by a minimum delay that rewarded videos share, while push payloads wait until their
 * keys are registered.
 */
package com.zennebex.skads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.UnionAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Ads {
	private final static String TAG = "skads.Ads";				
	/**
	 * Created lazily by shared() and then reused by every static entry point.
	 */
	private static Ads sharedInstance = null;
	private Cocos2dxActivity _activity=null;			
	/**
	 * True between onStart/onResume and onPause/onStop; onPushReceive drops pushes while it is
	 * false.
	 */
	private boolean _activityRunning = false;
		
	/**
	 * Maps an event id to the networks tried for it, in the order addNetworkToEvent added them;
	 * each list holds a network code at most once.
	 */
	private HashMap<String, ArrayList<Integer>> _networksForEachEvent = new HashMap<String, ArrayList<Integer>>();			 
	/**
	 * Maps an event id to the list index the next onEvent tries; a missing entry means index 0. It
	 * advances on every event that passes the delay check, whether or not an ad was shown.
	 */
	private HashMap<String, Integer> _nextNetworkForEachEvent = new HashMap<String, Integer>(); 

	/**
	 * Set by the first onEvent; after that addNetworkToEvent ignores calls, so the rotation lists
	 * and their stored indices stay consistent.
	 */
	private boolean _firstEventFired = false; // need for addNetworkToEvent
	/**
	 * Network codes arrive as int arguments. Banner, interstitial and rewarded-video codes reuse
	 * the AD_NETWORK_* numbers, so one number names the same library in every role.
	 */
	private static final int BANNER_NETWORK_ADMOB = 0;
	private static final int INTERSTITIAL_NETWORK_ADMOB = 0;	
	private static final int INTERSTITIAL_NETWORK_CHARTBOOST = 1;	
	private static final int REWARDED_VIDEO_NETWORK_CHARTBOOST = 1;	
	private static final int INTERSTITIAL_NETWORK_APPLOVIN = 2;
	private static final int AD_NETWORK_ADMOB = 0;	
	private static final int AD_NETWORK_CHARTBOOST = 1;	
	private static final int AD_NETWORK_ADCOLONY = 3;
	private static final int AD_NETWORK_APPLOVIN = 2;
	private static final int AD_NETWORK_TAPJOY = 4;
	private static final int REWARDED_VIDEO_NETWORK_ADCOLONY = 3;
	private static final int AD_NETWORK_FLURRY = 5;
	private static final int AD_NETWORK_GOOGLEANALYTICS = 6;
	private static final int AD_NETWORK_UNITYADS = 7;
	private static final int REWARDED_VIDEO_NETWORK_UNITYADS = 7;
    
	/**
	 * Epoch time in whole seconds of the last ad shown by onEvent or showRewardedVideo; the
	 * initial 0 lets the first event through.
	 */
	long _lastEventTime = 0;
	/**
	 * Both delays are in seconds. The retry delay is read when a failure happens, so a later
	 * setter call affects only later retries.
	 */
	int _minDelayBetweenEvents = 60; //in seconds
	int _delayBetweenAdRequestAfterFail = 60; //in seconds
		
	//AdMob
	private InterstitialAd _adMobInterstitial = null;
	private AdView _adMobBanner = null;
	/**
	 * Pixel height of the banner's ad size, computed once when the banner is created.
	 */
	private int _adMobBannerHeight = 0;
	/**
	 * Wrapper that pins the banner to the top or bottom of the root frame layout; onResume
	 * re-attaches it.
	 */
	private RelativeLayout _adMobBannerLayout = null;
	
	//Chartboost
	private boolean _chartboostStarted = false;	 
	
	//AppLovin
	private com.ucweb.union.ads.InterstitialAd _appLovinInterstitial = null;
	/**
	 * Set when the union-ads interstitial finishes loading and cleared by onEvent right after
	 * show(), so each loaded ad is shown at most once.
	 */
	private Boolean _ucwebAdReady=false;
	//AdColony
	private boolean _adColonyConfigured = false;
	/**
	 * Zone used to build every rewarded ad in showRewardedVideo; set only when initAdColony gets
	 * both ids.
	 */
	private String _adColonyZoneId = "";
	/**
	 * Kept current by the availability listener registered in initAdColony and read by
	 * isRewardedVideoAvailable.
	 */
	private boolean _adColonyRewardedVideoAvailable = false;
	
	//Google Analytics
	private GoogleAnalytics _googleAnalytics = null;
	private Tracker _gaTracker = null;
	
	//Unity Ads
	private boolean _unityAdsInitialized = false; 
	
	//Push Notifications
	private ArrayList<String> _pushKeys = new ArrayList<String>(); 
	/**
	 * Push entries not yet delivered, key to value; an entry leaves only when its key has been
	 * registered through listenForPushKey.
	 */
	private HashMap<String, String> _postponedNotifications = new HashMap<String, String>();
	
	//Amazon via AdMob
	private String _amazonAppKey = "";
	/**
	 * Set together with _amazonAppKey by initAmazonViaAdMob; this class only stores the two values
	 * and hands them back.
	 */
	private Boolean _useServerParamsAsAmazonKey = false;
	
	protected Ads() {
	}

	/**
	 * Creates the single instance on first call; every static entry point goes through here.
	 */
	public static Ads shared() {
		if(sharedInstance == null) {			
			sharedInstance = new Ads();
		}
		return sharedInstance;
	}
	
	//
	//Activity 
	public void initWithActivity(Cocos2dxActivity activity){		
		// Must run before any shared* method that calls getActivity(), otherwise those calls
		// dereference a null activity and throw NullPointerException.
		this._activity=activity;
		Log.e(TAG, "initWithActivity");		
	}
	
	public Cocos2dxActivity getActivity(){
		return this._activity;
	}
	
	//
	// Init AdMob Ads
	public static void sharedInitAdMob(final String bannerUnitId, final String interstitialUnitId, final boolean bannerBottom, final boolean smartBanner, final boolean targetForChildren) {
		// The banner, its layout and the interstitial are created on the UI thread, as Android
		// requires for views.
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().initAdMob(bannerUnitId, interstitialUnitId, bannerBottom, smartBanner, targetForChildren);
			}
		});
	}

	public void initAdMob(String bannerUnitId, String interstitialUnitId, boolean bannerBottom, boolean smartBanner, boolean targetForChildren) {

		// An empty unit id skips that ad type, so a game can use only a banner or only
		// interstitials.
		if(bannerUnitId.length() > 0) {
			_adMobBanner = new AdView(_activity);
			_adMobBanner.setAdUnitId(bannerUnitId);
			// Smart banners size themselves to the screen width; otherwise large or xlarge screens
			// get FULL_BANNER and all other screens get BANNER.
			if(smartBanner)
				_adMobBanner.setAdSize(AdSize.SMART_BANNER);
			else if(isDeviceTablet())
				_adMobBanner.setAdSize(AdSize.FULL_BANNER);
			else
				_adMobBanner.setAdSize(AdSize.BANNER);
			
			_adMobBannerLayout = new RelativeLayout(_activity);
		    RelativeLayout.LayoutParams adViewLayoutParams =
		    		new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		    if(bannerBottom)
		    	adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    else
		    	adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		    _adMobBannerLayout.addView(_adMobBanner, adViewLayoutParams);		    
			
		    _activity.getRootFrameLayout().addView(_adMobBannerLayout);
		    // The banner starts hidden and stays GONE until showBanner, though it still loads in
		    // the background.
		    _adMobBanner.setVisibility(View.GONE);
			// The banner listener only logs; failed banner loads are not retried here.
			_adMobBanner.setAdListener(new AdListener() {
			     @Override
			     public void onAdLoaded() {
			    	 Log.i(TAG, "AdMob banner loaded ad");
			     }
			     
			     @Override
			     public void onAdFailedToLoad(int errorcode) {
			    	 Log.i(TAG, "AdMob banner failed to load ad");
			     }			     
			 }); 
			
			final AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(targetForChildren).build();
			_adMobBanner.loadAd(adRequest);
			// The height comes from the chosen ad size rather than a loaded ad, so getBannerHeight
			// can report it before any ad arrives.
			_adMobBannerHeight = _adMobBanner.getAdSize().getHeightInPixels(_activity);
		}
		if(interstitialUnitId.length() > 0) {
			_adMobInterstitial = new InterstitialAd(this._activity);
			_adMobInterstitial.setAdUnitId(interstitialUnitId);
			// Failures retry after the configured delay, a close reloads at once, and open and
			// close are both reported to native code.
			_adMobInterstitial.setAdListener(new AdListener() {
			     @Override
			     public void onAdLoaded() {
			    	 Log.i(TAG, "AdMob interstitial loaded");
			     }
			     
			     @Override
			     public void onAdFailedToLoad(int errorCode) {
			    	 Log.i(TAG, "AdMob interstitial failed to load");			    	 
			    	 // Retries a failed load after the configured delay. A new request is built
			    	 // each time, with the same child-directed tag.
			    	 new Handler().postDelayed(new Runnable() {
			    		    public void run() {
			    		        final AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(targetForChildren).build();
			    				_adMobInterstitial.loadAd(adRequest);			    		    
			    		    }
			    		}, _delayBetweenAdRequestAfterFail * 1000);
			     }
			     
			     @Override
			     public void onAdOpened() {
			    	 Log.i(TAG, "AdMob interstitial opened");
			    	 // Native callbacks are posted to the GL thread rather than called on the
			    	 // thread delivering the listener event.
			    	 _activity.runOnGLThread(new Runnable() {	        
			    		 public void run() {	        		 			 
			    			 sharedOnWillPresentInterstitial();
			    		 }
			    	 });	
			     }
			     
			     @Override
			     public void onAdClosed() {
			    	 Log.i(TAG, "AdMob interstitial closed");
			    	 // Closing starts loading the next interstitial at once, so one can be ready
			    	 // for a later event; native code is then told the ad is gone.
			    	 final AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(targetForChildren).build();
		 			_adMobInterstitial.loadAd(adRequest);
		 			
		 			_activity.runOnGLThread(new Runnable() {	        
			    		 public void run() {	        		 			 
			    			 sharedOnDidDismissInterstitial();
			    		 }
			    	 });	
			     }
			 }); 
			
			// First load. Later loads come only from onAdClosed or from the failure retry.
			final AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(targetForChildren).build();
			_adMobInterstitial.loadAd(adRequest);
		}
	}
	
	//
    // Init Chartboost Ads
	public static void sharedInitChartboost(final String appId, final String appSignature) {
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().initChartboost(appId, appSignature);
			}
		});
	}

	public void initChartboost(final String appId, final String appSignature) {
		// Chartboost starts only when both the app id and the signature are non-empty. Otherwise
		// every Chartboost path stays disabled through _chartboostStarted.
		if (appId.length() != 0 && appSignature.length() != 0)
		{
			Chartboost.startWithAppId(_activity, appId, appSignature);
			Chartboost.setImpressionsUseActivities(true);

			Chartboost.setDelegate(new ChartboostDelegate()
			{

				@Override
				public void didCacheInterstitial(String location)
				{
					Log.i(TAG, "CHARTBOOST DID CACHE INTERSTITIAL '" + (location == null ? "null" : location));
				}

				@Override
				public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
				{
					Log.i(TAG, "CHARTBOOST DID FAIL TO LOAD INTERSTITIAL '" + (location == null ? "null" : location) + " Error: " + error.name());                    
					// Retries caching the "Default" location after the configured delay. Example:
					// a delay of 60 gives postDelayed 60000 ms. The location matches the one
					// onEvent checks.
					new Handler().postDelayed(
		            		   	new Runnable() {
		            		   		@Override
		                            public void run() {
		                                Chartboost.cacheInterstitial("Default");
		                            }
		            		   	}, _delayBetweenAdRequestAfterFail * 1000);
				}

				@Override
				public boolean shouldDisplayInterstitial(String location)
				{
					Log.i(TAG, "CHARTBOOST SHOULD DISPLAY INTERSTITIAL '" + (location == null ? "null" : location));	        	 
					_activity.runOnGLThread(new Runnable() {        
			    		 public void run() {	        		 			 
			    			 sharedOnWillPresentInterstitial();
			    		 }
			    	 });	        		 
					// Returning true lets Chartboost show the ad; the will-present callback has
					// already been queued for native code.
					return true;
				}

				@Override
				public void didDismissInterstitial(String location)
				{
					Log.i(TAG, "CHARTBOOST DID DISMISS INTERSTITIAL: " + (location == null ? "null" : location));
					
					_activity.runOnGLThread(new Runnable() {	        
			    		 public void run() {	        		 			 
			    			 sharedOnDidDismissInterstitial();
			    		 }
			    	 });	
				}

				@Override
				public void didCacheRewardedVideo(String location) {				
					Log.i(TAG, "CHARTBOOST DID CACHE REWARDED VIDEO '" + (location == null ? "null" : location));
					
				}

				@Override
				public void didFailToLoadRewardedVideo(String location,CBError.CBImpressionError error) {
					Log.i(TAG, "CHARTBOOST DID FAIL TO LOAD REWARDED VIDEO '" + (location == null ? "null" : location) + " Error: " + error.name());                    
					new Handler().postDelayed(
		            		   	new Runnable() {
		            		   		@Override
		                            public void run() {
		                                Chartboost.cacheRewardedVideo("Default");
		                            }
		            		   	}, _delayBetweenAdRequestAfterFail * 1000);					
				}

				@Override
				public boolean shouldDisplayRewardedVideo(String location) {
					// Rewarded videos reuse the interstitial present and dismiss callbacks, so
					// native code sees both as the same kind of full-screen ad.
					Log.i(TAG, "CHARTBOOST SHOULD DISPLAY REWARDED VIDEO '" + (location == null ? "null" : location));	        	 
					_activity.runOnGLThread(new Runnable() {        
			    		 public void run() {	        		 			 
			    			 sharedOnWillPresentInterstitial();
			    		 }
			    	 });	        		 
					return true;
				}

				@Override
				public void didDismissRewardedVideo(String location) {
					Log.i(TAG, "CHARTBOOST DID DISMISS REWARDED VIDEO: " + (location == null ? "null" : location));
					_activity.runOnGLThread(new Runnable() {	        
			    		 public void run() {	        		 			 
			    			 sharedOnDidDismissInterstitial();
			    		 }
			    	 });					
				}

				@Override
				public void didCompleteRewardedVideo(String location,final int reward) {
					Log.i(TAG, "CHARTBOOST SHOULD COMPLETE REWARDED VIDEO '" + (location == null ? "null" : location) );
					_activity.runOnGLThread(new Runnable() {        
			    		 public void run() {	        		 			 
			    			 // The reward amount from Chartboost is passed through unchanged with
			    			 // network code 1 (REWARDED_VIDEO_NETWORK_CHARTBOOST).
			    			 sharedOnVideoRewardReceived(REWARDED_VIDEO_NETWORK_CHARTBOOST, reward);
			    		 }
			    	 });
				}
			});

			// Replays the lifecycle start for the current activity, then caches one interstitial
			// and one rewarded video at the "Default" location.
			Chartboost.onCreate(_activity);
			Chartboost.onStart(_activity);        
			Chartboost.cacheInterstitial("Default");
			Chartboost.cacheRewardedVideo("Default");
			// Set last, so lifecycle forwarding and onEvent use Chartboost only after setup has
			// run.
			_chartboostStarted = true;
		}
	}
	
	//
    // Init AppLovin Ads
	public static void sharedInitAppLovin(final String key) {
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG, "sharedInitAppLovin called with key"+key);
				shared().initAppLovin(key);
			}
		});
	}

	public void initAppLovin(final String key) {
		// An empty key leaves _appLovinInterstitial null, and onEvent then skips that network.
		if(key.length() != 0) {			
			Log.i(TAG,"UNIONKey is "+key);
			_appLovinInterstitial = new com.ucweb.union.ads.InterstitialAd(_activity);	

	    	_appLovinInterstitial.setAdListener(new  com.ucweb.union.ads.AdListener() {
	                @Override
	                public void onAdLoaded(UnionAd appLovinAd) {                
	                    // Ad is ready; it is shown on the next matching event
	                	_ucwebAdReady = true;
	                    Log.i(TAG, "UnionAd interstitial received ad");
	                }

	                @Override
	                public void onAdError(UnionAd unionAd, AdError adError) {
	                    // Retry loading after the configured delay
	                	Log.i(TAG, adError.getErrorMessage());                  	
	                	
	                	// Each retry builds a fresh request with the same key captured from
	                	// initAppLovin.
	                	new Handler().postDelayed(new Runnable() {
			    			 public void run() { 
			    				 com.ucweb.union.ads.AdRequest adRequest = com.ucweb.union.ads.AdRequest.newBuilder().pub(key)
			    						.build();
				                 _appLovinInterstitial.loadAd(adRequest);
			    		    }
			    		}, _delayBetweenAdRequestAfterFail * 1000);
	                	
	                }

	                @Override
	                public void onAdClosed(UnionAd appLovinAd) {
	                	Log.i(TAG, "UnionAd closed");
	                	 // Reloads right after closing, so _ucwebAdReady can be set again when the
	                	 // next ad finishes loading.
	                	 com.ucweb.union.ads.AdRequest adRequest = com.ucweb.union.ads.AdRequest.newBuilder().pub(key)
			    					.build();
				         _appLovinInterstitial.loadAd(adRequest);
	                	_activity.runOnGLThread(new Runnable() {
	                    	public void run() {
	                    		sharedOnDidDismissInterstitial();
	                    	}
	                	});                    
	                }

	                @Override
	                public void onAdShowed(UnionAd unionAd) {
	                	Log.i(TAG, "UnionAd showed");
	                	_activity.runOnGLThread(new Runnable() {
	                    	public void run() {
	                    		sharedOnWillPresentInterstitial();
	                    	}
	                	});
	                }

					@Override
					public void onAdClicked(UnionAd unionAd) {
						Log.i(TAG, "UnionAd clicked");
					}
	            });

	        com.ucweb.union.ads.AdRequest adRequest = com.ucweb.union.ads.AdRequest.newBuilder()
	                .pub(key)
	                .build();
            
	        _appLovinInterstitial.loadAd(adRequest);
		}
    }

	// Init AdColony
	public static void sharedInitAdColony(final String appId, final String zoneId) {
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().initAdColony(appId, zoneId);
			}
		});
	}
	
	public void initAdColony(final String appId, final String zoneId) {
		// Both ids are required. Otherwise nothing is configured and the availability flag stays
		// false.
		if(appId.length() > 0 && zoneId.length() > 0) {
			_adColonyZoneId = zoneId;
			
			AdColony.configure(_activity, "version:1.0,store:google", appId, zoneId);
	
			// Forwards currency rewards to native code
			AdColonyV4VCListener v4vc_listener = new AdColonyV4VCListener() {
	            @Override
	            public void onAdColonyV4VCReward(final AdColonyV4VCReward reward) {
	            	Log.i(TAG, "AdColony reward received");
	            	_activity.runOnGLThread(new Runnable() {        
			    		 public void run() {	        		 			 
			    			 // reward.amount() is passed with network code 3
			    			 // (REWARDED_VIDEO_NETWORK_ADCOLONY).
			    			 sharedOnVideoRewardReceived(REWARDED_VIDEO_NETWORK_ADCOLONY, reward.amount());
			    		 }
			    	 });	
	            }
	        };		
	        AdColony.addV4VCListener(v4vc_listener);
	
	        // Tracks whether a rewarded video is available
	        AdColonyAdAvailabilityListener availability_listener = new AdColonyAdAvailabilityListener() {
	            @Override
	            public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
	            	Log.i(TAG, "AdColony availability changed to " + (available ? "AVAILABLE" : "UNAVAILABLE"));
	            	// The zone_id argument is not compared with _adColonyZoneId; any change
	            	// reported to this listener updates the flag.
	            	_adColonyRewardedVideoAvailable = available;
	            }
	        };
	        AdColony.addAdAvailabilityListener(availability_listener);
	        
	        _adColonyConfigured = true;
		}      
	}

	//Init Flurry
	public static void sharedInitFlurry(final String appKey) {
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().initFlurry(appKey);
			}
		});
	}

	public void initFlurry(String appKey) {
		if(appKey.length() > 0) {			
			// Library logging is turned off before init; an empty key skips Flurry entirely.
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(_activity, appKey);			
		}
	}
	
	//Init GoogleAnalytics
		public static void sharedInitGoogleAnalytics(final String trackingId) {
			shared().getActivity().runOnUiThread(new Runnable() {
				public void run() {
					shared().initGoogleAnalytics(trackingId);
				}
			});
		}

	public void initGoogleAnalytics(String trackingId) {
		if(trackingId.length() > 0) {						
			// The analytics instance is bound to the Application rather than the activity.
			_googleAnalytics = GoogleAnalytics.getInstance(_activity.getApplication());
	        // Hits are batched and dispatched every 60 seconds.
	        _googleAnalytics.setLocalDispatchPeriod(60);
	
	        _gaTracker = _googleAnalytics.newTracker(trackingId);
	        _gaTracker.enableExceptionReporting(true);
	        _gaTracker.enableAdvertisingIdCollection(true);
	        _gaTracker.enableAutoActivityTracking(true);        
	        _gaTracker.enableAdvertisingIdCollection(true);
		}
	}
	
	//
	// Global configuration options	
	static void sharedSetMinDelayBetweenEvents(int delaySecs) {
		// Runs on the caller's thread, unlike most entry points; it only stores an int.
		shared().setMinDelayBetweenEvents(delaySecs);
	}
	
	public void  setMinDelayBetweenEvents(int delaySecs){		
		// With 0 or less, the check _lastEventTime + delay <= now in onEvent passes for every
		// event.
		_minDelayBetweenEvents = delaySecs;
	}
		
	static void sharedSetDelayBetweenAdRequestsAfterFail(int delaySecs) {
		shared().setDelayBetweenAdRequestsAfterFail(delaySecs);
	}
	
	public void setDelayBetweenAdRequestsAfterFail(int delaySecs) {
		// Used as seconds and multiplied by 1000 for Handler.postDelayed; for example, 60 gives a
		// 60000 ms retry delay.
		_delayBetweenAdRequestAfterFail = delaySecs;
	}
	
	// Banners	
	
	public static void sharedShowBanner(final int bannerNetwork) {
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().showBanner(bannerNetwork);
			}
		});
	}
	
	public void showBanner(int bannerNetwork) {
	    // Only BANNER_NETWORK_ADMOB (0) is handled. Any other code does nothing, and so does a
	    // call when no banner was created.
	    switch (bannerNetwork) {
	        case BANNER_NETWORK_ADMOB:  {
	            if(_adMobBanner != null)
	                _adMobBanner.setVisibility(View.VISIBLE);
	            break;
	        }
        }
    }
	
	public static void sharedHideBanner(final int bannerNetwork) {
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().hideBanner(bannerNetwork);
			}
		});
	}
	
	public void hideBanner(int bannerNetwork) {
	    switch (bannerNetwork) {
	        case BANNER_NETWORK_ADMOB:  {
	            if(_adMobBanner != null)
	                _adMobBanner.setVisibility(View.GONE);
	            break;
	        }
        }
    }
	
	public static float sharedGetBannerHeight(final int bannerNetwork) {	    	
		// Reads the stored height on the caller's thread, with no hop to the UI thread.
		return shared().getBannerHeight(bannerNetwork);
	}

	
	public float getBannerHeight(int bannerNetwork) {	    	
	    // Returns the pixel height only for code 0 with a created banner; every other case returns
	    // 0.
	    switch (bannerNetwork) {
        case BANNER_NETWORK_ADMOB: 
            return _adMobBanner!= null ? _adMobBannerHeight : 0;
        }
		return 0;
	}

	//
	// Interstitials
	
	public static void sharedAddNetworkToEvent(final int interstitialNetwork, String eventId) {
		// Runs directly on the caller's thread. The order of calls for one event id sets that
		// event's rotation order.
		shared().addNetworkToEvent(interstitialNetwork, eventId);
	}

	/**
	 * Declared native. Every call in this class is posted to the GL thread.
	 */
	public static native void sharedOnWillPresentInterstitial();

	public static native void sharedOnDidDismissInterstitial();

	private static native void sharedOnVideoRewardReceived(int network, int amount);

	public void addNetworkToEvent(int interstitialNetwork, String eventId){
		if(!_firstEventFired) { //don't allow changing order after any event was fired
			ArrayList<Integer> networksForEvent = _networksForEachEvent.get(eventId);
			if (networksForEvent == null) {
				networksForEvent = new ArrayList<Integer>();
			}		
		
			if(!networksForEvent.contains(interstitialNetwork)) { //prevent adding the network twice for the same event
				networksForEvent.add(interstitialNetwork);
				// The put matters only for a newly created list; for an existing list it stores
				// the same object again.
				_networksForEachEvent.put(eventId, networksForEvent);				
			}
		}		
	}
	
	/**
	 * Events are handled on the UI thread, where the ad libraries' show calls are made.
	 */
	public static void sharedOnEvent(final String eventId, final int ignoreMinDelayBetweenEvents) {
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().onEvent(eventId, ignoreMinDelayBetweenEvents);
			}
		});
	}

	public void onEvent(final String eventId, final int ignoreMinDelayBetweenEvents) {		
		// The flag is set even when the delay check below rejects this event, and that freezes the
		// rotation lists.
		if(!_firstEventFired)
			_firstEventFired = true;
		
		Log.e(TAG,"*****onEvent");
		// Times are whole seconds. Example: an ad shown at 1000 with a 60 second delay blocks
		// events through 1059 and allows one at 1060. A nonzero ignoreMinDelayBetweenEvents skips
		// the check.
		if(ignoreMinDelayBetweenEvents != 0 || _lastEventTime + _minDelayBetweenEvents <= (System.currentTimeMillis()/1000)) {	    
		    ArrayList<Integer> networksForEvent = _networksForEachEvent.get(eventId);		
		    // An event with no registered networks does nothing and leaves the timer and the index
		    // alone.
		    if(networksForEvent != null && networksForEvent.size() != 0) {
		    	Log.e(TAG,"*****onEvent networksForEvent"+networksForEvent.toString());
		        Integer nextNetworkIndex = _nextNetworkForEachEvent.get(eventId);
		        if(nextNetworkIndex == null) {
		            nextNetworkIndex = 0;
		        }
				// Only one network is tried per event; if it has no ad ready, no other network is
				// tried.
				int networkToShow = networksForEvent.get(nextNetworkIndex);
				boolean wasReady = true;
			
				Log.e(TAG,"*****onEvent networkToShow  "+networkToShow);
				switch (networkToShow) { 					
	                case INTERSTITIAL_NETWORK_ADMOB:  {	                
	                    if(_adMobInterstitial != null) {
	                        if (_adMobInterstitial.isLoaded()) 
	                        	_adMobInterstitial.show();
	                        else
	                            wasReady = false;
	                    }
	                    break;
	                }
	                case INTERSTITIAL_NETWORK_CHARTBOOST: {
	                    if(_chartboostStarted) {
	                        // Shows only when an ad is already cached at "Default"; otherwise the
	                        // event counts as not ready.
	                        if (Chartboost.hasInterstitial("Default")) {                                
	                        	 
	                            Chartboost.showInterstitial("Default");
	                        }
	                        else
	                            wasReady = false;
	                    }
	                    break;
	                }	                
	                
	                case INTERSTITIAL_NETWORK_APPLOVIN: {
	                    if(_appLovinInterstitial != null) {
	                    	Log.e(TAG,"*****onEvent _appLovinInterstitial  2");
	                        // Readiness for the union-ads interstitial comes from _ucwebAdReady,
	                        // which the load listener sets.
	                        if(_ucwebAdReady) {
	                        	Log.e(TAG,"*****onEvent _ucwebAdReady  "+_ucwebAdReady);
	                            _appLovinInterstitial.show();
	                            _ucwebAdReady = false;
	                        }
	                        else
	                            wasReady = false;
	                    }
	                    break;
	                }	                
		        }            
		      	        
		        // The index advances even when nothing was shown and wraps after the last entry.
		        // Example: for networks [0, 2], index 0 tries 0 and stores 1; index 1 equals size
		        // - 1, so 0 is stored again.
		        if(nextNetworkIndex == networksForEvent.size() -1)
		            _nextNetworkForEachEvent.put(eventId, 0);
		        else {
		            _nextNetworkForEachEvent.put(eventId, nextNetworkIndex+1);
		        }
		              
		        // Only an ad that was shown restarts the minimum delay, so after a not-ready
		        // network the next event can try the following network at once.
		        if(wasReady) {		        	
		            _lastEventTime = System.currentTimeMillis()/1000;
		        }
		    }
		}
	}
	
	//
	// Rewarded video	
	// Show rewarded video
	
	public static void sharedShowRewardedVideo(final int rewardedVideoNetwork){
		// Rewarded videos are started on the UI thread, like interstitials.
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG,"******sharedShowRewardedVideo called "+rewardedVideoNetwork);
				shared().showRewardedVideo(rewardedVideoNetwork);
			}			
		});		
	}
	
	public void showRewardedVideo(int rewardedVideoNetwork) {
		// A successful show updates the same _lastEventTime as onEvent, so a rewarded video also
		// delays the next interstitial.
		boolean wasReady = true;
		Log.i(TAG,"******showRewardedVideo called "+rewardedVideoNetwork);
		switch (rewardedVideoNetwork){			
	        case REWARDED_VIDEO_NETWORK_CHARTBOOST: {
	        	Log.i(TAG,"****** case REWARDED_VIDEO_NETWORK_CHARTBOOST"+rewardedVideoNetwork);
	            // Uses the "Default" location that initChartboost caches and the failure handler
	            // re-caches.
	            if (Chartboost.hasRewardedVideo("Default")) {    
	            	
	            	Log.i(TAG,"****** Chartboost.hasRewardedVideo"+Chartboost.hasRewardedVideo("Default"));
	                Chartboost.showRewardedVideo("Default");
	            }
	            else
	                wasReady = false;
	            break;
	        }	       
	        case REWARDED_VIDEO_NETWORK_ADCOLONY: {
	        	Log.i(TAG,"****** case REWARDED_VIDEO_NETWORK_ADCOLONY"+rewardedVideoNetwork);
	        	
	        	// The start and finish of the AdColony ad map to the interstitial present and
	        	// dismiss callbacks; the reward itself arrives through the listener added in
	        	// initAdColony.
	        	AdColonyAdListener listener = new AdColonyAdListener()
	        	{
	        		@Override
	        		public void onAdColonyAdAttemptFinished(AdColonyAd ad) 
	        		{
	        			Log.i(TAG, "AdColony ad finished");
	        			_activity.runOnGLThread(new Runnable() {        
	    		    		 public void run() {	        		 			 
	    		    			 sharedOnDidDismissInterstitial();
	    		    		 }
	    		    	 });	
	        		}
	        		
	        		@Override
	        		public void onAdColonyAdStarted(AdColonyAd ad) {
	        			Log.i(TAG, "AdColony ad started");
	        			_activity.runOnGLThread(new Runnable() {        
	    		    		 public void run() {	        		 			 
	    		    			 sharedOnWillPresentInterstitial();
	    		    		 }
	    		    	 });	
	        			
	        		}
	        	};
	        	// A new ad object is built on each call from the stored zone, with the
	        	// confirmation and results dialog options enabled.
	        	AdColonyV4VCAd v4vc_ad = new AdColonyV4VCAd(_adColonyZoneId).withListener(listener).withConfirmationDialog().withResultsDialog();
	        	if (v4vc_ad.isReady())
	        		v4vc_ad.show();
	        	else
	        		wasReady = false;
	            break;
	        }
		}
		if(wasReady) {
            _lastEventTime = System.currentTimeMillis()/1000;
        }
	}
	// Video rewarded is available?
	
	public static boolean sharedIsRewardedVideoAvailable(final int rewardedVideoNetwork){
		return shared().isRewardedVideoAvailable(rewardedVideoNetwork);
	}
	
	public boolean isRewardedVideoAvailable(int rewardedVideoNetwork) {		
		boolean videoAvailable = false;
    	Log.i(TAG,"******isRewardedVideoAvailable' called "+rewardedVideoNetwork);
		// AdColony answers from the flag its availability listener keeps and Chartboost from a
		// live query. Any other code returns false, and the method runs on the caller's thread.
		if (rewardedVideoNetwork == REWARDED_VIDEO_NETWORK_ADCOLONY) {
			// AdColony
	    	videoAvailable = _adColonyRewardedVideoAvailable;
		}
		else if (rewardedVideoNetwork == REWARDED_VIDEO_NETWORK_CHARTBOOST) {
			// Chartboost
			Log.i(TAG,"******Chartboost.hasRewardedVideo( CBLocation.LOCATION_DEFAULT) "+ Chartboost.hasRewardedVideo("Default"));
			videoAvailable =  Chartboost.hasRewardedVideo("Default");
		}
		return videoAvailable;
	}
	
	
	
	//
	// Flurry
	
	public static void sharedLogFlurry(final String event) {		
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().logFlurry(event);
			}
		});
	}
	
	public void logFlurry(String event) {		
		// Events are dropped while no Flurry session is active.
		if (FlurryAgent.isSessionActive()) {
			FlurryAgent.logEvent(event);
		}
	}
	
	// 
	// common 	
	public void onStart() {
		Log.e(TAG,"onStart");
		// Chartboost gets lifecycle calls only after initChartboost has started it.
		if(_chartboostStarted)
            Chartboost.onStart(_activity);
		_activityRunning = true;
	}

	public void onResume() {
		Log.e(TAG,"onResume");
		if(_chartboostStarted)
            Chartboost.onResume(_activity);
		
		//AdMob
		if(_adMobBanner != null) {
			// The layout is removed from its current parent before being added again, since adding
			// a view that already has a parent throws IllegalStateException. Re-adding also places
			// it after, and so above, views added to the root since.
			if(_adMobBannerLayout.getParent() != null) {            			  
				((ViewGroup)_adMobBannerLayout.getParent()).removeView(_adMobBannerLayout);
			}			  
			_activity.getRootFrameLayout().addView(_adMobBannerLayout);            		
			// Restarts the banner that onPause paused.
			_adMobBanner.resume();
		}		
            
        _activityRunning = true;
	}

	public void onPause() {
		if(_chartboostStarted)
            Chartboost.onPause(_activity);
		//AdMob
		if(_adMobBanner != null)
			_adMobBanner.pause();
        // While the flag is false, onPushReceive ignores incoming pushes.
        _activityRunning = false;
	}

	public void onStop() {
		if(_chartboostStarted)
            Chartboost.onStop(_activity);
        _activityRunning = false;
	}

	public void onDestroy() {
		if(_chartboostStarted)
            Chartboost.onDestroy(_activity);
	}

	public boolean onBackPressed() {		
		// Returns Chartboost's answer on whether it handled the back press; when Chartboost never
		// started, the press is never consumed here.
		if(_chartboostStarted)
            return Chartboost.onBackPressed();
        return false;
	}

	private boolean isDeviceTablet(){
		// Large and xlarge screens both count as a tablet for banner sizing.
		boolean xlarge=(((_activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE));
		boolean large=(((_activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE));
		return (xlarge || large);
	}
	
	//Push notifications
	public static void sharedListenForPushKey(final String key) {		
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().listenForPushKey(key);
			}
		});
	}
	
	public void listenForPushKey(String key) {
		Log.e(TAG, "listenForPushKey: " + key);
		// Keys are appended without a duplicate check. Delivery still sends each pending entry
		// once, because sending removes it.
		_pushKeys.add(key);
		
		if (_postponedNotifications.size() > 0) {
			// Notifications extracted before this key was registered are delivered now
			Log.e(TAG, "Unhandled postponed notifications detected when adding new push key to the list. They will be processed now.");
			sendPushNotificationToNativeCode();
		}
	}
	
	public void onPushReceive(Context context, Intent intent) {
		if (intent == null || !_activityRunning) {
			// Only handled while the activity is running
			return;
		}
		
		extractPushNotifications(intent);		
		sendPushNotificationToNativeCode();		
	}

	public void onPushOpen(Context context, Intent intent) {
		// Unlike onPushReceive, this ignores _activityRunning. The payload is stored even with no
		// activity, and it stays pending until a later listenForPushKey or push call delivers it.
		if (intent != null) {
			extractPushNotifications(intent);
			
			if (_activity != null) {
				sendPushNotificationToNativeCode();
			}     
		}
	}
	
	private static native void sharedOnPushKeyReceived(final String key, final String value);

	private void extractPushNotifications(Intent intent) {
		try {
			// The extra holds a JSON object string. Each top-level entry is stored as a string and
			// replaces any older pending value with the same key.
			JSONObject pushData = new JSONObject(intent.getExtras().getString("com.parse.Data"));
			
			Log.e(TAG, "Extracting push notifications: " + pushData);
			
			Iterator<String> keys = pushData.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				_postponedNotifications.put(key, pushData.getString(key));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Failed to extract push notification: " + e.getMessage());
		}
	}
	
	private void sendPushNotificationToNativeCode() {
		Log.e(TAG, "Sending push notifications to native code");
		Log.e(TAG, "Total _pushKeys: " + _pushKeys.size());
		Log.e(TAG, "Total _postponedNotifications: " + _postponedNotifications.size());
		
		// Only entries whose key is registered are sent, and the others stay pending. Each sent
		// entry is removed right away, so a key registered twice is delivered once.
		for (String key : _pushKeys) {
			Log.e(TAG, "Looking for postponed notifications with key: " + key);
			if (_postponedNotifications.containsKey(key)) {
				Log.e(TAG, "Postponed notification for key: " + key + " found, sending it to native code");
				final String value = _postponedNotifications.get(key);
				
				// A null value is removed without calling native code.
				if (value != null) {
					// Posting to the GL thread means native code receives the pair after this
					// method has returned.
					_activity.runOnGLThread(new Runnable() {
						public void run() {
							sharedOnPushKeyReceived(key, value);
						}
					});
				}
				_postponedNotifications.remove(key);
			}
		}
	}
	
	//Amazon via AdMob
	
	public static void sharedInitAmazonViaAdMob(final String appKey, final boolean useServerParamsAsAmazonKey) {		
		shared().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				shared().initAmazonViaAdMob(appKey, useServerParamsAsAmazonKey);
			}
		});
	}
	
	public void initAmazonViaAdMob(String appKey, boolean useServerParamsAsAmazonKey) {
		// Stored only; the two getters below return these values unchanged.
		_useServerParamsAsAmazonKey = useServerParamsAsAmazonKey;
		_amazonAppKey = appKey;
	}
	
	public String getAmazonAppKey() {		
		return _amazonAppKey;
	}
	
	public boolean shouldUseServerParamsAsAmazonKey() {
		return _useServerParamsAsAmazonKey;
	}
	
	// Advertising ID
	
	public static String sharedGetAdvertisingID() {
		// Calls straight through on the caller's thread, with no hop to the UI thread.
		return shared().getAdvertisingID();		
	}
	
	public String getAdvertisingID() {
		AdvertisingIdClient.Info adInfo = null;		
		try {
			// The library call blocks and must not run on the main thread. Each of the three
			// failures caught below is logged and leads to an empty result.
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_activity);
		} catch (IOException e) {
			Log.e(TAG, "getAdvertisingID: IOException");			
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e(TAG, "getAdvertisingID: GooglePlayServicesNotAvailableException");			
		} catch (GooglePlayServicesRepairableException e) {
			Log.e(TAG, "getAdvertisingID: GooglePlayServicesRepairableException");			
		}
		String adId = "";
		// Callers get an empty string rather than null when no id could be read.
		if (adInfo != null)
			adId = adInfo.getId();
		
		Log.e(TAG, "getAdvertisingID: adId = " + adId);
		return adId;
	}
}
