package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;

/**
 * 文件位置信息（GetUpdateResp 所带）。本程序不读其字段。
 */
public class FileLocationInfo implements ByteBean {
}
