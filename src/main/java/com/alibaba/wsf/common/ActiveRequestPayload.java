/*
 * Encodes a session id, a device id and a secret key into one byte array, and decodes them back.
 * Each field is written as a one-byte length followed by its bytes in the given charset, always in
 * the order session, device, secret. A null field is written as a single zero byte. getBytes and
 * create must keep this same layout and order, because create reads the fields by position with no
 * tags or separators.
 */
package com.alibaba.wsf.common;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ActiveRequestPayload implements IPayload {
	private String sessionId;
	private String deviceId;
	private String secretKey;

	public ActiveRequestPayload(String sessionId, String deviceId,
			String secretKey) {
		this.deviceId = deviceId;
		this.secretKey = secretKey;
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	@Override
	public byte[] getBytes(String charset) {
		// The three increments reserve one length byte per field, so the array size is 3 plus the
		// encoded lengths. For "ab", null and "x" in ASCII that is 6 bytes: 2,a,b,0,1,x.
		int length = 0;
		length++;

		try {
			byte[] sessionIdBytes = null;
			if (sessionId != null) {
				sessionIdBytes = sessionId.getBytes(charset);
				length += sessionIdBytes.length;
			}

			byte[] deviceIdBytes = null;
			length++;
			if (this.deviceId != null) {
				deviceIdBytes = this.deviceId.getBytes(charset);
				length += deviceIdBytes.length;
			}

			byte[] secretKeyBytes = null;
			length++;
			if (this.secretKey != null) {
				secretKeyBytes = this.secretKey.getBytes(charset);
				length += secretKeyBytes.length;
			}

			ByteBuffer buffer = ByteBuffer.allocate(length);
			if (sessionIdBytes != null) {
				// The length is cast to one byte, and create reads it back as a signed byte and
				// accepts only positive values, so each field must encode to at most 127 bytes.
				buffer.put((byte) sessionIdBytes.length);
				buffer.put(sessionIdBytes);
			} else {
				buffer.put((byte) 0);
			}

			if (deviceIdBytes != null) {
				buffer.put((byte) deviceIdBytes.length);
				buffer.put(deviceIdBytes);
			} else {
				buffer.put((byte) 0);
			}

			if (secretKeyBytes != null) {
				buffer.put((byte) secretKeyBytes.length);
				buffer.put(secretKeyBytes);
			} else {
				buffer.put((byte) 0);
			}
			return buffer.array();
		} catch (UnsupportedEncodingException e) {
			// A charset name the platform does not support surfaces as an unchecked
			// IllegalArgumentException that wraps the original exception.
			throw new IllegalArgumentException(e);
		}
	}

	public static ActiveRequestPayload create(byte[] bytes, String charset) {
		try {
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			String sessionId = null;

			// A length of zero, written for a null or an empty field, leaves the value null. If
			// the array is shorter than its length bytes claim, ByteBuffer.get throws
			// BufferUnderflowException.
			int sessionIdLength = buffer.get();
			if (sessionIdLength > 0) {
				byte[] name = new byte[sessionIdLength];
				buffer = buffer.get(name);
				sessionId = new String(name, charset);
			}

			String deviceId = null;
			int deviceIdLength = buffer.get();
			if (deviceIdLength > 0) {
				byte[] deviceIdBytes = new byte[deviceIdLength];
				buffer = buffer.get(deviceIdBytes);
				deviceId = new String(deviceIdBytes, charset);
			}

			String secretKey = null;
			int secretKeyLength = buffer.get();
			if (secretKeyLength > 0) {
				byte[] secretKeyBytes = new byte[secretKeyLength];
				buffer.get(secretKeyBytes);
				secretKey = new String(secretKeyBytes, charset);
			}

			return new ActiveRequestPayload(sessionId,
					deviceId, secretKey);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
