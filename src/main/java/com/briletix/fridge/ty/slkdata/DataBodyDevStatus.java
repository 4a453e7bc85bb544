/*
 * Serializable snapshot of fridge state. Modes and closed compartments are booleans, steps and
 * temperatures are ints, and the two change-temperature steps are bytes. It has no logic beyond
 * toString. DataFactory.createNoticeDataBody returns this type and also takes the previous
 * instance as input.
 */
package com.briletix.fridge.ty.slkdata;

import java.io.Serializable;

/**
 * 冰箱信息(应答)
 * 
 */
public class DataBodyDevStatus implements Serializable {

	/**
	 * Kept fixed, so Java serialization still reads streams written before fields were added, with
	 * those new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	public int coldTemperatureStep; // 冷藏档位（空 1 2 3 4 自由温 硬不冻 软不冻）
	public int freezeTemperatureStep; // 冷冻档位（空 1 2 3 4 自由温 硬不冻 软不冻 速冻）

	public boolean isColdRoomClose; // 冷藏关闭
	public boolean isLeftChangeTempClose; // 左变温关闭
	public boolean isRightChangeTempClose; // 右变温关闭
	public boolean isFreezeClose; // 冷冻关闭

	public boolean isFreezeFast; // 冷冻速冻
	public boolean isInteligence; // 智能模式
	public boolean isIcemaking; // 制冰函数
	public boolean lightWave; // 光波
	public boolean holidayMode;

	public int lefttempChangeRoomModeInt; // 左变温档位
	public int righttempChangeRoomModeInt; // 右变温档位

	public boolean isColdFast; // 冷藏速冷
	public boolean isHighHumidty; // 高湿
	public boolean plasma; // 等离子 电净
	public boolean icedMode; // 净冰

	public int frozenTempreture; // 冷冻温度
	public int coldTempreture; // 冷藏温度
	public int leftTempChangeTemp; // 左变温温度
	public int rightTempChangeTemp; // 右变温温度

	public byte leftChangeTemperatureStep;// 0，1，2，3，4，5即-4 -3 -2 -1 0
							// 4
	public byte rightChangeTemperatureStep; // 0:自由温 1 2 3 4 速冷 -1 -2 -3 -4

	public boolean softfronze; // 软冻
	public boolean zerodegree; // 0度保鲜
	public boolean colddrink; // 凉饮
	public boolean fluitvg; // 水果
    public boolean radraTemperature;//辐射制冷

	/**
	 * Lists every field except plasma and icedMode.
	 */
	@Override
	public String toString() {
		return "DataBodyDevStatus [coldTemperatureStep=" + coldTemperatureStep
				+ ", freezeTemperatureStep=" + freezeTemperatureStep
				+ ", isColdRoomClose=" + isColdRoomClose
				+ ", isLeftChangeTempClose=" + isLeftChangeTempClose
				+ ", isRightChangeTempClose=" + isRightChangeTempClose
				+ ", isFreezeClose=" + isFreezeClose + ", isFreezeFast="
				+ isFreezeFast + ", isInteligence=" + isInteligence
				+ ", isIcemaking=" + isIcemaking
				+ ", lefttempChangeRoomModeInt=" + lefttempChangeRoomModeInt
				+ ", righttempChangeRoomModeInt=" + righttempChangeRoomModeInt
				+ ", isColdFast=" + isColdFast + ", isHighHumidty="
				+ isHighHumidty + ", frozenTempreture=" + frozenTempreture
				+ ", coldTempreture=" + coldTempreture
				+ ", leftTempChangeTemp=" + leftTempChangeTemp
				+ ", rightTempChangeTemp=" + rightTempChangeTemp
				+ ", leftChangeTemperatureStep=" + leftChangeTemperatureStep
				+ ", rightChangeTemperatureStep=" + rightChangeTemperatureStep
				+ ", softfronze=" + softfronze + ", zerodegree=" + zerodegree
				+ ", colddrink=" + colddrink + ", fluitvg=" + fluitvg
				+ ", radraTemperature=" + radraTemperature
				+ ", lightWave=" + lightWave
				+ ", holidayMode=" + holidayMode
				+ "]";
	}

}
