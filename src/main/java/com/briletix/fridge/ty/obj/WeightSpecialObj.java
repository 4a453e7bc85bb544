package com.briletix.fridge.ty.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item per zone, zone1 to zone3. A zone that is never set stays null, so callers check each
 * zone before use.
 */
public class WeightSpecialObj {
    private int errorCode;
    private WeightSpecailItemObj zone1;
    private WeightSpecailItemObj zone2;
    private WeightSpecailItemObj zone3;

    public int getErrorCode() {
        return errorCode;
    }

    public WeightSpecailItemObj getZone1() {
        return zone1;
    }

    public void setZone1(WeightSpecailItemObj zone1) {
        this.zone1 = zone1;
    }

    public WeightSpecailItemObj getZone2() {
        return zone2;
    }

    public void setZone2(WeightSpecailItemObj zone2) {
        this.zone2 = zone2;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public WeightSpecailItemObj getZone3() {
        return zone3;
    }

    public void setZone3(WeightSpecailItemObj zone3) {
        this.zone3 = zone3;
    }

    /**
     * Parcelable so that a single zone item can be carried in an Intent or Bundle.
     */
    public static class WeightSpecailItemObj implements Parcelable {
        private String foodid;
        private String zoneno;
        /**
         * weight and min_weight are held as Strings, so any numeric comparison between them needs
         * parsing first.
         */
        private String weight;
        private String foodname;
        private String url;
        private String min_weight;

        public String getZoneno() {
            return zoneno;
        }

        public void setZoneno(String zoneno) {
            this.zoneno = zoneno;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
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

        public String getFoodid() {
            return foodid;
        }

        public void setFoodid(String foodid) {
            this.foodid = foodid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six strings are written in a fixed order, ending with min_weight. createFromParcel
            // must read them in exactly this order, or values silently land in the wrong fields.
            dest.writeString(this.foodid);
            dest.writeString(this.zoneno);
            dest.writeString(this.weight);
            dest.writeString(this.foodname);
            dest.writeString(this.url);
            dest.writeString(this.min_weight);
        }

        public static final Parcelable.Creator<WeightSpecailItemObj> CREATOR = new Parcelable.Creator<WeightSpecailItemObj>() {
            @Override
            public WeightSpecailItemObj createFromParcel(Parcel source) {
                // Mirrors writeToParcel's order field for field. Keep both in step when adding or
                // reordering fields.
                WeightSpecailItemObj specailItem = new WeightSpecailItemObj();
                specailItem.foodid = source.readString();
                specailItem.zoneno = source.readString();
                specailItem.weight = source.readString();
                specailItem.foodname = source.readString();
                specailItem.url = source.readString();
                specailItem.min_weight = source.readString();
                return specailItem;
            }

            @Override
            public WeightSpecailItemObj[] newArray(int size) {
                return new WeightSpecailItemObj[size];
            }
        };

        public String getMin_weight() {
            return min_weight;
        }

        public void setMin_weight(String min_weight) {
            this.min_weight = min_weight;
        }
    }
}
