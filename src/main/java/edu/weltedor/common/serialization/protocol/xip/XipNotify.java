package edu.weltedor.common.serialization.protocol.xip;

/**
 * XIP 通知信令。
 */
public interface XipNotify {
}
