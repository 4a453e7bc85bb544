/*
 * Data holder for camera recognition results: a return code and an array of per-camera results,
 * each with an id, camera id, photo URL and the foods recognized in it, every food with a number,
 * name and box. Fields are filled without setters, by reflection-based parsing; only the edit flag
 * and the food name can be changed afterward.
 */
package com.briletix.fridge.ty.cameraresult;

/**
 * 冰箱摄像头识别结果(Gson 解析 getCameraResultUrl 的返回)
 */
public class CameraInfo {

	private String returncode;
	private CameraResult[] arcResult;

	public String getReturncode() {
		return returncode;
	}

	public CameraResult[] getArcResult() {
		return arcResult;
	}

	/** 一个摄像头的照片及识别出的食材 */
	public static class CameraResult {
		private int id;
		private String cameraid;
		private String imgurl;
		private FoodList[] foodlist;
		/** 界面的编辑状态, 不来自服务器 */
		private transient boolean edit;

		public CameraResult() {
		}

		public int getId() {
			return id;
		}

		public String getCameraid() {
			return cameraid;
		}

		public String getImgurl() {
			return imgurl;
		}

		public FoodList[] getFoodlist() {
			return foodlist;
		}

		public boolean isEdit() {
			return edit;
		}

		public void setEdit(boolean edit) {
			this.edit = edit;
		}

		/** 一个识别出的食材: 序号、名称、在 1280x720 照片中的框 {x, y, 宽, 高} */
		public static class FoodList {
			private int num;
			private String foodname;
			private int[] bndbox;

			public int getNum() {
				return num;
			}

			public String getFoodname() {
				return foodname;
			}

			public void setFoodname(String foodname) {
				this.foodname = foodname;
			}

			public int[] getBndbox() {
				return bndbox;
			}
		}
	}
}
