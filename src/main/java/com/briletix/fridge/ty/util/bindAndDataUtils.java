/*
 * Holds integer codes for fridge control commands and for binding, Wi-Fi, sharing and family
 * results. It also has helpers that turn bytes into hex text, serialize an object to bytes, build
 * a byte from an int and read a big-endian int. The codes are plain ints compared by value, and
 * the same number can appear under two names: 6 and 7 mark both stop-config and config-device-list
 * results, and 9 marks both the high-wet mode and a failed Wi-Fi list. Which meaning applies
 * depends on where the message is handled.
 */
package com.briletix.fridge.ty.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**   
* @Description: 绑定设备，数据解析工具类
*/
public class bindAndDataUtils {
	/**
	 * 控制或者发送数据
	 */
	public final static int CONTROLlC = 1;
	public final static int CONTROLlD = 2;
	// 冷藏温度设置
	public final static int CONTROL_COLD_TMPSET = 10;
	// 冷冻温度设置
	public final static int CONTROL_FREEZE_TMPSET = 11;
	// 软冷冻设置
	public final static int CONTROL_SOFTFRONZE = 12;
	// 零度保鲜
	public final static int CONTROL_ZERODEGREE = 13;
	// 冷取饮模式设置
	public final static int CONTROL_COLDDRINK = 14;
	// 果汁模式设置
	public final static int CONTROL_FLUITVG = 15;
	// 冷冻/冷藏互转复位
	public final static int CONTROL_FREEZEANDLEFTCHANGE_CLOSE = 16;
	// 左互转设置
	public final static int CONTROL_LEFT_CHANGE_TMPSET = 17;
	// 右互转设置
	public final static int CONTROL_RIGHT_CHANGE_TMPSET = 18;
	// 变频率设置
	public final static int CONTROL_RADRATEMPERATURE = 19;
	// 光波设置
	public final static int CONTROL_LIGHTWAVE = 20;
	// 假日模式
	public final static int CONTROL_HOLIDAYMODE = 21;
	// 制冰设置
	public final static int CONTROL_ICEMAKING = 22;
	// 碎冰设置
	public final static int CONTROL_ICEDMODE = 23;
	// 等离子设置
	public final static int CONTROL_PLASMA = 24;
	/** 高湿开门设置 **/
	public static final int CONTROL_HIGE_WET_Mode = 9;
	
	public static final int CONTROLBW_LEFT = 3;

	public static final int CONTROLBW_RIGHT = 4;

	/**
	 * QUERY and the control codes together cover 0 through 24, with each value used once among
	 * them.
	 */
	public static final int QUERY = 0; // 查询冰箱当前状态
	/** 常温模式 **/
	public static final int CONTROL_ZN_MODE = 5;
	/** 速冷模式 **/
	public static final int CONTROL_SL_MODE = 6;
	/** 速冻模式 **/
	public static final int CONTROL_SD_MODE = 7;
	/** 温度转化 **/
	public static final int CONTROL_TEMPCHANGEHOUSE_MODE = 8;
	/** 绑定 **/
	public static final int CONFIG_FAILED = 2;
	public static final int CONFIG_SUCCESS = 1;
	public static final int CONFIG_RESULT = 3;

	public static final int ACTIVIED_SUCCESS = 4;
	public static final int ACTIVITED_FAILED = 5;

	public static final int STOP_CONFIG_SUCCESS = 6;
	public static final int STOP_CONFIG_FAILED = 7;

	/** 获取扫描WIfi列表 **/
	public static final int GET_WIFI_LIST_SUCCESS = 8;
	public static final int GET_WIFI_LIST_FAILED = 9;

	public static final int GET_CONFIG_DEVICE_LIST_SUCCESS = 6;
	public static final int GET_CONFIG_DEVICE_LIST_FAILED = 7;

	/** 添加设备 根据id **/
	public static final int ADD_DEVICEBYID_SUCCESS = 18;
	public static final int ADD_DEVICEBYID_FAILED = 19;

	public static final int DEL_DEVICEBYID_SUCCESS = 20;
	public static final int DEL_DEVICEBYID_FAILED = 21;

	/** 连接路由WIFI **/
	public static final int CONNECT_WIFI_SUCCESS = 22;
	public static final int CONNECT_WIFI_FAILED = 23;
	public static final int FridgeStatus_success = 24;
	public static final int FridgeStatus_failed = 25;
	
	public static final int FridgeStatus_Offline = 32;
	public static final int FridgeDevID_Update = 33;
	
	/** 修改冰箱信息   */
	public static final int CHANAGE_DevInfo_success = 34;
	public static final int CHANAGE_DevInfo_failed = 35;
	
	/** 将路由配网给设备 */
	public static final int ConfigDEVtoWifi_success = 36;
	public static final int ConfigDEVtoWifi_failed = 37;
	
	/**获取到的WIFI列表为空，请手动输入 */
	public static final int GET_WIFI_LIST_NULL = 38;
	
	/**申请分享设备失败 */
	public static final int REQUESTSHARE_FAILED = 39; 
	/**申请分享设备成功*/
	public static final int REQUESTSHARE_SUCCESS = 40;
	/**回复分享设备成功*/
	public static final int RESPONSESHARE_SUCCESS = 41;
	
	public static final int GET_SCAN_DEVICELIST_SUCCESS = 16;
	public static final int GET_SCAN_DEVICELIST_FAILED = 17;
	
	public static final int GET_ALL_DEVICE_LIST_SUCCESS = 49;
	public static final int GET_ALL_DEVICE_LIST_FAILED = 50;
	
	public static final int GET_FAMILY_LIST_SUCCESS = 51;
	public static final int GET_FAMILY_LIST_FAILED = 52;
	
	public static final int QUIT_FAMILY_SUCCESS = 53;
	public static final int QUIT_FAMILY_FAILED = 54;
	
	public static final int PushShareDevice = 55;
	public static final int ResposeShareDevice = 56;

	public static final int DevBeenRm = 57;
	/** 回复分享设备失败*/
	public static final int RESPONSESHARE_FAILED = 48;
	
	public static final int	ADD2GDEVICEFAILED = 64;
	public static final int	ADD2GDEVICESUCCESS = 65;
	/**
	 * 把字节数组转换成字符串，使用空格“ ”分隔
	 * @param bytes
	 * @param length
	 * @return
	 */
	public static String byte2String(byte[] bytes, int  length){
		// Reads only the first length bytes, so length must not exceed bytes.length. Each byte
		// becomes two upper-case hex digits and a space: {0x0A, (byte)0xFF} with length 2 gives
		// "0A FF ", trailing space included. A length of zero gives an empty string.
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < length; i++) {
			buff.append(String.format("%02X ", bytes[i]));
		}
		return buff.toString();
	}
	
	/** 
    * 将一个Object对象转换成byte数据 
    */  
    public static byte[] toByteArray(Object obj) {  
        byte[] bytes = null;  
        ByteArrayOutputStream bos = new ByteArrayOutputStream();  
        try {  
            // Uses Java serialization; an object that is not Serializable raises
            // NotSerializableException, which is an IOException, so null is returned.
            ObjectOutputStream oos = new ObjectOutputStream(bos);   
            oos.writeObject(obj);  
            oos.flush();   
            bytes = bos.toByteArray ();  
            oos.close();  
            bos.close();  
        }catch (IOException ex) {     
            ex.printStackTrace();  
        }  
        return bytes;  
    }
    
    /**
     * 把接收到的数据转换成16进制
     * @param b
     */
    public static void printHexString( byte[] b)
	{
	  for (int i = 0; i < b.length; i++) { 
	    // Masking with 0xFF maps a negative byte into 0..255, so (byte)0xFF prints as FF rather
	    // than ffffffff; each byte goes to the log as its own entry.
	    String hex = Integer.toHexString(b[i] & 0xFF); 
	    if (hex.length() == 1) { 
	      hex = '0' + hex; 
	    } 
	    Log.i( "返回Byte", hex.toUpperCase());
	    
	  } 
	}
    
    //十进制转十六进制
    public static byte intToHexString(int a) {  
            int len=1;  
            int redix=len<<1;  
            // redix is 2, so the hex text is left-padded to two digits: 10 becomes "a", then "0a",
            // which decodes back to 10. Byte.decode accepts values only up to 0x7F, so a must lie
            // in 0..127 or a NumberFormatException is thrown.
            String tempStr=Integer.toHexString(a);  
            int padStrLen=redix-tempStr.length();  
            if(padStrLen>0){  
                for(int i=0;i<padStrLen;i++){  
                    tempStr="0"+tempStr;  
                }  
            }  
            return Byte.decode("0x"+tempStr);
    } 
    
    public static int bytesToInt2(byte[] src, int offset) {  
    	// Combines the four bytes from offset, most significant first, masking each so sign
    	// extension does not spread. For example, {0x00, 0x00, 0x01, 0x02} at offset 0 gives 258.
    	// offset + 3 must be within the array.
    	int value = ((src[offset] & 0xFF)<<24)   
                | ((src[offset + 1] & 0xFF)<<16)   
                | ((src[offset + 2] & 0xFF)<<8)   
                | (src[offset + 3] & 0xFF);  
    	return value;
	}
}
