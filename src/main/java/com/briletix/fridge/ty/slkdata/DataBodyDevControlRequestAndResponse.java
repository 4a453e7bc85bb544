/*
 * Packs fridge control and status fields into a 25-byte body and unpacks such a body back into the
 * same fields. Several one-bit flags share a byte, and two 4-bit steps share another. toObject
 * reverses toBytes for the bits both use, and DataBody.toRequest feeds it bytes 10 to 34 of a
 * received frame. The constructor sets the shared static command byte to 0x02, which
 * createSendData then uses.
 */
package com.briletix.fridge.ty.slkdata;

/**
 * 冰箱控制命令(请求和应答)
 * 
 */
public class DataBodyDevControlRequestAndResponse extends DataBody implements Cloneable
{

	//@formatter:off

	public byte basicParamControl;		// 基础参数的命令类型(0xFF:开启 0x0:关闭)

	public byte fastcold;				// 速冷
	public byte fastFreeze;				// 速冻
	public byte smartMode;				// 智能模式
	public byte saveEnergyMode;			// 节能模式
	public byte holidayMode;			// 假日模式
	public byte highWetMode;			// 高湿
	public byte lightWave;				// 光波
	public byte vaccum;					// 真空

	public byte leftChangeTemperatureStep;	// 左变温工作档位 0-5档 8->-4度
	public byte rightChangeTemperatureStep;	// 右变温工作档位 0-5档 8->-4度 高4字节6-9档对应-1至-4度
	public byte coldTemperatureStep;	// 冷藏工作档位 0-5档 8->自由硬不冻软不冻速冻 0x18停机
	public byte freezeTemperatureStep;	// 冷冻工作档位 0-5档 8->自由硬不冻软不冻速冻
	public byte data3;					// 超级急冻
	public byte data4;
	public byte variablegreenhouseMode;	// 变温室温模式
	public byte coldRoomClose;			// 冷藏室关闭
	public byte iceRoomClose;			// 制冰室关闭
	public byte leftChangeTemperatureClose;	// 左变温室关闭
	public byte rightChangeTemperatureClose;	// 右变温室关闭
	public byte freezeClose;			// 冷冻室关闭
	public byte data7;					// C2 -$双变温控制

	public byte radraTemperature;		// 辐射制冷
	public byte yogurtMode;				// 酸奶
	public byte icedMode;				// 净冰
	public byte plasmaClose;				// 等离子关闭
	public byte data9;
	public byte data10;
	public byte data11;
	public byte data12;
	public byte data13;
	public byte data14;
	
	public byte coldRoomDoorStatus;		// 冷藏门状态（0：开，1：关）
	public byte freezeRoomDoorStatus;	// 冷冻门状态（0：开，1：关）
	public byte dumbDoorStatus;			// 活门状态（0:关，1：开）split 0~3
	public byte iceoutDistributeStatus;	// 出冰状态（0:关，1:开）split 4~7
	public byte error;					// 故障码

	public byte coldRoomTemp;			// 冷藏温度（-40+）
	public byte freezingRoomTemp;		// 冷冻温度（-40+）
	public byte leftTempChangeRoomTemp;	// 左变温室温度（-40+）
	public byte rightTempChangeRoomTemp;// 右变温温度（-40+）
	public byte data21;
	public byte data22;
	public byte data23;
	public byte data24;

	//@formatter:on

	//---------------------------------------------------------

	private byte setTemperature;	// 设定温度
	private byte doorStatus;	// 门状态
	public byte workStatus;		// 工作状态
	public byte closeStatus;	// 关闭状态 // 8~15 closestatus

	public DataBodyDevControlRequestAndResponse()
	{
		mCommandType =0x02;
	}

	/**
	 * Each flag field must be 0 or 1 and each step must fit in four bits, because values are
	 * shifted and ORed without masking; a flag of 2 would land on its neighbour's bit, and a
	 * negative byte would sign-extend into all higher bits.
	 */
	public byte[] toBytes()
	{
		byte[] bytes = new byte[25];
		// Forces byte 0 to zero on every call and also overwrites the field, whatever toObject
		// read earlier.
		basicParamControl = (byte) 0x0;
		bytes[0] = basicParamControl;

		// Bit 0 holds fastcold and bit 7 holds vaccum; fastcold=1 with smartMode=1 gives 0x05.
		bytes[1] = (byte) (vaccum << 7 |
				           lightWave << 6 |
				           highWetMode << 5 |
				           holidayMode << 4 |
				           saveEnergyMode << 3 |
				           smartMode << 2 |
				           fastFreeze << 1 |
				           fastcold);
		
		// 第二行
		bytes[2] = (byte) (freezeTemperatureStep << 4 | coldTemperatureStep);
		bytes[3] = leftChangeTemperatureStep;
		bytes[4] = rightChangeTemperatureStep;
		bytes[5] = variablegreenhouseMode;

		//第三行
		bytes[6] = (byte) (freezeClose << 4 |
				           rightChangeTemperatureClose << 3 |
				           leftChangeTemperatureClose << 2 |
				           coldRoomClose);
		bytes[7] = data7;
		//第四行
		bytes[8] = (byte) (
				           iceRoomClose << 7 |
   				           plasmaClose <<3 |
				           icedMode << 2 |
				           yogurtMode << 1 |
				radraTemperature);

		bytes[9] = data9;
		bytes[10] = data10;
		bytes[11] = data11;
		bytes[12] = data12;
		bytes[13] = data13;
		bytes[14] = data14;
		// The door and ice-out states sit in bits 0 to 3, in the same order toObject reads them.
		bytes[15] = (byte) (
				  iceoutDistributeStatus << 3|
				  dumbDoorStatus << 2 | 
				  freezeRoomDoorStatus << 1 |
				  coldRoomDoorStatus);

		bytes[16] = error;
		bytes[17] = coldRoomTemp;
		bytes[18] = freezingRoomTemp;
		bytes[19] = leftTempChangeRoomTemp;
		bytes[20] = rightTempChangeRoomTemp;
		bytes[21] = data21;
		bytes[22] = data22;
		bytes[23] = data23;
		bytes[24] = data24;
		return bytes;
	}

	@Override
	public DataBodyDevControlRequestAndResponse clone()
	{
		DataBodyDevControlRequestAndResponse request = null;
		try
		{
			// Shallow copy through Object.clone; every instance field is a byte, so the copy does
			// not share state with the source, but null is returned if cloning throws.
			request = (DataBodyDevControlRequestAndResponse) super.clone();
		}
		catch (Exception e)
		{
		}
		return request;
	}

	/**
	 * bytes needs at least 25 entries (indices 0 to 24); fields are overwritten on this instance,
	 * which is returned for chaining.
	 */
	public DataBodyDevControlRequestAndResponse toObject(byte[] bytes)
	{
		int i = 0;
		basicParamControl = bytes[i];
		i++;
		fastcold =  (byte) (bytes[i] & 0x0001);
		fastFreeze =  (byte) ((bytes[i] & 0x0002) >> 1);
		smartMode =  (byte) ((bytes[i] & 0x0004) >> 2);
		saveEnergyMode =  (byte) ((bytes[i] & 0x0008) >> 3);
		holidayMode =  (byte) ((bytes[i] & 0x0010) >> 4);
		highWetMode =  (byte) ((bytes[i] & 0x0020) >> 5);
		lightWave =  (byte) ((bytes[i] & 0x0040) >> 6);
		vaccum =  (byte) ((bytes[i] & 0x0080) >> 7);
		i++;
	
		// The low nibble is the cold step and the high nibble the freeze step: 0x53 gives cold 3
		// and freeze 5, and toBytes rebuilds 0x53 from them.
		coldTemperatureStep =  (byte) (bytes[i] & 0x0f);
		freezeTemperatureStep = (byte) ((bytes[i] & 0xf0) >> 4);
		i++;
		leftChangeTemperatureStep = bytes[i];
		i++;
		rightChangeTemperatureStep = bytes[i];
		i++;
		variablegreenhouseMode = bytes[i];
		i++;

		// Bit 1 of this byte is neither read nor written; coldRoomClose is bit 0, the left and
		// right change-temperature closes are bits 2 and 3, and freezeClose is bit 4.
		coldRoomClose = (byte) (bytes[i] & 0x01);
		leftChangeTemperatureClose = (byte) ((bytes[i]&0x04)>>2);
		rightChangeTemperatureClose = (byte)((bytes[i]&0x08)>>3);
		freezeClose = (byte)((bytes[i]&0x10)>>4);

		i++;
		data7 = bytes[i];

		i++;
		
		// Bits 0 to 3 hold radraTemperature, yogurtMode, icedMode and plasmaClose, and bit 7 holds
		// iceRoomClose; bits 4 to 6 are ignored.
		radraTemperature =  (byte) (bytes[i] & 0x01);
		yogurtMode =  (byte) ((bytes[i] & 0x02) >> 1);
		icedMode =  (byte) ((bytes[i] & 0x04) >> 2);
		plasmaClose =  (byte) ((bytes[i] & 0x08) >> 3);
		// The byte is promoted to int before masking, so a set bit 7 yields 0x80 >> 7 = 1, not a
		// negative value.
		iceRoomClose =  (byte) ((bytes[i] & 0x80) >> 7);

		i++;
		data9 = bytes[i];
		i++;
		data10 = bytes[i];
		i++;
		data11 = bytes[i];
		i++;
		data12 = bytes[i];
		i++;
		data13 = bytes[i];
		i++;
		data14 = bytes[i];
		i++;

		coldRoomDoorStatus =  (byte)(bytes[i] & 0x01);
		freezeRoomDoorStatus =  (byte)((bytes[i] & 0x02) >> 1);
		dumbDoorStatus =  (byte)((bytes[i] & 0x04) >> 2);
		iceoutDistributeStatus =  (byte)((bytes[i] & 0x08) >> 3);
		i++;
		error = bytes[i];
		i++;

		coldRoomTemp = bytes[i];
		i++;
		freezingRoomTemp = bytes[i];
		i++;
		leftTempChangeRoomTemp = bytes[i];
		i++;
		rightTempChangeRoomTemp = bytes[i];
		i++;
		data21 = bytes[i];
		i++;
		data22 = bytes[i];
		i++;
		data23 = bytes[i];
		i++;
		data24 = bytes[i];
		return this;
	}
}
