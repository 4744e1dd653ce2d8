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
	public static final Uri GEMINIT__URI = Uri.parse("content://telephony/carriers_gemini");

	private static int getNetworkTypeGemini(Context context)
	{
		TelephonyManager gminiSimInfo = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> cmGeminiSimInfo = gminiSimInfo.getClass();

		int netWorkType = 0;
		try 
		{
			// Looked up by name because only some dual-SIM builds add this method to their
			// TelephonyManager class; on any other build getMethod throws and the type stays 0.
			Method mt = cmGeminiSimInfo.getMethod("getNetworkTypeGemini", new Class[]{int.class});
			if (null != mt)
			{
				// Asks about the SIM slot at index 1; any failure in the call is swallowed and
				// leaves 0.
				netWorkType = (Integer)mt.invoke(gminiSimInfo, new Object[]{Integer.valueOf(1)});
			}

		} catch (Exception ex)
		{
		}

		return netWorkType;
	}

	



}
