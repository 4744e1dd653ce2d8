/*
 * Holds content URIs for the telephony APN tables, both the standard ones and the carriers_gemini
 * variants, plus a reflective lookup of a network type on a dual-SIM telephony service.
 */
package sdk.com.Joyreach.util;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class APNTools
{

	public static final Uri PREFERAPN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	public static final Uri PREFERAPN_URI_GEMINI = Uri
			.parse("content://telephony/carriers_gemini/preferapn");
	public static final Uri APN_URI = Uri
			.parse("content://telephony/carriers");
	public static final Uri APN_URI_GEMINI = Uri.parse("content://telephony/carriers_gemini");

	private static int getNetworkTypeGemini(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> managerClass = telephonyManager.getClass();

		int netWorkType = 0;
		try 
		{
			// Looked up by reflection because getNetworkTypeGemini exists only on some
			// TelephonyManager subclasses; it is invoked for slot 1, and any failure, including a
			// missing method, leaves the result at 0.
			Method method = managerClass.getMethod("getNetworkTypeGemini", new Class[]{int.class});
			if (null != method)
			{
				netWorkType = (Integer)method.invoke(telephonyManager, new Object[]{Integer.valueOf(1)});
			}

		} catch (Exception ex)
		{
		}

		return netWorkType;
	}

	



}
