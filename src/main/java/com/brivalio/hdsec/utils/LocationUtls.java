/*
 * Gets one-off device positions and checks them against one check point or a list of check points,
 * using the AMap location SDK through a single shared instance. Each request goes through one
 * lazily created LocationManagerProxy and one shared AMapLocationListener. That listener reports
 * the first good fix, runs the geofence checks, then unregisters itself, so every getLocation or
 * setCheckPoint call yields at most one answer. Only getLocation arms a main-thread timeout that
 * tears the proxy down and reports onError if no good fix arrives. Two static helpers fetch
 * business coordinates and sign-in addresses over HTTP and cache the results in LocalStorageUtils.
 */
package com.brivalio.hdsec.utils;

import android.app.PendingIntent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.BusiInfo;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;
import com.brivalio.hdsec.util.LogUtil;

public class LocationUtls {

	/**
	 * Milliseconds getLocation waits for a good fix before the timeout message fires (10 000 ms).
	 */
	private int timeout = 10 * 1000;

	private static final int MSG_TIME_OUT = 101;

	private static LocationUtls me;

	/**
	 * Radius in metres that isNearby accepts; a check point counts as reached when the
	 * straight-line distance is at most this value.
	 */
	private static int mRadius = 150;
	private LatLng mCheckPoint;
	private List<LatLng> mCheckPoints;

	private MyLocationListener mListener;

	private MyGeoFenceListener mLocationServiceListener, mGeoFenceListener;

	public interface MyLocationListener {
		void onLocation(double lon, double lat, String city, String addrInfo);

		void onError();
	}

	public interface MyGeoFenceListener {
		void onGeofenceTrigger(int travelIndex);

		void onGeofenceExit();
	}

	/**
	 * Created on first call and reused afterwards, so all callers share the same listeners, check
	 * points and proxy.
	 */
	public static LocationUtls getInstance() {
		if (me == null) {
			me = new LocationUtls();
		}
		return me;
	}

	/**
	 * Bound to the main looper, so the timeout and its onError callback run on the UI thread
	 * whatever thread called getLocation.
	 */
	private Handler mHandler = new Handler(App.getInstance().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_TIME_OUT:
					// Destroying and nulling the proxy makes the next request build a fresh one
					// instead of reusing a torn-down instance.
					if (mLocationManagerProxy != null) {
						mLocationManagerProxy.removeUpdates(mLocationListener);
						mLocationManagerProxy.destroy();
						mLocationManagerProxy = null;
					}
					if (mListener != null) {
						mListener.onError();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Replaces any earlier location listener, so only the latest caller gets the result; if both
	 * GPS and network providers are off it fails at once without a request.
	 */
	public void getLocation(MyLocationListener listener) {
		mListener = listener;
		if (!GpsIsEnable()) {
			if (mListener != null) {
				mListener.onError();
			}
		} else {
			if (mLocationManagerProxy == null) {
				mLocationManagerProxy = LocationManagerProxy
						.getInstance(App.getInstance());
			}
			// Network provider, 2000 ms minimum interval, 15 m minimum distance; the listener
			// unregisters itself after the first fix with error code 0.
			mLocationManagerProxy.requestLocationData(
					LocationProviderProxy.AMapNetwork, 2 * 1000, 15, mLocationListener);
			// The success path in onLocationChanged removes this message, so onError fires only
			// when no good fix arrives within the timeout.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_TIME_OUT;
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	public void setCheckPoint(MyGeoFenceListener listener, LatLng checkPoint) {
		setCheckPoint(listener, checkPoint, false);
	}

	/**
	 * isService chooses which listener slot gets the callbacks: the service slot gets exit events
	 * or a stored trigger status, the other slot gets both trigger(-1) and exit.
	 */
	public void setCheckPoint(MyGeoFenceListener listener, LatLng checkPoint, boolean isService) {
		mCheckPoint = checkPoint;
		// Clearing the list makes the service branch in onLocationChanged take the single-point
		// path.
		mCheckPoints = null;
		if (isService) {
			this.mLocationServiceListener = listener;
		} else {
            this.mGeoFenceListener = listener;
        }
		if (!GpsIsEnable()) {
			if (mListener != null) {
				mListener.onError();
			}
		} else {
			if (mLocationManagerProxy == null) {
				mLocationManagerProxy = LocationManagerProxy.getInstance(App.getInstance());
			}
			mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork,
					2 * 1000, 15, mLocationListener);
		}
	}

	/**
	 * The list form fills only the service slot and clears the single point, so onLocationChanged
	 * scans the list instead.
	 */
	public void setCheckPoint(MyGeoFenceListener listener, List<LatLng> checkPoints) {
		mCheckPoints = checkPoints;
		mCheckPoint = null;
		this.mLocationServiceListener = listener;
		if (!GpsIsEnable()) {
			if (mListener != null) {
				mListener.onError();
			}
		} else {
			if (mLocationManagerProxy == null) {
				mLocationManagerProxy = LocationManagerProxy.getInstance(App.getInstance());
			}
			mLocationManagerProxy.requestLocationData(
					LocationProviderProxy.AMapNetwork, 2 * 1000, 15, mLocationListener);
		}
	}

	public void removeGeoFenceListener() {
		this.mGeoFenceListener = null;
	}

	/**
	 * Example: a distance of 150 m returns true and 150.5 m returns false.
	 */
	public static boolean isNearby(LatLng curLocation, LatLng targetLocation) {
		double distance = AMapUtils.calculateLineDistance(curLocation,
				targetLocation);
		if (distance > mRadius) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true when either the GPS or the network provider is enabled.
	 */
	public static boolean GpsIsEnable() {
		LocationManager locationManager = (LocationManager) App.getInstance()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gps) {
			return true;
		}
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (network) {
			return true;
		}
		return false;
	}

	private LocationManagerProxy mLocationManagerProxy;

	public void cleanListener() {
		this.mListener = null;
	}
	
	public void cleanGeoFenceListener() {
		this.mGeoFenceListener = null;
	}

	private AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				LogUtil.logInfo(getClass(), "errorCode:"
						+ location.getAMapException().getErrorCode());
				// A fix with a non-zero error code is logged and dropped; updates stay registered
				// and the timeout, when set, stays pending.
				if (location != null
						&& location.getAMapException().getErrorCode() == 0) {
					mHandler.removeMessages(MSG_TIME_OUT);
					if (mListener != null) {
						mListener.onLocation(location.getLongitude(),
								location.getLatitude(), location.getCity(),
								location.getAddress());
					}
					LatLng endLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					LogUtil.logInfo(getClass(), "address:" + location.getAddress() + "---" + location.toString());

					// The non-service listener gets trigger(-1) inside the radius and exit outside
					// it.
					if (mGeoFenceListener != null && mCheckPoint != null) {
						boolean isNearby = LocationUtls.isNearby(mCheckPoint, endLatLng);
						if (isNearby) {
							mGeoFenceListener.onGeofenceTrigger(-1);
						} else {
							mGeoFenceListener.onGeofenceExit();
						}
					}

					if (mLocationServiceListener != null) {
						// Without a single point the list is scanned in order and only the first
						// point within range is reported, by its index; if none is in range
						// nothing is called.
						if (mCheckPoint == null) {
							for (int i = 0, len = mCheckPoints.size(); i < len; i++) {
								boolean isNearby = LocationUtls.isNearby(mCheckPoints.get(i), endLatLng);
								if (isNearby) {
									mLocationServiceListener.onGeofenceTrigger(i);
									break;
								}
							}
						} else {
							boolean isNearby = LocationUtls.isNearby(mCheckPoint, endLatLng);
							if (!isNearby) {
								mLocationServiceListener.onGeofenceExit();
							} else {
								// Inside the radius the service listener is not called; the
								// trigger state is saved to local storage instead.
								LocalStorageUtils.getInstance().set(LocalStorageUtils.KEY_GEOFENCE_STATUS, "trigger");
							}
						}
					}
					// Unregistering after the first good fix makes each request one-shot; the
					// proxy itself stays alive for the next call.
					mLocationManagerProxy.removeUpdates(this);
				}
			}
		}
	};
	private static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
	private PendingIntent mPendingIntent;

	/**
	 * Sends the stored customer id and bus number, then caches the returned longitude and
	 * latitude; on failure both stored values are overwritten with empty strings.
	 */
	public static void getLatLng() {

		AjaxParams params = new AjaxParams();
		params.put("customerId", LocalStorageUtils.getInstance().get(LocalStorageUtils.KEY_CUSTOMERID));
		params.put("busno", LocalStorageUtils.getInstance().getBusnoId());

		HttpUtils<BusiInfo> httpUtils = new HttpUtils<>();

		httpUtils.get("http://api.example:8080/hdsec/checkIn/getBusiInfo", params, new HttpUtils.HttpGetCallback<BusiInfo>() {
			@Override
			public void onSuccess(BusiInfo busiInfo) {
				LocalStorageUtils.getInstance().set(LocalStorageUtils.KEY_BUSI_LON, busiInfo.data.longitude);
				LocalStorageUtils.getInstance().set(LocalStorageUtils.KEY_BUSI_LAT, busiInfo.data.latitude);
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				LocalStorageUtils.getInstance().set(LocalStorageUtils.KEY_BUSI_LON, "");
				LocalStorageUtils.getInstance().set(LocalStorageUtils.KEY_BUSI_LAT, "");
			}
		}, BusiInfo.class);
	}

	/**
	 * 获取签到地址数据
	 */
	public static void getSignAddressList() {
		// Stores the raw response string under KEY_SIGN_ADDRESS_LIST without parsing it; on
		// failure the stored value is overwritten with an empty string.
		AjaxParams params = new AjaxParams();
		params.put("customerId", LocalStorageUtils.getInstance().get(LocalStorageUtils.KEY_CUSTOMERID));
		params.put("userId", LocalStorageUtils.getInstance().get(LocalStorageUtils.KEY_USERID));
		HttpUtils<String> httpUtils = new HttpUtils<>();
		httpUtils.get("http://api.example:8080/hdsec/mobileuser/listAddress", params, new HttpUtils.HttpGetResultCallback() {
			@Override
			public void onSuccess(String result) {
				LocalStorageUtils.getInstance().set(LocalStorageUtils.KEY_SIGN_ADDRESS_LIST, result);
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				LocalStorageUtils.getInstance().set(LocalStorageUtils.KEY_SIGN_ADDRESS_LIST, "");
			}
		});
	}
}
