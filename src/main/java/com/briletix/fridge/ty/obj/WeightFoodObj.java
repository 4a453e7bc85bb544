package com.briletix.fridge.ty.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response wrapper. Only the list items are Parcelable, so this object and its result cannot be
 * put into an Intent as they are.
 */
public class WeightFoodObj {
    private int errorCode;
    private WeightFoodItemObj result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public WeightFoodItemObj getResult() {
        return result;
    }

    public void setResult(WeightFoodItemObj result) {
        this.result = result;
    }

    public static class WeightFoodItemObj {
        /**
         * Kept as a String, so any comparison with a weight needs parsing by the caller.
         */
        private String minweight;
        private List<WeightFoodListItemObj> foodlist;

        public String getMinweight() {
            return minweight;
        }

        public void setMinweight(String minweight) {
            this.minweight = minweight;
        }

        public List<WeightFoodListItemObj> getFoodlist() {
            return foodlist;
        }

        public void setFoodlist(List<WeightFoodListItemObj> foodlist) {
            this.foodlist = foodlist;
        }
    }

    public static class WeightFoodListItemObj implements Parcelable {
        private String foodid;
        private String foodname;
        private String url;
        private String zoneno;

        public String getZoneno() {
            return zoneno;
        }

        public void setZoneno(String zoneno) {
            this.zoneno = zoneno;
        }

        public String getFoodid() {
            return foodid;
        }

        public void setFoodid(String foodid) {
            this.foodid = foodid;
        }

        public String getFoodname() {
            return foodname;
        }

        public void setFoodname(String foodname) {
            this.foodname = foodname;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in CREATOR. Every field is a String, so a
            // mismatch raises no error and just puts values in the wrong fields.
            dest.writeString(this.foodid);
            dest.writeString(this.foodname);
            dest.writeString(this.url);
            dest.writeString(this.zoneno);
        }

        public static final Parcelable.Creator<WeightFoodListItemObj> CREATOR = new Parcelable.Creator<WeightFoodListItemObj>() {
            @Override
            public WeightFoodListItemObj createFromParcel(Parcel source) {
                // Reads the four strings in the order writeToParcel wrote them. A new field has to
                // go at the same position in both methods.
                WeightFoodListItemObj item = new WeightFoodListItemObj();
                item.foodid = source.readString();
                item.foodname = source.readString();
                item.url = source.readString();
                item.zoneno = source.readString();
                return item;
            }

            @Override
            public WeightFoodListItemObj[] newArray(int size) {
                return new WeightFoodListItemObj[size];
            }
        };
    }
}
