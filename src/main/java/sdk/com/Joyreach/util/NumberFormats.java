package sdk.com.Joyreach.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 数字格式
 */
public class NumberFormats {

    /** 下载进度百分比，保留一位小数 */
    public static final NumberFormat PERCENT = new DecimalFormat("0.0");
}
