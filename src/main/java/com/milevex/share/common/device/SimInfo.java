/*
 * Holds a snapshot of the SIM card read from TelephonyManager; the constructor fills it, and
 * refresh reads it again into the same public fields.
 */
package com.milevex.share.common.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.milevex.share.common.AppContext;

public class SimInfo {
	/* runtime state
	 */
	public String state;
	/* country
	 */
	public String countryIso;
	/* operator
	 */
	public String operator;
	/* operatorName
	 */
	public String operatorName;
	/* serialNumber
	 */
	public String serialNumber;

	public SimInfo() {
		refresh();
	}

	public void refresh() {
		TelephonyManager telephonyMgr = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyMgr.getSimState();
		// Only the ready state writes the country, operator and serial fields, so after a later
		// non-ready read they keep the values from the earlier one. States not listed fall to
		// default and leave state itself unchanged, which is null on the first call.
		switch (simState) {
			case TelephonyManager.SIM_STATE_UNKNOWN:
				state = "SIM_STATE_UNKNOWN";
				break;
			case TelephonyManager.SIM_STATE_ABSENT:
				state = "SIM_STATE_ABSENT";
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				state = "SIM_STATE_PIN_REQUIRED";
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				state = "SIM_STATE_PUK_REQUIRED";
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				state = "SIM_STATE_NETWORK_LOCKED";
				break;
			case TelephonyManager.SIM_STATE_READY:
				state = "SIM_STATE_READY";
				countryIso = telephonyMgr.getSimCountryIso();
				operator = telephonyMgr.getSimOperator();
				operatorName = telephonyMgr.getSimOperatorName();
				// Reading the serial needs the phone-state permission and is refused on recent
				// platforms; then the serial stays unset.
				try {
					serialNumber = telephonyMgr.getSimSerialNumber();
				} catch (SecurityException e) {
				}
				break;
			default:
				break;
		}
	}
}
