/*
 * Stand-in for the appliance plug-in host (com.branoro.ai.appliances), only the members the fridge plug-in
 * (com.branoro.ai.fridge.plugins.PluginSlaveFridge) uses. The base of a plug-in: the host hands it notices
 * (disposeNotice); what the plug-in broadcasts or posts goes to the host's receiver. parcelBody frames a
 * body as the appliance protocol does (AA, length, appliance 0xCA, xor, 5 zeros, type, body, checksum).
 */
package com.branoro.ai.appliances.plugin;

import com.branoro.ai.appliances.common.Notice;
import com.branoro.ai.appliances.common.NoticeMatcher;
import com.branoro.ai.appliances.datas.DataBodyAppliances;
import com.branoro.ai.appliances.datas.DataBodyDevAppliances;
import com.branoro.ai.appliances.datas.DataBodyDevBytesAppliances;
import com.branoro.ai.appliances.datas.DataMessageAppliances;
import com.branoro.ai.appliances.datas.DataPluginCardBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PluginSlave {

	/** 设备状态上报 */
	public static final int NOTICE_STATUS_REPORT = 75104;

	/** The host side: gets every notice the plug-in sends. */
	public interface NoticeReceiver {
		void onNotice(Notice notice);
	}

	protected Map<String, DataBodyDevBytesAppliances> mDeviceStatusBytesMap = new HashMap<String, DataBodyDevBytesAppliances>();
	private final List<Notice> cache = new ArrayList<Notice>();
	private NoticeReceiver receiver;

	public void setNoticeReceiver(NoticeReceiver receiver) {
		this.receiver = receiver;
	}

	/** The host hands the plug-in a notice; 0 = handled. */
	public int disposeNotice(Notice notice) {
		return doDisposeNotice(notice);
	}

	/** Status reports (75104) update the plug-in's status of the device; other notices are not handled (1). */
	protected int doDisposeNotice(Notice notice) {
		if (notice.mId == NOTICE_STATUS_REPORT && notice.mData instanceof DataMessageAppliances) {
			DataMessageAppliances m = (DataMessageAppliances) notice.mData;
			if (m.mDataBody instanceof DataBodyDevBytesAppliances) {
				mDeviceStatusBytesMap.put(m.mDeviceID, (DataBodyDevBytesAppliances) m.mDataBody);
			}
			return updateDataBodyDevStatus(m);
		}
		return 1;
	}

	protected abstract DataBodyDevAppliances parseBody(DataMessageAppliances dataMessage);

	protected abstract DataPluginCardBase parseBodyForCard(DataMessageAppliances dataMessage);

	protected abstract int updateDataBodyDevStatus(DataMessageAppliances dataMessage);

	/** A body in bytes: bytes stay as they are, a device body is framed; null when it has no bytes. */
	protected DataBodyDevBytesAppliances parcelBody(byte cmdType, DataBodyAppliances body) {
		if (body instanceof DataBodyDevBytesAppliances) {
			return (DataBodyDevBytesAppliances) body;
		}
		byte[] b = body instanceof DataBodyDevAppliances ? ((DataBodyDevAppliances) body).getBytes() : null;
		if (b == null) {
			return null;
		}
		byte[] f = new byte[b.length + 11];
		f[0] = (byte) 0xAA;
		f[1] = (byte) (f.length - 1);
		f[2] = (byte) 0xCA;
		f[3] = (byte) (f[1] ^ f[2]);
		f[9] = cmdType;
		System.arraycopy(b, 0, f, 10, b.length);
		int sum = 0;
		for (int i = 1; i < f.length - 1; i++) {
			sum += f[i];
		}
		f[f.length - 1] = (byte) -sum;
		return new DataBodyDevBytesAppliances(cmdType, f);
	}

	protected void sendBroadcast(Notice notice) {
		if (receiver != null) {
			receiver.onNotice(notice);
		}
	}

	/** A feedback to the notice's sender. */
	protected void postNotice(Notice notice) {
		sendBroadcast(notice);
	}

	protected void cacheNotice(Notice notice) {
		synchronized (cache) {
			cache.add(notice);
		}
	}

	protected Notice popNotice(NoticeMatcher matcher) {
		synchronized (cache) {
			for (Iterator<Notice> it = cache.iterator(); it.hasNext();) {
				Notice n = it.next();
				if (matcher.match(n)) {
					it.remove();
					return n;
				}
			}
		}
		return null;
	}
}
