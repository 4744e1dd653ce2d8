/*
 * Gathers device, subscriber and install details into a TerminalInfo that is built once and then
 * kept in a static field. getTerminalInfo pulls from Build, display metrics, /proc files,
 * TelephonyManager, network interfaces, manifest metadata and a properties file on external
 * storage, giving failing sources an empty or zero default. When no subscriber id can be read, a
 * random UUID persisted under baseDir stands in, so later calls reuse it while the file survives.
 * Channel ids come from jrinfo.cfg first and manifest metadata second, and writeChannelId stores
 * into that same file. Storage helpers multiply StatFs block size by block counts.
 */
package sdk.com.Joyreach.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import edu.weltedor.cap.download.bto.TerminalInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

import sdk.com.Joyreach.net.network.NetworkChecker;

public class PhoneInfoUtils {
	
	/**
	 * Once set it is never cleared here, so every later call returns the same object, with IP and
	 * network type as they were when it was built.
	 */
	public static TerminalInfo cachedTerminalInfo = null;
	
	public static TerminalInfo getTerminalInfo(Context context){
		if(cachedTerminalInfo == null){
			// Each group of fields below sits in its own try, so a failing source only defaults
			// its own fields and the rest still get filled.
			cachedTerminalInfo = new TerminalInfo();
			try{
				cachedTerminalInfo.setHsman(android.os.Build.PRODUCT);
				cachedTerminalInfo.setHstype(android.os.Build.MODEL);
				cachedTerminalInfo.setOsVer("android_" + android.os.Build.VERSION.RELEASE);
			}catch(Exception e){
				cachedTerminalInfo.setHsman("");
				cachedTerminalInfo.setHstype("");
				cachedTerminalInfo.setOsVer("android");
			}
			
			try{
				DisplayMetrics dm = context.getResources().getDisplayMetrics();		
				// Pixel counts are narrowed to short, so a value above 32767 would wrap to a
				// negative number.
				cachedTerminalInfo.setScreenWidth((short) dm.widthPixels);
				cachedTerminalInfo.setScreenHeight((short) dm.heightPixels);
			}catch(Exception e){
				cachedTerminalInfo.setScreenWidth((short) 0);
				cachedTerminalInfo.setScreenHeight((short) 0);
			}
			
			try{
				// getRamSize returns megabytes, which is narrowed to short here.
				cachedTerminalInfo.setRamSize((short) getRamSize());
			}catch(Exception e){
				cachedTerminalInfo.setRamSize((short) 0);
			}
			
			try{
				TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				cachedTerminalInfo.setImei(telManager.getDeviceId());
				List<NeighboringCellInfo> infoLists = telManager
						.getNeighboringCellInfo();
				// Only the first neighbouring cell's LAC is used and an empty list leaves lac
				// unset; a null list throws into the catch, which also blanks the IMEI set just
				// above.
				if (infoLists.size() > 0) {
					int lac = infoLists.get(0).getLac();
					cachedTerminalInfo.setLac((short)lac);
				}
			}catch(Exception e){
				cachedTerminalInfo.setImei("");
				cachedTerminalInfo.setLac((short) 0);
			}
			
			// Without a readable SIM id this is the persisted UUID, so getProvidersName then gets
			// a value that normally matches none of its prefixes and maps to "0".
			String imsi = getIMSI(context);
			if(imsi == null){
				imsi = "";
			}
			cachedTerminalInfo.setImsi(imsi);
			cachedTerminalInfo.setProvidersName(getProvidersName(imsi));
			cachedTerminalInfo.setSmsCenter("");
			cachedTerminalInfo.setNetworkType(NetworkChecker.getNetworkType(context));
			cachedTerminalInfo.setIp(getIpAddress());
			cachedTerminalInfo.setAppId(getAppId(context));
			cachedTerminalInfo.setChannelId(getChannelId(context));
			cachedTerminalInfo.setCpuType(getCpuType());
		}
		return cachedTerminalInfo;
	}
	
	public static String getAppId(Context context){
		String appid = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// When the manifest declares no metadata, metaData is null, the exception is swallowed
			// and appid stays empty; a missing "appid" key yields null instead.
			appid = appInfo.metaData.getString("appid");	
		} catch (Exception e) {
		}
		return appid;
	}
	
	public static String getChannelId(Context context){
		String channelId = "";
		String packageName = context.getPackageName();
		channelId = readChannelId(packageName);
		// The value stored in jrinfo.cfg wins; manifest channel_id is consulted only when the file
		// has none, and that lookup may yield null.
		if(TextUtils.isEmpty(channelId)){
			channelId = getChannelIdFromMetadata(context);
		}
		return channelId;
	}
	
	public static int getRamSize(){
		int ram = 0;		
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			String temp = br.readLine();
			// The first line of /proc/meminfo looks like "MemTotal: 2048000 kB", so index 1 is the
			// kB count and dividing by 1024 gives MB, e.g. 2048000 / 1024 = 2000. A malformed line
			// throws an unchecked exception past this catch, and getTerminalInfo's own catch then
			// sets 0.
			String[] values = temp.split("\\s+");
			ram = Integer.valueOf(values[1]) / 1024;
			br.close();
		} catch (IOException e) {
		}
		return ram;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, skipping IPv6;
	 * null when there is none or enumeration fails.
	 */
	public static String getIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String hostAddress = inetAddress.getHostAddress();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
						if (isIPv4)
							return hostAddress;
					}
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}
	
	public static String getCpuType(){
		String cpuinfo = "";
		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(args);
			cmd.directory(new File("/system/bin/"));
			cmd.redirectErrorStream(true);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			InputStreamReader is = new InputStreamReader(in,"UTF-8");
			BufferedReader br = new BufferedReader(is);
			String str = br.readLine();
			// Only the first line is read and the text after its first colon kept, e.g. "Processor
			// : ARMv7" gives "ARMv7"; with no colon indexOf is -1, so the whole line is kept, and
			// an empty output throws into the catch, returning "".
			str = str.substring(str.indexOf(":")+1).trim();
			cpuinfo = str;
			br.close();
			is.close();
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cpuinfo;
	}
	
	public static String getMacAddress(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		return  info==null?"":info.getMacAddress(); 
	}
	
	public static String readChannelId(String packageName) {
		// The directory and an empty file are created if absent so the load below has a file to
		// read; an empty file holds no property, which returns "".
		File dir = new File("/sdcard/.com.android.app/" + packageName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File configFile = new File(dir, "jrinfo.cfg");
		if (!configFile.exists()) {
			try {
				configFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(configFile);
			props.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String channelId = props.getProperty("channelid");
		return channelId == null ? "" : channelId;
	}
	
	public static void writeChannelId(String packageName, String channelid) {
		File dir = new File("/sdcard/.com.android.app/" + packageName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File configFile = new File(dir, "jrinfo.cfg");
		if (!configFile.exists()) {
			try {
				configFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Existing properties are loaded first so other keys in jrinfo.cfg survive, since the
		// write below overwrites the whole file.
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(configFile);
			props.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		props.setProperty("channelid", channelid);
		try {
			FileOutputStream out = new FileOutputStream(configFile);
			// save writes the second argument as a leading comment line, so the channel id appears
			// in the file both as that comment and as the property.
			props.save(out, "channelid="+channelid);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getChannelIdFromMetadata(Context context) {
		String channelId = "";
		try {
			ApplicationInfo appInfo = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A null metaData throws into the catch and leaves ""; a missing "channel_id" key
			// returns null.
			channelId = appInfo.metaData.getString("channel_id");
		} catch (Exception e) {
		}
		return channelId;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Maps the leading MCC+MNC digits to a code: 46000 and 46002 give "1", 46001 gives "2", 46003
	 * gives "3", any other id "0", and null "4". E.g. "460011234567890" gives "2".
	 */
	public static String getProvidersName(String subscriberId)
	{
		String ProvidersName = "4";
		if (subscriberId == null)
		{
			ProvidersName = "4";
			return ProvidersName;
		}

		if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002"))
		{
			ProvidersName = "1";
		} else if (subscriberId.startsWith("46001"))
		{
			ProvidersName = "2";
		} else if (subscriberId.startsWith("46003"))
		{
			ProvidersName = "3";
		} else {
			ProvidersName = "0";
		}

		return ProvidersName;
	}
	
	/**
	 * These fields are public and mutable; saveUuid and getOrCreateUuid rebuild the path from them
	 * on each call, so changing them moves where the UUID is read and stored.
	 */
	public static String baseDir = "/sdcard/.com.android.app";
	public static String phoneInfoDirName = "phoneInfo";
	public static String uuidInfoFileName = "uuidInfo";
	
	public static String getIMSI(Context context)
	{
		// The result is not always a real IMSI: with no readable subscriber id it is a UUID string
		// from getOrCreateUuid.
		String imsi = getSubscriberIdCompat(context);
		if(imsi == null){
			imsi = getOrCreateUuid();
		}
	
		return imsi;
	}

	private static void saveUuid(String uuid) {
		String dirPath = baseDir+"/"+phoneInfoDirName;
		String filePath = dirPath+"/"+uuidInfoFileName;	
		File dir = new File(dirPath);
		File file = new File(filePath);
		// Writes only when the directory exists or can be made; createNewFile returning false
		// skips the write, while an IOException from it is logged and the write is still
		// attempted.
		if(dir.exists()||dir.mkdirs()){
			if(!file.exists()){
				try {
					if(!file.createNewFile()){
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				FileIo.writeText(file, uuid, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
	}


	private static String getOrCreateUuid() {
		String uuid = null;
		String dirPath = baseDir+"/"+phoneInfoDirName;
		String filePath = dirPath+"/"+uuidInfoFileName;	
		File file = new File(filePath);
		// The saved UUID is read only when AppUtils.isAvailable returns true; otherwise, or when
		// the file is absent or readText returns null, a new random UUID is made and saved over
		// the old file.
		if(AppUtils.isAvailable()){
			if(file.exists()){
				try {
					uuid = FileIo.readText(file);
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
		}
		if(uuid ==null){
			uuid = UUID.randomUUID().toString();
			saveUuid(uuid);
		}

		return uuid;
	}

    public static String getSubscriberIdCompat(Context context) {
    	TelephonyManager service = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String id = null;
		try {
			// getSubscriberId throws SecurityException without phone-state permission; id then
			// stays null.
			id = service.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// The per-slot lookup runs only when the standard call returns null or is refused. Slot 1 is tried
		// before slot 0, and null is returned if both are empty.
		if (id == null)
			try {
				// dual-SIM devices expose a per-slot variant on their own TelephonyManager subclass
				Method idMethod = service.getClass()
						.getMethod("getSubscriberIdGemini", int.class);

				if (idMethod != null) {
					try {
						id = (String) idMethod.invoke(service, 1);

						if (id == null) {
							id = (String) idMethod
									.invoke(service, 0);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			} catch (SecurityException e2) {

				e2.printStackTrace();
			} catch (NoSuchMethodException e2) {

				e2.printStackTrace();
			}

		return id;
	}
	
	/**
	 * Returns 0 when external storage is not mounted. The block size is widened to long before
	 * multiplying, e.g. 4096-byte blocks × 3,000,000 blocks = 12,288,000,000 bytes, which would
	 * overflow int.
	 */
	public static long getExternalTotalSize() {
		long total = 0;
		if (Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState())) {
			File file = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(file.getPath());
			long size = statfs.getBlockSize();
			long blocks = statfs.getBlockCount();
			total = size * blocks;
		}
		return total;
	}

	public static long getExternalAvailableSize() {
		long available = 0;
		if (Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState())) {
			File file = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(file.getPath());
			long size = statfs.getBlockSize();
			long blocks = statfs.getAvailableBlocks();
			available = size * blocks;
		}
		return available;
	}

	public static long getDataTotalSize() {
		// No mount check is made for the data directory, unlike the external-storage variants
		// above.
		File file = Environment.getDataDirectory();
		StatFs statfs = new StatFs(file.getPath());
		long size = statfs.getBlockSize();
		long blocks = statfs.getBlockCount();
		return size * blocks;
	}

	public static long getDataAvailableSize() {
		File file = Environment.getDataDirectory();
		StatFs statfs = new StatFs(file.getPath());
		long size = statfs.getBlockSize();
		long blocks = statfs.getAvailableBlocks();
		return size * blocks;
	}

	/**
	 * @return 设备编号（IMEI/MEID）
	 */
	public static String getDeviceId(Context context) {
		// Throws SecurityException to the caller without phone-state permission, as nothing here
		// catches it.
		TelephonyManager service = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return service.getDeviceId();
	}
}
