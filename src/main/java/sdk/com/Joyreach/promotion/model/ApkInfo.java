package sdk.com.Joyreach.promotion.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * APK 信息：本地扫描到的 APK 文件（filePath 为文件路径），或推送的待下载 APK。
 */
public class ApkInfo {
    /**
     * Filled in for APK files found on local storage.
     */
    private PackageInfo packageInfo;
    private long fileSize;
    private String subtitle;
    /**
     * Path of a scanned local file; null for a pushed APK that is not yet downloaded.
     */
    private String filePath;
    private Drawable icon;
    private String iconUrl;
    private String appName;
    /**
     * With iconUrl and verifyCode, this describes a pushed APK that is still to be downloaded.
     */
    private String downloadUrl;
    private String verifyCode;

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
