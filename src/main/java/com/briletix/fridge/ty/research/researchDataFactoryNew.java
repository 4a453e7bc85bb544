/*
 * Builds control frames for an appliance and decodes the status frames it sends back. Each
 * instance starts from the request last stored for its device id in
 * researchDataBody.researchreqMap, or from an empty body, and every encoding call edits one field
 * of that body and wraps the whole body with researchDataBody.createSendData, so edits on one
 * instance accumulate across calls. The decoding method hands the raw frame to
 * researchDataBody.toRequest, keeps its last 46 bytes, and, when byte 9 is 0x02 or 0x03, maps the
 * body bytes onto the caller's status object. Private helpers convert between signed temperatures
 * and the frame's sign-magnitude and unsigned byte forms.
 */
package com.briletix.fridge.ty.research;

import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.bindAndDataUtils;

/**
 * 创建指令
 */
public class researchDataFactoryNew extends researchDataFactory {

    private String ID;
    /**
     * Working control body, public, changed in place by each createNoticeDataBody call, so the
     * next frame from this instance carries every earlier edit as well.
     */
    public DataResearchBodyDevControlRequestAndResponse body;

    public researchDataFactoryNew(String deviceId) {
        ID = deviceId;
        // Starting from the device's stored request means a command changes one setting and sends
        // the others as they last were.
        DataResearchBodyDevControlRequestAndResponse req = researchDataBody.researchreqMap.get(deviceId);
        if (req == null) {
            body = new DataResearchBodyDevControlRequestAndResponse();
        } else {
            body = req.clone();
        }
    }
    /**
     * type picks the setting, data its value, and comType is only passed on to createSendData. For
     * types 1 to 6, data 22 sets the field to 1 and 21 sets it to 0; any other data leaves the
     * field unchanged, yet the full body is still built and returned. Types 9, 11, 13, 15, 17,
     * negative types and anything above 20 reach default and return the body as it stands.
     */
    @Override
    public byte[] createNoticeDataBody(int type, int comType,int data ) {


        switch (type) {
            case 0:
                // Type 0 returns a one-byte query frame at once, leaving body untouched and
                // skipping the log below.
                researchDataBodyDevQueryRequest devQueryRequest = new researchDataBodyDevQueryRequest();
                byte[] b = new byte[] { devQueryRequest.toBytes() };
                return researchDataBody.createSendData(b, comType);
            case 1:
                if (data == 22) {
                    body.fastFreeze = 1;
                } else if (data == 21){
                    body.fastFreeze = 0;
                }
                break;
            case 2:
                if (data == 22) {
                    body.light = 1 ;
                } else if (data == 21){
                    body.light = 0;
                }
                break;
            case 3:
                if (data == 22) {
                    body.dew = 1;
                } else if (data == 21){
                    body.dew = 0;
                }
                break;
            case 4:
                if (data == 22){
                    body.standby = 1;
                } else if (data == 21){
                    body.standby = 0;
                }
                break;
            case 5:
                if (data == 22) {
                    body.screen = 1;
                } else if (data == 21){
                    body.screen = 0;
                }
                break;
            case 6:
                if (data == 22) {
                    body.scale_benchmark = 1;
                } else if (data == 21) {
                    body.scale_benchmark = 0;
                }
                break;
            case 7:
                // Data 23, 24 and 25 select modes 0, 1 and 2; other data keeps the current mode.
                if (data == 23){
                    body.cold_freeze_transformation = 0;
                } else if (data == 24) {
                    body.cold_freeze_transformation = 1;
                } else if (data == 25) {
                    body.cold_freeze_transformation = 2;
                }
                break;
            case 8:
                // The freezer temperature uses sign-magnitude encoding, so -18 becomes 0x92, and
                // so does a negative top temperature, which the status decodes the same way. The
                // other temperatures below are plain casts that keep only the low 8 bits, so -18
                // becomes 0xEE there.
                body.freezeCelsiusTemp = getByteByInt(data);
                break;
            case 10:
                // A plain cast wraps values outside -128 to 127, so 200 is sent as 0xC8.
                body.coldCelsiusTemp = (byte)data;
                break;
            case 12:
                // Only negative values take the sign-magnitude form, so 5 stays 0x05 while -5
                // becomes 0x85.
                body.topCelsiusTemp = data < 0 ? getByteByInt(data) : (byte)data;
                break;
            case 14:
                body.bottomCelsiusTemp = (byte)data;
                break;
            case 16:
                body.drinkCelsiusTemp = (byte)data;
                break;
            case 18:
                body.wineCelsiusTemp = (byte)data;
                break;
            case 19:
                body.environmentCelsiusTemp = (byte)data;
                break;
            case 20:
                // Humidity is read back unsigned on the status side, so a cast of 60 gives 0x3C
                // and decodes again as 60.
                body.environmenthumidity = (byte)data;
                break;
            default:
                break;

        }
        // The logged bytes and the sent bytes both come from toBytes on the same body, with
        // nothing changing it in between.
        LogUtils.Logd("指令解析", bindAndDataUtils.byte2String(body.toBytes(), body.toBytes().length));
        return researchDataBody.createSendData(body.toBytes() , comType);

    }

    /**
     * Returns null for frames of 10 bytes or fewer; otherwise returns the same appliancestatus
     * object it was given, filled in only when byte 9 of the kept frame is 0x02 or 0x03 and left
     * as passed in for any other value. The frame is stored through researchDataBody.toRequest
     * before its type is checked.
     */
    @Override
    public researchDataBodyDevStatus createNoticeDataBody(researchDataBodyDevStatus appliancestatus, byte[] requestBodyData,
                                                             String deviceId) {

        if (requestBodyData.length <= 10) {
            LogUtils.Logi("DataBodyDevStatus requestBody",
                    "数据长度小于10，非正常数据requestBody=="
                            + bindAndDataUtils.byte2String(
                            requestBodyData, requestBodyData.length));
            return null;
        }

        LogUtils.Logd("dev research data",bindAndDataUtils.byte2String(requestBodyData, requestBodyData.length));

        // 保存消息
        researchDataBody.toRequest(requestBodyData,deviceId);
        // 只取最后 46 个字节
        byte[] b  = new byte[46];
        // The loop copies requestBodyData[len-46+i] into b[i]; for a 50-byte frame, b[0] is byte 4
        // and b[45] is byte 49. Frames of 11 to 46 bytes are used whole, and b then refers to the
        // caller's own array.
        if(requestBodyData.length>46){
            for (int i = b.length-1;i>=0;i--){
                b[i] =  requestBodyData[requestBodyData.length-1-(b.length-1-i)];
            }
        }else{
            b = requestBodyData;
        }
        // The length check above guarantees index 9 exists in both branches.
        if(b[9]==(byte)0x02 || b[9]==(byte)0x03)
        {
            byte[] body = new byte[35];
            // Copies up to 34 bytes, frame bytes 10 to 43. Bytes a short frame lacks, and body[34], stay 0.
            for (int i = 0;i<(body.length-1) && (10+i)<b.length;i++){
                body[i] = b[10+i];
            }
            DataResearchBodyDevControlRequestAndResponse devData = new DataResearchBodyDevControlRequestAndResponse().toObject(body);

            // A flag counts as on only when its byte is exactly 1; 0, 2 or any other value reads
            // as off.
            appliancestatus.fastFreeze = devData.fastFreeze == 1;
            appliancestatus.light = devData.light == 1;
            appliancestatus.dew = devData.dew == 1;
            appliancestatus.standby = devData.standby == 1;
            appliancestatus.screen = devData.screen == 1;
            appliancestatus.benchmark = devData.scale_benchmark == 1;
            appliancestatus.transformation = devData.cold_freeze_transformation;
            // Freezer and top temperatures, Celsius and Fahrenheit, go through sign-magnitude
            // decoding and are rounded down to even, so 0x93 reads as -20.
            appliancestatus.freezeCelsiusTemp = getIntByByte(devData.freezeCelsiusTemp);
            appliancestatus.freezeFahrenheitTemp = getIntByByte(devData.freezeFahrenheitTemp);
            // Cold, bottom and drink values are copied from the byte without the sign-magnitude or
            // offset conversions applied to the other temperatures.
            appliancestatus.coldCelsiusTemp = devData.coldCelsiusTemp;
            appliancestatus.coldFahrenheitTemp = devData.coldFahrenheitTemp;
            appliancestatus.topCelsiusTemp = getIntByByte(devData.topCelsiusTemp);
            appliancestatus.topFahrenheitTemp = getIntByByte(devData.topFahrenheitTemp);
            appliancestatus.bottomCelsiusTemp = devData.bottomCelsiusTemp;
            appliancestatus.bottomFahrenheitTemp = devData.bottomFahrenheitTemp;
            appliancestatus.drinkCelsiusTemp = devData.drinkCelsiusTemp;
            appliancestatus.drinkFahrenheitTemp = devData.drinkFahrenheitTemp;
            // Decoded as (unsigned value - 100) / 2: 0x8C is 140 and gives 20, 0x5A gives -5, and
            // since integer division truncates toward zero, 99 gives 0.
            appliancestatus.wineCelsiusTemp = (getIntFromByte(devData.wineCelsiusTemp)-100) / 2;
            appliancestatus.environmentCelsiusTemp = (getIntFromByte(devData.environmentCelsiusTemp)-100) / 2;
            // Read unsigned, so the result lies between 0 and 255.
            appliancestatus.environmenthumidity = getIntFromByte(devData.environmenthumidity);
        }
        return appliancestatus;
    }

    // 最高位为符号位：置位时取低 7 位的负值，奇数向下取偶
    private int getIntByByte(byte data) {
        // %X prints a byte in its unsigned two-digit hex form, so (byte)0x92 gives "92 ", and the
        // first character is the high nibble.
        StringBuffer buff = new StringBuffer();
        buff.append(String.format("%02X ", data));
        String mStrResult = buff.toString();
        int back = 0;
        switch (mStrResult.substring(0,1)) {
            case "0":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "1":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "2":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "3":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "4":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "5":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "6":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "7":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "8":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "9":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "A":
                back = 10;
                break;
            case "B":
                back = 11;
                break;
            case "C":
                back = 12;
                break;
            case "D":
                back = 13;
                break;
            case "E":
                back = 14;
                break;
            case "F":
                back = 16;
                break;
            default:
                break;
        }
        int havData;
        // A high nibble of 8 or more means the top bit is set, and the low 7 bits give the
        // magnitude, so 0x92 yields -18; otherwise the byte is 0 to 127 and kept as it is.
        if((back - 8)>= 0) {
            havData = -(data & 0x7f);
        } else {
            havData = data;
        }
        // Odd values drop by one to the even value below, so 7 becomes 6 and -5 becomes -6.
        if((havData%2)!=0) {
            havData = havData - 1;
        }
        return havData;
    }
    // 按十六进制两位解析为无符号值
    private int getIntFromByte(byte data) {
        // Reads both hex digits of the formatted byte, the first as the high nibble and the second
        // as the low one.
        StringBuffer buff = new StringBuffer();
        buff.append(String.format("%02X ", data));
        String mStrResult = buff.toString();
        int back = 0;
        int lastBack = 0;
        switch (mStrResult.substring(0,1)) {
            case "0":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "1":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "2":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "3":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "4":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "5":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "6":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "7":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "8":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "9":
                back = Integer.parseInt(mStrResult.substring(0,1));
                break;
            case "A":
                back = 10;
                break;
            case "B":
                back = 11;
                break;
            case "C":
                back = 12;
                break;
            case "D":
                back = 13;
                break;
            case "E":
                back = 14;
                break;
            case "F":
                back = 15;
                break;
            default:
                break;
        }
        switch (mStrResult.substring(1,2)) {
            case "0":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "1":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "2":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "3":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "4":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "5":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "6":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "7":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "8":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "9":
                lastBack = Integer.parseInt(mStrResult.substring(1,2));
                break;
            case "A":
                lastBack = 10;
                break;
            case "B":
                lastBack = 11;
                break;
            case "C":
                lastBack = 12;
                break;
            case "D":
                lastBack = 13;
                break;
            case "E":
                lastBack = 14;
                break;
            case "F":
                lastBack = 15;
                break;
            default:
                break;
        }
        // For 0xEE this is 14*16 + 14 = 238, the same as data & 0xFF.
        return back*16+lastBack;
    }
    // 负温度转为符号位加绝对值的字节
    private byte getByteByInt(int vaule) {
        // Sets the top bit and puts the magnitude in the low 7 bits: -1 gives -0x7f, which is
        // 0x81, and -37 gives 0xA5. Only -1 through -37 are listed, so zero, positive values and
        // anything below -37 return 0.
        byte returnByte = 0;
        switch (vaule) {
            case -1:
                returnByte = (byte)-0x7f;
                break;
            case -2:
                returnByte = (byte)-0x7e;
                break;
            case -3:
                returnByte = (byte)-0x7d;
                break;
            case -4:
                returnByte = (byte)-0x7c;
                break;
            case -5:
                returnByte = (byte)-0x7b;
                break;
            case -6:
                returnByte = (byte)-0x7a;
                break;
            case -7:
                returnByte = (byte)-0x79;
                break;
            case -8:
                returnByte = (byte)-0x78;
                break;
            case -9:
                returnByte = (byte)-0x77;
                break;
            case -10:
                returnByte = (byte)-0x76;
                break;
            case -11:
                returnByte = (byte)-0x75;
                break;
            case -12:
                returnByte = (byte)-0x74;
                break;
            case -13:
                returnByte = (byte)-0x73;
                break;
            case -14:
                returnByte = (byte)-0x72;
                break;
            case -15:
                returnByte = (byte)-0x71;
                break;
            case -16:
                returnByte = (byte)-0x70;
                break;
            case -17:
                returnByte = (byte)-0x6f;
                break;
            case -18:
                returnByte = (byte)-0x6e;
                break;
            case -19:
                returnByte = (byte)-0x6d;
                break;
            case -20:
                returnByte = (byte)-0x6c;
                break;
            case -21:
                returnByte = (byte)-0x6b;
                break;
            case -22:
                returnByte = (byte)-0x6a;
                break;
            case -23:
                returnByte = (byte)-0x69;
                break;
            case -24:
                returnByte = (byte)-0x68;
                break;
            case -25:
                returnByte = (byte)-0x67;
                break;
            case -26:
                returnByte = (byte)-0x66;
                break;
            case -27:
                returnByte = (byte)-0x65;
                break;
            case -28:
                returnByte = (byte)-0x64;
                break;
            case -29:
                returnByte = (byte)-0x63;
                break;
            case -30:
                returnByte = (byte)-0x62;
                break;
            case -31:
                returnByte = (byte)-0x61;
                break;
            case -32:
                returnByte = (byte)-0x60;
                break;
            case -33:
                returnByte = (byte)-0x5f;
                break;
            case -34:
                returnByte = (byte)-0x5e;
                break;
            case -35:
                returnByte = (byte)-0x5d;
                break;
            case -36:
                returnByte = (byte)-0x5c;
                break;
            case -37:
                returnByte = (byte)-0x5b;
                break;

        }
        return returnByte;
    }
}
