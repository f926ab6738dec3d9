/*
 * Wraps one private SharedPreferences file that holds the ads, sync, payment, token and
 * launch-count values. Each setter writes through a fresh editor with commit(), so the value is
 * saved before the call returns. Getters fall back to false or the empty string. If the
 * constructor gets a null Context, prefs stays null and each method then throws
 * NullPointerException.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchaseChecker
{
	private Context context;
	private SharedPreferences prefs;

	public PurchaseChecker(Context c)
	{
		context = c;
		if (context != null)
			prefs = c.getSharedPreferences("", Context.MODE_PRIVATE);
	}

	public boolean isAdsRemoved()
	{
		return prefs.getBoolean("_ads_removed", false);
	}

	/**
	 * Marks the material graphics flag as set.
	 * @return true if it had already been set before, false otherwise
	 */
	public boolean consumeMaterialGraphicsFlag()
	{
		// MainActivity clears the image disk cache only when this returns false, which happens
		// while the flag has never been stored.
		if (prefs.getBoolean("_material_graphics", false)) return true;
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("_material_graphics", true);
		e.commit();
		return false;
	}
	
	public void removeAds() {
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("_ads_removed", true);
		e.commit();
	}
	
	public boolean shouldShowAds()
	{
		// Because of &&, the count is only incremented while ads are not removed. It returns true
		// on the 4th, 9th and 14th counted call, since 4 % 5, 9 % 5 and 14 % 5 are all 4.
		return (!isAdsRemoved()) && (incrementStartupCount() % 5 == 4);
	}
	
	public int incrementStartupCount() {
		SharedPreferences.Editor e = prefs.edit();
		e.putInt("_startup_count", (prefs.getInt("_startup_count", 0) + 1));
		e.commit();
		// Reads the value back after the commit, so the first call ever returns 1.
		return prefs.getInt("_startup_count", 0);
	}

	public void setSynced(boolean b)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("_synecd", b);
		e.commit();
	}

	public boolean isSynced()
	{
		return prefs.getBoolean("_synecd", false);
	}

	public boolean hasPayment()
	{
		return prefs.getBoolean("_hasPayment", false);
	}

	public void setHasPayment(boolean b)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("_hasPayment", b);
		e.commit();
	}

	public void setPaymentData(String data) {
		SharedPreferences.Editor e = prefs.edit();
		e.putString("_dataP", data);
		e.commit();
	}

	public String getPaymentData()
	{
		return prefs.getString("_dataP", "");
	}

	public void setToken(String token)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putString("_token", token);
		e.commit();
	}

	public String getToken()
	{
		return prefs.getString("_token", "");
	}

}
