/*
 * Thin wrapper that forwards viewability calls to a VmaxMOATAdapter. Every method catches all
 * exceptions, so tracking failures never reach the caller. dispatchEvent also adds the app's
 * package name and the ad id. The constructor is package-private.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.view.View;

import com.dorvero.android.ads.mediation.VmaxMOATAdapter;

public class ViewabilityTracker {

	private VmaxMOATAdapter moatAdapter;
	private Context context;
	private String adId;


	public enum VOLUME_EVENTS {
		MUTED,
		UNMUTED
	}

	ViewabilityTracker(VmaxMOATAdapter vmaxMOATAdapter, Context context, String adId){
		this.moatAdapter = vmaxMOATAdapter;
		this.context = context;
		this.adId = adId;
	}

	public void changeTargetView(View targetView){
		try{
			moatAdapter.changeTargetView(targetView);
		}catch(java.lang.Exception e){

		}
	}





	public void dispatchEvent(Object vmaxMoatEvent, View view, int x) {
		try {
			String packageToTrack = "";

			try {
				// If the package lookup fails, the empty default is passed on instead.
				packageToTrack = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			} catch (Exception e) {
			}
			moatAdapter.dispatchEvent(vmaxMoatEvent, view, x, packageToTrack, adId);
		} catch (Exception e) {

		}
	}

	public void setPlayerVolume(Object player, float x){
		try{
			moatAdapter.setPlayerVolume(player, x);
		}catch(java.lang.Exception e){

		}
	}

	public void setPlayerVolume(Object player, VOLUME_EVENTS volumeEvent){
		try{
			moatAdapter.setPlayerVolume(player, volumeEvent);
		}catch(java.lang.Exception e){

		}
	}

}
