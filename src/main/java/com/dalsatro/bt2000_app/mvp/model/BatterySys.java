package com.dalsatro.bt2000_app.mvp.model;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;

//CCA 100-2000  [1]
//DIN 100-1400  [2]
//JIS 0-62  [3]
//EN  100-2000 [4]
//IEC 100-1400 [5]
//GB  30-200 [6]

public enum BatterySys {
    CCA(1, 100, 2000),
    DIN(2, 100, 1400),
    JIS(3, 0, 62),
    EN(4, 100, 2000),
    IEC(5, 100, 1400),
    GB(6, 30, 200),
    SAE(7, 100, 2000),
    MCA(8, 100, 2000),
    BCI(9, 100, 2000),
    CA(10, 100, 2000);

    int value;
    int min, max;

    /**
     * Maps a zero-based key to the constant whose value is key+1, e.g. key 2 gives JIS (value 3).
     * Any key outside 0-9 falls back to CCA.
     */
    public static BatterySys parseValue(int key) {
        switch (key) {
            case 0:
                return CCA;
            case 1:
                return DIN;
            case 2:
                return JIS;
            case 3:
                return EN;
            case 4:
                return IEC;
            case 5:
                return GB;
            case 6:
                return SAE;
            case 7:
                return MCA;
            case 8:
                return BCI;
            case 9:
                return CA;
        }
        return CCA;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getValue() {
        return value;
    }


    BatterySys(int value, int min, int max) {
        this.value = value;
        this.min = min;
        this.max = max;
    }


    /**
     * 根据ratedCap 和 ratedSys 获取电瓶额定容量
     */
    public static String getBatteryRatedCapacity(int standard, int rating){
        // For DIN and IEC, rating is the zero-based index into a string array that the editor's
        // rate picker stored. A rating past the array end is caught and yields "Error".
        try{
            // Codes 0 and 6 give e.g. 550 as "550CCA". Any unlisted code appends "A".
            switch (standard){
                case 0:
                case 6://GB 显示用 CCA [6]
                    return rating + "CCA";
                case 2://DIN 表格显示 [2]
                    String[] dinRatings = MyApp.getInstance().getResources().getStringArray(R.array.battery_lif);
                    return dinRatings[rating] +"";
                case 5://IEC 显示用 AH [5]
                    String[] iecRatings = MyApp.getInstance().getResources().getStringArray(R.array.sys_iec);
                    return iecRatings[rating]+"AH";
                default:
                    return rating + "A";
            }
        }catch (Exception e){
            e.printStackTrace();
            return "Error";
        }

    }

    /**
     * 获取CCA/AH单位
     */
    public static String getCCAUnit(int standard){
        // Keep these case labels in step with getBatteryRatedCapacity so the unit agrees with the
        // formatted value.
        switch (standard){
            case 0:
            case 6://GB 用 CCA [6]
                return "CCA";
            case 2://DIN 表格显示 [2]
                return "";
            case 5://IEC 用 AH [5]
                return "AH";
            default: //默认 用A
                return "A";
        }
    }

}
