package edu.weltedor.common.serialization.protocol.xip;

/**
 * XIP 请求信令。
 */
public interface XipRequest {
}
