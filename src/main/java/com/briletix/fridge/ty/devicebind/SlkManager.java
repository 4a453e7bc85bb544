/*
 * Wraps the SDK's device and family managers in a single shared object and turns each asynchronous
 * SDK result into an Android Message for whichever Handler was last passed to ChanageHandle.
 * Callers first obtain the instance with getInstance, then call ChanageHandle with a Context and
 * Handler, then start an operation and wait for the success or error message it sends. Results are
 * parsed from the SDK's key/value maps into item objects and kept in fields (scanned Wi-Fi
 * networks, device lists, last configured device), which the getters expose once the matching
 * success message has arrived. Successful add and configure callbacks also post the new device id
 * to a bind endpoint, using the token stored in shared preferences.
 */
package com.briletix.fridge.ty.devicebind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;
import com.branoro.msmartsdk.openapi.family.MSmartFamilyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Suppresses the lint warning raised by the many new Boolean(String) calls below, which turn SDK
 * values into flags; for example "true" or "TRUE" gives true, while "1" or "yes" gives false.
 */
@SuppressLint("UseValueOf")
public class SlkManager {
	
	/**
	 * Prefix for log tags, used only by connectAPBySSID and deleteDevice; the other methods write
	 * literal tags.
	 */
	private String TAG="SlkManager";
	
	/**
	 * Devices found by getScanDeviceInWifi on the current network; it stays null until that method
	 * is first called, and each call replaces it with a new list.
	 */
	private List<deviceItem> WIFIlistdevice;
	/**
	 * Networks from the latest getWifiList result; the getWIFI...DeviceAP filters read it, so they
	 * return empty lists until a scan has completed.
	 */
	private List<WifiItem> wifiItemList = new ArrayList<WifiItem>();
	private Context context;
	private Handler handler;
	/**
	 * Devices of type 0xCA from getConfiguredDeviceList or getAllDeviceList; both write this same
	 * field, so it holds whichever of the two completed last, and it is null before either is
	 * called.
	 */
	private List<deviceItem> deviceItemList;
	/**
	 * Device parsed from the last successful direct-AP or 2G QR-code configuration; null until one
	 * of those succeeds, and replaced on each success.
	 */
	private deviceItem configSuccessItem;
	
	/**
	 * Static so the managers fetched once in getInstance are reused by every method; since the
	 * constructor is private, any instance that exists was made by getInstance, so these fields
	 * are already set.
	 */
	private static MSmartDeviceManager mDeviceManager;
	private static MSmartFamilyManager mFamilyManager;
	
	 private SlkManager() {
		 
	 }
	/**
	 * Must run before any operation's callback fires: each callback reads handler when it runs, so
	 * a null handler leaves the message with no target, and postBind needs context to read the
	 * token. Replacing the handler sends results of requests still in flight to the new one.
	 */
	public void ChanageHandle(Context con,Handler hand){
		this.context=con;
		this.handler=hand;
	}
	
	/**
	 * Created lazily on the first getInstance call and then returned by every later call.
	 */
	private static SlkManager SLKinstance=null;
	public static SlkManager getInstance(){//初始时创建SLKManager对象，获得管理器实例
		 // The SDK managers are fetched only when the instance is first created, so they come from
		 // the MSmartSDK state at that moment.
		 if(SLKinstance==null){
			 SLKinstance=new SlkManager();
			 mDeviceManager = MSmartSDK.getInstance().getDeviceManager();
			 mFamilyManager = MSmartSDK.getInstance().getFamilyManager();
		 }
		return SLKinstance;
	}
	/**
	 * Returns SSIDs from the last scan: with src true only those the SDK calls device hotspots,
	 * with false only the rest. For example, if the scan holds A (a device hotspot) and B, true
	 * gives [A] and false gives [B].
	 */
	public List<String> getWIFIlistDeviceAP(boolean src){
		 List<String> temWIFIlistname=new ArrayList<String>();
		 if(src){
			 for(int i=0;i<wifiItemList.size();i++){
				 if(isDeviceAP(wifiItemList.get(i).getSSID())){
					 temWIFIlistname.add(wifiItemList.get(i).getSSID());
				 }
			 }
		 }else{
			 for(int i=0;i<wifiItemList.size();i++){
				 if(!isDeviceAP(wifiItemList.get(i).getSSID())){
					 temWIFIlistname.add(wifiItemList.get(i).getSSID());
				 }
			 }
		 }

		 return temWIFIlistname;
	}
	
	/**
	 * Same split as getWIFIlistDeviceAP, but it returns the WifiItem objects themselves in a new
	 * list, so callers also get the capabilities, frequency, BSSID and signal level recorded by
	 * getWifiList.
	 */
	public List<WifiItem> getWIFIDeviceAP(boolean src){
		 List<WifiItem> temWifiList=new ArrayList<WifiItem>();
		 if(src){
			 for(int i=0;i<wifiItemList.size();i++){
				 if(isDeviceAP(wifiItemList.get(i).getSSID())){
					 temWifiList.add(wifiItemList.get(i));
				 }
			 }
		 }else{
			 for(int i=0;i<wifiItemList.size();i++){
				 if(!isDeviceAP(wifiItemList.get(i).getSSID())){
					 temWifiList.add(wifiItemList.get(i));
				 }
			 }
		 }

		 return temWifiList;
	}
	
	 
	 /**
	  * Returns the field itself, not a copy, so a later getConfiguredDeviceList or
	  * getAllDeviceList call replaces what later reads of this getter return.
	  */
	 public List<deviceItem> getdeviceItemList(){
		 return deviceItemList;
	 }
	 /**
	  * Only valid after success message 1 (direct-AP configuration) or 65 (2G QR-code add); before
	  * either it returns null.
	  */
	 public deviceItem getConfigItem(){
		 return configSuccessItem;
	 }
	 /**
	  * Filled by getScanDeviceInWifi and meaningful once message 16 has arrived.
	  */
	 public List<deviceItem> getWIFIlistdevice(){
		 return WIFIlistdevice;
	 }
	 
	 
	 /**
	  * Asks the SDK synchronously on each call; nothing is cached here.
	  */
	 public String getCurrentWIFI(){
		return mDeviceManager.getCurrentSSID();

	 }
	 
	 
		//连接设备热点。
		public void connectAPBySSID(String host,String pwd){
			// Success sends what 22 with no data; failure sends what 23 with an "error" string in
			// which code and message are joined with no separator, so code 3 with "timeout"
			// arrives as "3timeout".
			mDeviceManager.connectAPBySSID(host, pwd,new MSmartMapListener(){
				@Override
				public void onError(int errorCode, String errorMsg) {
	                LogUtils.Logi(TAG+"---connectAPBySSID", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
	                Message mesg=Message.obtain(handler, 23);
	                Bundle bun=new Bundle();
	                bun.putString("error", errorCode+errorMsg);
	                mesg.setData(bun);
	                mesg.sendToTarget();		
				}

				@Override
				public void onComplete(Map<String, Object> result) {
					LogUtils.Logi(TAG+"---connectAPBySSID", "CONNECT SUCCESS");
            		Message.obtain(handler, 22).sendToTarget();
				}
				
			});
		}
		
		
		//删除设备。
		public void deleteDevice(String deviceid){
			final String deviceID=deviceid;
			// Success sends what 20 with no data; failure sends what 21 whose "error" string uses
			// the "errorCode==...--errorMeg==..." form instead of the "code--message" form used by
			// most other methods.
			mDeviceManager.deleteDevice(deviceID, new MSmartListener(){
				@Override
				public void onComplete() {
					Message.obtain(handler, 20).sendToTarget();
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
	                LogUtils.Logi(TAG+"---dele", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
	                Message mesg=Message.obtain(handler, 21);
	                Bundle bun=new Bundle();
	                bun.putString("error", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
	                mesg.setData(bun);
	                mesg.sendToTarget();	
				}

			});
		}
		
		@SuppressLint("UseValueOf")
		public void addDeviceBySSID(String ssid){
			// The callback rebuilds a deviceItem from the result map, posts the bind request, then
			// sends what 18 with id, SSID and the two flags; on error it stops the SSID add first
			// and then sends what 19.
			mDeviceManager.addDeviceBySSID(ssid,new MSmartMapListener(){//发生搜索的时候，接收设备的信息；
				
                @SuppressLint("UseValueOf")
				@Override
                public void onComplete(Map<String, Object> result) {
                        // Keys not in the switch are ignored, so fields the SDK leaves out keep
                        // the deviceItem defaults and those defaults are what reach the Bundle.
                        deviceItem item=new deviceItem();
                        for (Map.Entry<String, Object> entry : result.entrySet()) {
                            LogUtils.Logi("slk config device success", "config device msg："+" key= " + entry.getKey()+ "   value: " + entry.getValue());
                            switch(entry.getKey()){
                            case "deviceName":
                            	item.setDeviceName(entry.getValue().toString());
                            	break;
                            case "deviceSSID":
                            	item.setDeviceSSID(entry.getValue().toString());
                            	break;
                            case "deviceType":
                            	item.setDeviceType(entry.getValue().toString());
                            	break;
                            case "deviceID":
                            	item.setDeviceID(entry.getValue().toString());
                            	break;
                            case "deviceSubType":
                            	// A deviceSubType value that is not a plain integer makes parseInt
                            	// throw here, and the message below is then never sent.
                            	item.setDeviceSubType(Integer.parseInt(entry.getValue().toString()));
                            	break;
                            case "isActivated":
                            	item.setActivated(new Boolean(entry.getValue().toString()));
                            	break;
                            case "isAdded":
                            	item.setAdded(new Boolean(entry.getValue().toString()));
                            	break;
                        }
                    }
                    // postBind only starts an asynchronous HTTP post, so message 18 is sent
                    // without waiting for the server, and the bind result is only logged.
                    postBind(item.deviceID);
                    Message message=Message.obtain(handler,18);
                    Bundle bun=new Bundle();
                    bun.putString("deviceID", item.deviceID);
                    bun.putString("deviceSSID", item.deviceSSID);
                    bun.putBoolean("isActivated", item.isActivated);
                    bun.putBoolean("isAdded", item.isAdded);
                    message.setData(bun);
                    message.sendToTarget();
                }
                @Override
                public void onError(int errorCode, String errorMsg) {
                		// The SSID add is stopped before the error is reported, so a handler that
                		// retries on message 19 starts from a stopped state.
                		stopAddDeviceBySSID();
                        LogUtils.Logi("slkManager---addDeviceBySSID", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
                        Message message=Message.obtain(handler,19);
                        Bundle bun=new Bundle();
                        bun.putString("error", errorCode+"--"+errorMsg);
                        message.setData(bun);
                        message.sendToTarget();
                }
			});
		}
		

		//停止通过SSID添加设备。
    public void stopAddDeviceBySSID(){
            // Both outcomes are only logged; no message reaches the handler, so callers cannot
            // tell whether the stop succeeded.
            mDeviceManager.stopAddDeviceBySSID(new MSmartListener(){
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                            LogUtils.Logi("slkManager---stopaddDeviceBySSID", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
                    }
                    @Override
                    public void onComplete() {
                            LogUtils.Logi("slkManager---stopaddDeviceBySSID", "success");
                    }
            });
    }
    
    
		//搜索设备,先通过wifi列表来获得wifi的ssid;
		public void getWifiList(){//扫描wifi存入wifiItemList
			// Replaced before the request starts, so the filters return empty lists until the
			// callback refills this list.
			wifiItemList=new ArrayList<WifiItem>();
		mDeviceManager.getWifiList(new MSmartListListener() {

			@Override
			public void onComplete(List<Map<String, Object>> result) {
				// Cleared again in the callback so that a second result delivered to the same
				// listener does not append duplicates.
				wifiItemList.clear();
		        for (Map<String, Object> map : result) {
			        WifiItem item= new WifiItem();
		        	
			            for (Map.Entry<String, Object> entry : map.entrySet()) {
			                 LogUtils.Logi("slk get wifi list", "wifi list："+" key= " + entry.getKey()+ "   value: " + entry.getValue());
			                 
			                 switch(entry.getKey()){
			                 	case "capabilities":
			                 		item.setcapabilities(entry.getValue().toString());
			                 		break;
			                 	case "frequency":
			                 		// frequency and level must be integer strings; anything else
			                 		// makes parseInt throw and ends the callback before any
			                 		// message is sent.
			                 		item.setfrequency(Integer.parseInt(entry.getValue().toString()));
			                 		break;
			                 	case "SSID":
			                 		item.setSSID(entry.getValue().toString());
			                 		break;
			                 	case "BSSID":
			                 		item.setBSSID(entry.getValue().toString());
			                 		break;
			                 	case "level":
			                 		item.setlevel(Integer.parseInt(entry.getValue().toString()));
			                 		break;
			                 	default :break;
			                 }
			            }
			            // Each result map becomes one item, even if it had none of the expected
			            // keys, so an entry without SSID still counts toward the size checked
			            // below.
			            wifiItemList.add(item);
		        }
		        // An empty scan sends what 38 and a non-empty one sends what 8, neither with data;
		        // failures send what 9 with a "code--message" error string.
		        if(wifiItemList.size()==0){
		        	Message message=Message.obtain(handler,38);
		        	message.sendToTarget();
		        }else{
		        	Message message=Message.obtain(handler,8);
		        	message.sendToTarget();
		        }
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
		        LogUtils.Logi("slkManager---getWifiList", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
		        Message message=Message.obtain(handler,9);
		        Bundle bun=new Bundle();
		        bun.putString("error", errorCode+"--"+errorMsg);
		        message.setData(bun);
		        message.sendToTarget();		
			}
		});	
		
		}
		
		
		//获取已配置的设备，类型为0xCA的存入deviceItemList。
		public void getConfiguredDeviceList(){

			// Replaced before the request starts, so getdeviceItemList returns an empty list while
			// the query is pending.
			deviceItemList=new ArrayList<deviceItem>();
			mDeviceManager.getConfiguredDeviceList(new MSmartListListener() {
				@SuppressLint("UseValueOf")
				@Override//获取已经绑定到设备的列表。
				public void onComplete(List<Map<String, Object>> result) {
					// The list is cleared in the callback as well, so each result fully replaces
					// earlier entries.
					deviceItemList.clear();
			        for (Map<String, Object> map : result) {
			        	deviceItem item= new deviceItem();
			            for (Map.Entry<String, Object> entry : map.entrySet()) {
			                 LogUtils.Logi("slk get added device", "added device："+" key= " + entry.getKey()+ "   value: " + entry.getValue());
			                 
			                 switch(entry.getKey()){
			                 	case "isOnline":
			                 		item.setOnline(new Boolean(entry.getValue().toString()));
			                 		break;
			                 	case "SN":
			                 		item.setDeviceSN(entry.getValue().toString());
			                 		break;
			                 	case "deviceName":
			                 		item.setDeviceName(entry.getValue().toString());
			                 		break;
			                 	case "deviceSSID":
			                 		item.setDeviceSSID(entry.getValue().toString());
			                 		break;
			                 	case "deviceType":
			                 		item.setDeviceType(entry.getValue().toString());
			                 		break;		                 		
			                 	case "deviceID":
			                 		item.setDeviceID(entry.getValue().toString());
			                 		break;
			                 	case "deviceSubType":
			                 		item.setDeviceSubType(Integer.parseInt(entry.getValue().toString()));
			                 		break;
			                 	case "isActivated":
			                 		item.setActivated(new Boolean(entry.getValue().toString()));
			                 		break;
			                 	case "isAdded":
			                 		item.setAdded(new Boolean(entry.getValue().toString()));
			                 		break;
			                 	default :break;
			                 }
			            }

			            // Only devices whose type equals "0XCA" ignoring case are kept: "0xca" and
			            // "0xCA" pass, "0xAC" is dropped. Dropped devices are neither listed nor
			            // passed to Constant.
			            if(item.getDeviceType().equalsIgnoreCase("0XCA")){
			            	deviceItemList.add(item);
			            	// Each kept device is also handed to Constant.updateMapDevList with
			            	// false, while the configuration callbacks below pass true for a newly
			            	// configured device.
			            	Constant.updateMapDevList(item,false);

			            	
			            }
			           
			            
			        }

			        // what 6 is sent after the loop even when no device passes the filter, so the
			        // handler must check the list size itself; errors send what 7.
			        Message message=Message.obtain(handler,6);
			        message.sendToTarget();

				}
				
				@Override
				public void onError(int errorCode, String errorMsg) {
			        LogUtils.Logi("slkManager---getConfiguredDeviceList", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
			        Message message=Message.obtain(handler,7);
			        Bundle bun=new Bundle();
			        bun.putString("error", errorCode+"--"+errorMsg);
			        message.setData(bun);
			        message.sendToTarget();		
				}
			});
		}	
		
		//获取属于家庭的全部设备（设备管理）。
				public void getAllDeviceList(){
					// Same flow as getConfiguredDeviceList, but it also reads familyId and reports
					// with what 49 on success and 50 on error, while writing the same
					// deviceItemList field.
					deviceItemList=new ArrayList<deviceItem>();
					mDeviceManager.getAllDeviceList(new MSmartListListener() {
						@SuppressLint("UseValueOf")
						@Override//获取已经绑定到设备的列表。
						public void onComplete(List<Map<String, Object>> result) {
							deviceItemList.clear();
					        for (Map<String, Object> map : result) {
					        	deviceItem item= new deviceItem();
					            for (Map.Entry<String, Object> entry : map.entrySet()) {
					            	
					                 LogUtils.Logi("slk get all device", "all device："+" key= " + entry.getKey()+ "   value: " + entry.getValue());
					                 
					                 switch(entry.getKey()){
					                 	case "isOnline":
					                 		item.setOnline(new Boolean(entry.getValue().toString()));
					                 		break;
					                 	case "SN":
					                 		item.setDeviceSN(entry.getValue().toString());
					                 		break;
					                 	case "deviceName":
					                 		item.setDeviceName(entry.getValue().toString());
					                 		break;
					                 	case "deviceSSID":
					                 		item.setDeviceSSID(entry.getValue().toString());
					                 		break;
					                 	case "deviceType":
					                 		item.setDeviceType(entry.getValue().toString());
					                 		break;		                 	
					                 	case "familyId":
					                 		item.setFamilyID(entry.getValue().toString());
					                 		break;	                 		
					                 	case "deviceID":
					                 		item.setDeviceID(entry.getValue().toString());
					                 		break;
					                 	case "deviceSubType":
					                 		item.setDeviceSubType(Integer.parseInt(entry.getValue().toString()));
					                 		break;
					                 	case "isActivated":
					                 		item.setActivated(new Boolean(entry.getValue().toString()));
					                 		break;
					                 	case "isAdded":
					                 		item.setAdded(new Boolean(entry.getValue().toString()));
					                 		break;
					                 	default :break;
					                 }
					            }

					            // The same case-insensitive 0xCA filter as
					            // getConfiguredDeviceList, so both methods keep the same device
					            // type.
					            if(item.getDeviceType().equalsIgnoreCase("0xCA")){
					            	deviceItemList.add(item);
					            	Constant.updateMapDevList(item,false);
					            }
					           
					            
					        }

					        Message message=Message.obtain(handler,49);
					        message.sendToTarget();

						}
						
						@Override
						public void onError(int errorCode, String errorMsg) {
					        LogUtils.Logi("slkManager---getAllDeviceList", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
					        Message message=Message.obtain(handler,50);
					        Bundle bun=new Bundle();
					        bun.putString("error", errorCode+"--"+errorMsg);
					        message.setData(bun);
					        message.sendToTarget();		
						}
					});
				}	
		
		
		
		public void getFamilyList(){

			  // On success this sends no message; parsed families go only to
			  // Constant.addItemToFamily. Only errors reach the handler, as what 52.
			  mFamilyManager.getFamilyList(new MSmartListListener() {          
			        @Override
			        public void onError(int errorCode, String errorMsg) {
				        LogUtils.Logi("slkManager---getFamilyList", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
				        Message message=Message.obtain(handler,52);
				        Bundle bun=new Bundle();
				        bun.putString("error", errorCode+"--"+errorMsg);
				        message.setData(bun);
				        message.sendToTarget();		
			        }      
			        @Override
			        public void onComplete(List<Map<String, Object>> result) {
			            // One familyItem is built per result map, and keys outside the switch are
			            // ignored.
			            for (Map<String, Object> map : result) {
				        	familyItem item= new familyItem();
				            for (Map.Entry<String, Object> entry : map.entrySet()) {
				                 LogUtils.Logi("slk get family list", "family list："+" key= " + entry.getKey()+ "   value: " + entry.getValue());

				                 switch(entry.getKey()){
				                 	case "familyNumber":
				                 		item.setFamilyNumber(entry.getValue().toString());
				                 		break;
				                 	case "familyDescription":
				                 		item.setFamilyDescription(entry.getValue().toString());
				                 		break;
				                 	case "isParent":
				                 		item.setParent(new Boolean(entry.getValue().toString()));
				                 		break;
				                 	case "familyCoordinate":
				                 		item.setFamilyCoordinate(entry.getValue().toString());
				                 		break;		                 		
				                 	case "familyId":
				                 		item.setFamilyID(entry.getValue().toString());;
				                 		break;
				                 	case "familyName":
				                 		item.setFamilyName(entry.getValue().toString());
				                 		break;
				                 	case "isDefault":
				                 		item.setDefaultFamily(new Boolean(entry.getValue().toString()));
				                 		break;
				                 	case "familyAddress":
				                 		item.setFamilyAddress(entry.getValue().toString());;
				                 		break;
				                 	default :break;
				                 }
				            }
				            if(item!=null){
				            	// Each family is passed to Constant as soon as it is parsed, one
				            	// per map in SDK order.
				            	Constant.addItemToFamily(item);
				            }
				            
			            }
	
			        } 
			    }); 
			
		}
		
		public void quitFamily(String familyId){

		 // Success sends what 53 and failure sends what 54 with the
		 // "errorCode==...--errorMeg==..." error string.
		 mFamilyManager.quitFamily(familyId,new MSmartListener() {         
		     @Override
		     public void onError(int errorCode, String errorMsg) {
			        Message message=Message.obtain(handler,54);
			        Bundle bun=new Bundle();
			        bun.putString("error", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
			        message.setData(bun);
			        message.sendToTarget();		
		         }      
		     @Override
		     public void onComplete() {
		    	 	Message message=Message.obtain(handler,53);
			        message.sendToTarget();
		     } 
		    }); 
		
	}

	//获得二维码的中的ssid
	public String getSSIDFromQRCode(String qr){
		// Delegates directly to the SDK; what it returns for an unrecognized code depends on the
		// SDK.
		String ssid=mDeviceManager.getSSIDFromQRCode(qr);
		return ssid;
	}
	public boolean isMideaCode(String qrcode){
		// Only checks the code's validity with the SDK; nothing is added or activated.
		return mDeviceManager.isQRCodeValid(qrcode);
	}
	
	public boolean isDeviceAP(String ssid){
		// This SDK check is the filter behind getWIFIlistDeviceAP and getWIFIDeviceAP.
		return mDeviceManager.isDeviceAP(ssid);
	}
	//扫描wifi下面的设备.
	public void getScanDeviceInWifi(){
		// A new list is made for each scan, so items from earlier scans are not kept.
		WIFIlistdevice=new ArrayList<deviceItem>();	
		mDeviceManager.startScanDeviceInWifi(new MSmartListListener(){
            
            @Override
            public void onComplete(List<Map<String, Object>> result) {
                for (Map<String, Object> map : result) {
                	deviceItem item= new deviceItem();
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                         LogUtils.Logi("slk current net", "added deviceList："+" key= " + entry.getKey()+ "   value: " + entry.getValue());
                         
                         switch(entry.getKey()){
                         	case "deviceName":
                         		item.setDeviceName(entry.getValue().toString());
                         		break;
                         	case "deviceSSID":
                         		item.setDeviceSSID(entry.getValue().toString());
                         		break;
                         	case "deviceType":
                         		item.setDeviceType(entry.getValue().toString());
                         		break;		                 		
                         	case "deviceID":
                         		item.setDeviceID(entry.getValue().toString());
                         		break;
                         	case "deviceSubType":
                         		item.setDeviceSubType(Integer.parseInt(entry.getValue().toString()));
                         		break;
                         	case "isActivated":
                         		item.setActivated(new Boolean(entry.getValue().toString()));
                         		break;
                         	case "isAdded":
                         		item.setAdded(new Boolean(entry.getValue().toString()));
                         		break;
                         	default :break;
                         }
                    }
                    // Every result map adds an item with no type filter, unlike the two
                    // device-list methods.
                    WIFIlistdevice.add(item);
                }
                // The scan is stopped after the first delivered result, so only one batch is
                // collected per call before what 16 is sent.
                stopScanDeviceInWifi();
                Message.obtain(handler, 16).sendToTarget();
            }
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.Logi("slkManager---startScanDeviceInWifi", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
		        Message message=Message.obtain(handler,17);
		        Bundle bun=new Bundle();
		        bun.putString("error", errorCode+"--"+errorMsg);
		        message.setData(bun);
		        message.sendToTarget();	
                // Scanning is also stopped on error, after what 17 with the error string has been
                // sent.
                stopScanDeviceInWifi();
            }
		});
	}
	/**
	 * Returns nothing and gives no callback; it is called from both outcomes of
	 * getScanDeviceInWifi.
	 */
	public void stopScanDeviceInWifi(){
        mDeviceManager.stopScanDeviceInWifi();
	}
	@SuppressLint("UseValueOf")
	public void startConfigureDeviceToDirectAP(String host,String ps,String ssid){
		
		// Takes two listeners: the map listener reports the final outcome as what 1 or 2, and the
		// status listener sends progress as what 3 while configuration runs.
		mDeviceManager.startConfigureDeviceToDirectAP(host, ps, ssid, 
				new MSmartMapListener() {

            @SuppressLint("UseValueOf")
			@Override
            public void onComplete(Map<String, Object> result) {//配置网络成功的回调。
                    // A new object is made here, so a failed parse of a later field leaves
                    // configSuccessItem partly filled.
                    configSuccessItem=new deviceItem();
                    for (Map.Entry<String, Object> entry : result.entrySet()) {
                        LogUtils.Logi("slk config device success", "config device msg："+" key= " + entry.getKey()+ "   value: " + entry.getValue());
                        switch(entry.getKey()){
                        case "isOnline":
                        	configSuccessItem.setOnline(new Boolean(entry.getValue().toString()));
                        	break;
                        case "SN":
                        	configSuccessItem.setDeviceSN(entry.getValue().toString());
                        	break;
                        case "deviceName":
                        	configSuccessItem.setDeviceName(entry.getValue().toString());
                        	break;
                        case "deviceSSID":
                        	configSuccessItem.setDeviceSSID(entry.getValue().toString());
                        	break;
                        case "deviceType":
                        	configSuccessItem.setDeviceType(entry.getValue().toString());
                        	break;
                        case "deviceID":
                        	configSuccessItem.setDeviceID(entry.getValue().toString());
                        	break;
                        case "deviceSubType":
                        	configSuccessItem.setDeviceSubType(Integer.parseInt(entry.getValue().toString()));
                        	break;
                        case "isActivated":
                        	configSuccessItem.setActivated(new Boolean(entry.getValue().toString()));
                        	break;
                        case "isAdded":
                        	configSuccessItem.setAdded(new Boolean(entry.getValue().toString()));
                        	break;
                    }
                }
                // The new device goes to Constant with true, then its id is posted for binding;
                // what 1 carries no data, so the handler reads the device through getConfigItem.
                Constant.updateMapDevList(configSuccessItem,true);
                postBind(configSuccessItem.getDeviceID());
                Message message=Message.obtain(handler,1);
                message.sendToTarget();	
            }
            @Override
            public void onError(int errorCode, String errorMsg) {
                    LogUtils.Logi("slkManager---startConfigureDeviceToDirectAP", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
		          Message message=Message.obtain(handler,2);
		          Bundle bun=new Bundle();
		          bun.putString("error", errorCode+"--"+errorMsg);
		          message.setData(bun);
		          message.sendToTarget();				
            }
		}, new MSmartStatusNotifyListener() {

			@Override
			public void onNotify(int statusCode, Map<String, Object> result) {
		         // The values start as 0, 0 and null and are updated as the map is iterated; each
		         // message carries the values read so far.
		         float totalstep=0;
		         float curstep=0;
		         String curstepdes = null;
		         Message message;
		         for (Map.Entry<String, Object> entry : result.entrySet()) {
		             LogUtils.Logi("slk config device", "configing："+" key= " + entry.getKey()+ "   value: " + entry.getValue());
		              // One what 3 message is sent per map entry, not per notification. For a map
		              // iterated as totalStep=5, currentStep=2, description="x", the handler gets
		              // (5,0,null), then (5,2,null), then (5,2,"x"); only the last holds all
		              // three.
		              message=Message.obtain(handler,3);
		              if (entry.getKey().equals("totalStep")) {
		            	  totalstep=Float.parseFloat(entry.getValue().toString());
					}
		              if (entry.getKey().equals("currentStep")) {
		            	  curstep=Float.parseFloat(entry.getValue().toString());
					}
		              if (entry.getKey().equals("description")) {
		            	  curstepdes=entry.getValue().toString();
					}
		              // A new Bundle is made for each message, because a Message's data must not
		              // be reused after sendToTarget.
		              Bundle bun=new Bundle();
		              bun.putFloat("totalStep", totalstep);
		              bun.putFloat("currentStep", curstep);
		              bun.putString("currentStepDescription", curstepdes);
		              message.setData(bun);
		              message.sendToTarget();
		         }
			}
		});
	}
		public void activeDeviceByQRCode(String qrcode){
			// Success sends what 4 with no data; failure sends what 5 with a "code---message"
			// error string using three dashes.
			mDeviceManager.activeDeviceByQRCode(qrcode, new MSmartListener() {

				@Override
				public void onComplete() {
					LogUtils.Logi("activeDeviceByQRCode===success===", "");
					Message.obtain(handler, 4).sendToTarget();
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
			        LogUtils.Logi("slkManager---activeDeviceByQRCode", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
			        Message message=Message.obtain(handler,5);
			        Bundle bun=new Bundle();
			        bun.putString("error", errorCode+"---"+errorMsg );
			        message.setData(bun);
			        message.sendToTarget();					
				}
				
			});
		}
		

	public void stopConfigureDeviceToDirectAP() {
		// Uses the same what values as getConfiguredDeviceList, 6 on success and 7 on error, so a
		// handler that gets 6 or 7 cannot tell from the value alone which operation finished.
		mDeviceManager.stopConfigureDeviceToDirectAP(new MSmartListener(){         
	         @Override
	         public void onError(int errorCode, String errorMsg) {
	                 LogUtils.Logi("slkManager---stopConfigureDeviceToDirectAP", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
			          // The error Bundle uses the "error" key with three dashes, while
			          // getConfiguredDeviceList's 7 uses two.
			          Message message=Message.obtain(handler,7);
			          Bundle bun=new Bundle();
			          bun.putString("error", errorCode+"---"+errorMsg );
			          message.setData(bun);
			          message.sendToTarget();						 
	         }      
	         @Override
	         public void onComplete() {
	        	 LogUtils.Logi("slk stop config success", "stop config success");
		          // Success here carries no data, as getConfiguredDeviceList's message 6 also
		          // does.
		          Message message=Message.obtain(handler,6);
		          message.sendToTarget();					 
	         }      
	 }); 
	}
	
	
	
	private void postBind(String id){//绑定数据上传服务器
		
		// Needs context from ChanageHandle and a token already saved in shared preferences; the
		// token's code field is sent as the "code" form parameter.
		String access_token= InfoSharedPreferences.getSharedPreferences(context).getToken().code;
		
	    // The bind endpoint is fixed in this method; there is no other setting for where bind
	    // requests go.
	    String path="http://test.appliance.example:8080/mfridge/user/bind";			
		RequestParams params=new RequestParams();
		// The form carries the token code and the device id as fridgeId; a null id from an
		// incomplete SDK result is sent as it is.
		params.put("code", access_token);
		params.put("fridgeId", id);
		
		
		LogUtils.Logd("绑定数据上传", "url=="+path);
		// The response is only logged with its status code: callers are not told whether binding
		// succeeded, and nothing retries on failure.
		HttpUtil.post(path, params,new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtils.Logv("绑定数据上传服务器成功", statusCode+"");

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtils.Logv("绑定数据上传服务器失败", statusCode+"");
			}
		});
	}
	
	
	//修改设备名称服务.
		   public void chanageDevInfo(String deviceId, String deviceName, String deviceDescription) {
				// Success sends what 34 and failure what 35, neither with data; the SDK error code
				// and text are only logged.
				mDeviceManager.modifyDeviceInfo(deviceId, deviceName,
						deviceDescription, new MSmartListener() {

							@Override
							public void onError(int errorCode, String errorMsg) {
								LogUtils.Logd("修改设备名称失败", "errorcode=="+errorCode+"erroemsg=="+errorMsg);
								Message.obtain(handler, 35)
										.sendToTarget();
							}

							@Override
							public void onComplete() {
								LogUtils.Logd("修改设备名称成功", "");
								Message.obtain(handler, 34)
										.sendToTarget();
							}

						});
				
			}
		   
		   
		   
			public void configDeviceToWifi(String host,String ps,String capli,String devssid){
				// The final outcome is what 36 on success or 37 on failure, with no data; progress
				// uses the same per-entry what 3 messages as startConfigureDeviceToDirectAP, so
				// both flows share one progress code.
				mDeviceManager.configureDeviceToWifi(host, ps, capli, devssid,new MSmartMapListener() {
					
					@Override
					public void onError(int errorcode, String errmsg) {
						Message.obtain(handler, 37)
						.sendToTarget();
					}
					
					@Override
					public void onComplete(Map<String, Object> result) {
						Message.obtain(handler, 36)
						.sendToTarget();
					}
				}, new MSmartStatusNotifyListener() {
		
					@Override
					public void onNotify(int statusCode, Map<String, Object> result) {
				         float totalstep=0;
				         float curstep=0;
				         String curstepdes = null;
				         Message message;
				         // As in the direct-AP flow, every map entry sends a what 3 message with
				         // the values read so far, so the handler should treat the last one per
				         // notification as complete.
				         for (Map.Entry<String, Object> entry : result.entrySet()) {
				             LogUtils.Logi("slk config device", "configing："+" key= " + entry.getKey()+ "   value: " + entry.getValue());
				              message=Message.obtain(handler,3);
				              if (entry.getKey().equals("totalStep")) {
				            	  totalstep=Float.parseFloat(entry.getValue().toString());
							}
				              if (entry.getKey().equals("currentStep")) {
				            	  curstep=Float.parseFloat(entry.getValue().toString());
							}
				              if (entry.getKey().equals("description")) {
				            	  curstepdes=entry.getValue().toString();
							}
				              Bundle bun=new Bundle();
				              bun.putFloat("totalStep", totalstep);
				              bun.putFloat("currentStep", curstep);
				              bun.putString("currentStepDescription", curstepdes);
				              message.setData(bun);
				              message.sendToTarget();
				         }
					}
				});
			}
			
		    public void joinFamily(String deviceId, String familyId) {
				// Only familyId is passed to the SDK; what 40 reports success and 39 failure, and
				// neither carries error details.
				mFamilyManager.joinFamily(familyId,new MSmartListener(){

					@Override
					public void onError(int errorCode, String errorMsg) {
						Message message=Message.obtain(handler,39);
						message.sendToTarget();
					}

					@Override
					public void onComplete() {
						Message message=Message.obtain(handler,40);
						message.sendToTarget();
					}
					
				});
				
			}
			
		    public void joinFamilyresponse(String familyId,String userId,boolean isAccept) {
		    	// The SDK takes the accept flag first, then family id and user id, an order
		    	// different from this method's own parameters; success sends what 41 and failure
		    	// what 48.
		    	mFamilyManager.joinFamilyResponse(isAccept,familyId,userId,new MSmartListener(){

					@Override
					public void onError(int errorCode, String errorMsg) {
						Message message=Message.obtain(handler,48);
						message.sendToTarget();
					}
					@Override
					public void onComplete() {
						Message message=Message.obtain(handler,41);
						message.sendToTarget();
					}
				});
			}
			
				public void add2GDeviceByQRCode(String qrCode){
					
					// Handles devices added by QR code without a Wi-Fi step; success and failure
					// use what 65 and 64, not the 1 and 2 of the direct-AP flow.
					mDeviceManager.add2GDeviceByQRCode(qrCode, new MSmartMapListener() {
						
						@Override
						public void onComplete(Map<String, Object> result) {
							
				            // Parsed the same way as startConfigureDeviceToDirectAP's result and
				            // stored in the same configSuccessItem field, so getConfigItem returns
				            // whichever of the two flows succeeded last.
				            configSuccessItem=new deviceItem();
				            for (Map.Entry<String, Object> entry : result.entrySet()) {
				                LogUtils.Logi("slk config 2G device success", "config device msg："+" key= " + entry.getKey()+ "   value: " + entry.getValue());
				                switch(entry.getKey()){
				                case "isOnline":
				                	configSuccessItem.setOnline(new Boolean(entry.getValue().toString()));
				                	break;
				                case "SN":
				                	configSuccessItem.setDeviceSN(entry.getValue().toString());
				                	break;
				                case "deviceName":
				                	configSuccessItem.setDeviceName(entry.getValue().toString());
				                	break;
				                case "deviceSSID":
				                	configSuccessItem.setDeviceSSID(entry.getValue().toString());
				                	break;
				                case "deviceType":
				                	configSuccessItem.setDeviceType(entry.getValue().toString());
				                	break;
				                case "deviceID":
				                	configSuccessItem.setDeviceID(entry.getValue().toString());
				                	break;
				                case "deviceSubType":
				                	configSuccessItem.setDeviceSubType(Integer.parseInt(entry.getValue().toString()));
				                	break;
				                case "isActivated":
				                	configSuccessItem.setActivated(new Boolean(entry.getValue().toString()));
				                	break;
				                case "isAdded":
				                	configSuccessItem.setAdded(new Boolean(entry.getValue().toString()));
				                	break;
				            }
				        }
				        // As in the direct-AP flow, the device is recorded in Constant with true
				        // and its id posted for binding before what 65 is sent.
				        Constant.updateMapDevList(configSuccessItem,true);
				        postBind(configSuccessItem.getDeviceID());
				        Message message=Message.obtain(handler,65);
				        message.sendToTarget();	
				}

						
						@Override
						public void onError(int errorCode, String errorMsg) {

					          LogUtils.Logi("slkManager---2G FAILED", "errorCode=="+errorCode+"--errorMeg=="+errorMsg);
							  // The error Bundle uses the usual "error" key with a "code--message"
							  // string.
							  Message message=Message.obtain(handler,64);
					          Bundle bun=new Bundle();
					          bun.putString("error", errorCode+"--"+errorMsg);
					          message.setData(bun);
					          message.sendToTarget();					
			       }
				
			});
}
}
