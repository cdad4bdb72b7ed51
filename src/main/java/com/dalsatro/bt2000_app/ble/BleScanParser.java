/*
 * Turns a raw BLE advertisement into a BleScanResult and decides which battery notifications to
 * raise from it. parseScanRecord looks for a two-byte marker near the start of the record. It then
 * reads major, minor, a signed power byte and a 16-byte UUID at fixed distances from that marker.
 * Status bits, voltage and power level are unpacked from major and minor through padBinary,
 * hexToBinary, parseRadix and hexDigitValue. notifyBatteryStatus takes such a result plus a
 * registration code, looks the battery up in BatteryDao and compares times stored in SPUtils to
 * space out abnormal, low-battery and daily notifications.
 */
package com.dalsatro.bt2000_app.ble;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;

import app.db.BatteryDao;
import app.time.AppHelper;
import app.time.AppNotifier;

import beacon.BleScanResult;

// ======================================================================
// com.dalsatro.bt2000_app.ble.BleScanParser
// 功 能：解析信标信息
// ======================================================================
public class BleScanParser
{
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static BleScanParser instance = null;

    /**
     * Checks for 0x02 followed by 0x15 at offset+2 and offset+3 for offset 2 to 5, that is indexes
     * 4 and 5 up to 7 and 8. The record must hold at least nine bytes, since offset 5 reads index
     * 8.
     */
    public boolean isIBeacon(byte[] scanRecord)
    {
        boolean found = false;
        // 从到开始找到UUID的位置
        for (int offset = 2; offset <= 5; offset++)
        {
            if ((scanRecord[offset + 2] & 0xff) == 0x02 && (scanRecord[offset + 3] & 0xff) == 0x15)
            {
                found = true;
                break;
            }
        }
        return found;
    }

    // --------------------------------------------------------------------------
    // 解析信标相关信息
    // --------------------------------------------------------------------------
    @SuppressLint("MissingPermission")
    public BleScanResult parseScanRecord(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        // Returns null when no marker is found, or a placeholder for either of two other four-byte
        // signatures, or a fully parsed result. Fields are read at offset+4 (UUID, 16 bytes),
        // offset+20 (major), offset+22 (minor) and offset+24 (power byte), so the record must
        // reach index offset+24.
        BleScanResult result;
        int offset;

        // 从到开始找到UUID的位置
        boolean found = false;
        // At each offset the marker test runs first, and the two signature tests run only when the
        // marker is absent there. After break, offset keeps the matching value and anchors every
        // later index.
        for (offset = 2; offset <= 5; offset++)
        {
            if ((scanRecord[offset + 2] & 0xff) == 0x02 && (scanRecord[offset + 3] & 0xff) == 0x15)
            {
                found = true;
                break;
            }

            // A match on these four bytes returns at once with zero major and minor, an all-zero
            // UUID string and txPower -55. Rssi, address, name, voltage and the status fields are
            // not set on this result.
            if ((scanRecord[offset] & 0xff) == 0x2D && (scanRecord[offset + 1] & 0xff) == 0x24 && (scanRecord[offset + 2] & 0xff) == 0xBF && (scanRecord[offset + 3] & 0xff) == 0x16)
            {
                BleScanResult XYJresult = new BleScanResult();
                XYJresult.major = 0;
                XYJresult.minor = 0;
                XYJresult.uuid = "00000000-0000-0000-0000-000000000000";
                XYJresult.txPower = -55;
                return XYJresult;
            }
            // Second signature, answered the same way as the first.
            if ((scanRecord[offset] & 0xff) == 0xAD && (scanRecord[offset + 1] & 0xff) == 0x77 && (scanRecord[offset + 2] & 0xff) == 0x00 && (scanRecord[offset + 3] & 0xff) == 0xC6)
            {
                BleScanResult TZCresult = new BleScanResult();
                TZCresult.major = 0;
                TZCresult.minor = 0;
                TZCresult.uuid = "00000000-0000-0000-0000-000000000000";
                TZCresult.txPower = -55;
                return TZCresult;
            }
        }
        // Reached with found false only after offsets 2 to 5 have all failed the marker and both
        // signature tests.
        if (!found)
        {
            return null;
        }
        result = new BleScanResult();

        // Major starts 16 bytes past the UUID start at offset+4; for example, offset 5 gives
        // startIndex 25.
        int startIndex = offset + 20;
        // Major
        result.major = (scanRecord[startIndex] & 0xff) * 0x100 + (scanRecord[startIndex + 1] & 0xff);
        // Major is read big-endian, and majorHex is the same two bytes as four hex digits.
        // Example: bytes 0x41 0x68 give major 16744 and majorHex 4168.
        String majorHex = ConvertUtils.bytes2HexString(new byte[]{scanRecord[startIndex], scanRecord[startIndex + 1]});
        // 解析业务数据位
        String firstCode = majorHex.substring(0, 1);
        // The first hex digit is widened to four binary digits, and characters 1, 2 and 3 (bit
        // values 4, 2 and 1) become the three zero flags; character 0 is not read. Example: 4
        // gives 0100, so statusBit1Zero is false while statusBit2Zero and statusBit3Zero are true.
        String firstCodeBinary = padBinary(firstCode);
        result.statusBit1Zero = firstCodeBinary.substring(1, 2).equalsIgnoreCase("0");
        result.statusBit2Zero = firstCodeBinary.substring(2, 3).equalsIgnoreCase("0");
        result.statusBit3Zero = firstCodeBinary.substring(3, 4).equalsIgnoreCase("0");
        // 电池电压
        String volCode = majorHex.substring(1, 4);
        // The last three hex digits hold the voltage in hundredths. Example: 168 is 360, so
        // voltage is 3.60.
        int voltageX100 = Integer.valueOf(volCode, 16);
        result.voltage = voltageX100 / 100f;

        // Moves to minor at offset+22. The byte after minor, at offset+24, is stored as a signed
        // txPower, so 0xC9 becomes -55.
        startIndex += 2;
        // Minor
        result.minor = (scanRecord[startIndex] & 0xff) * 0x100 + (scanRecord[startIndex + 1] & 0xff);
        // Minor's high byte becomes powerLevel and its low byte becomes minorLowByte. Example:
        // 0x50 0x07 gives minor 20487, powerLevel 80 and minorLowByte 7.
        String minorHex = ConvertUtils.bytes2HexString(new byte[]{scanRecord[startIndex], scanRecord[startIndex + 1]});
        // 解析业务数据位
        result.powerLevel = Integer.valueOf(minorHex.substring(0, 2), 16);
        result.minorLowByte = Integer.valueOf(minorHex.substring(2, 4), 16);
        // Rssi at 1m distance
        result.txPower = scanRecord[startIndex + 2];
        // Rssi
        result.rssi = rssi;

        // Get UUID
        byte[] uuid = new byte[16];
        // The UUID is the 16 bytes from offset+4 through offset+19, directly after the two marker
        // bytes.
        System.arraycopy(scanRecord, offset + 4, uuid, 0, 16);
        String resUUID = ConvertUtils.bytes2HexString(uuid);
        // The 32 hex digits are split 8-4-4-4-12 with dashes; the null branch leaves uuid unset.
        if (resUUID != null)
        {
            result.uuid = resUUID.substring(0, 8) + "-"
                    + resUUID.substring(8, 12) + "-"
                    + resUUID.substring(12, 16) + "-"
                    + resUUID.substring(16, 20) + "-"
                    + resUUID.substring(20, 32);
        }

        // Without a device, address and name stay unset, while rssi, txPower and the parsed values
        // are filled either way.
        if (device != null)
        {
            result.address = device.getAddress();
            result.name = device.getName();
        }

        return result;
    }

    // --------------------------------------------------------------------------
    // 转换为二进制字符串
    // --------------------------------------------------------------------------
    private String hexToBinary(String hex)
    {
        // Gets the value as a decimal string from parseRadix, then writes it in binary without
        // leading zeros. Example: 5 gives 5 and then 101.
        String parse = parseRadix(hex, 16);
        int number = Integer.valueOf(parse);
        return Integer.toBinaryString(number);
    }

    // --------------------------------------------------------------------------
    // 解析十六进制数据
    // --------------------------------------------------------------------------
    private String parseRadix(String radix, int mod)
    {
        // Adds each digit times mod raised to its position from the right, and += casts the double
        // product back to int. Example: 1a with mod 16 is 1*16 + 10 = 26, returned as the string
        // 26. An empty string gives 0.
        int n = 0;
        for (int i = 0; i < radix.length(); i++)
        {
            int sub = hexDigitValue(radix.substring(i, i + 1));
            n += sub * Math.pow(mod, radix.length() - i - 1);
        }
        return String.valueOf(n);
    }

    /**
     * Maps a one-character string to its digit value, but only for 0 to 9 and lowercase a to f.
     * Uppercase letters, any other character and longer strings all yield 0.
     */
    private int hexDigitValue(String hex)
    {
        int r = 0;
        for (int i = 0; i < 10; i++)
        {
            if (hex.equals(String.valueOf(i)))
            {
                r = i;
            }
        }
        if (hex.equals("a"))
        {
            r = 10;
        }
        if (hex.equals("b"))
        {
            r = 11;
        }
        if (hex.equals("c"))
        {
            r = 12;
        }
        if (hex.equals("d"))
        {
            r = 13;
        }
        if (hex.equals("e"))
        {
            r = 14;
        }
        if (hex.equals("f"))
        {
            r = 15;
        }
        return r;
    }

    /**
     * 给字节码由补则补0
     */
    private String padBinary(String str)
    {
        // Left-pads hexToBinary's result to four characters; a single hex digit never needs more
        // than four bits. Example: 1 becomes 0001 and 0 becomes 0000.
        String s2 = hexToBinary(str);
        if (s2.length() < 2)
            return "000" + s2;
        else if (s2.length() < 3)
            return "00" + s2;
        else if (s2.length() < 4)
            return "0" + s2;
        else
            return s2;
    }

    /**
     * 发送通知栏信息
     *
     * @param regCode  注册码
     * @param scanInfo 扫描到的信标信息
     */
    void notifyBatteryStatus(Context context, String regCode, BleScanResult scanInfo)
    {
        // A null scanInfo, an unknown regCode or no stored BatteryInfo all return without any
        // notification.
        if (scanInfo == null)
        {
            return;
        }

        //信息推送设置
        SPUtils prefs = SPUtils.getInstance();
        // Settings and last-sent times come from SPUtils with these defaults: all three
        // notifications on, low-power threshold 60, abnormal interval 6 hours and daily interval 9
        // hours. The stored times default to 0, so the first check passes.
        boolean sh_daily_enable = prefs.getBoolean("daily_notification", true);                    //是否启用每日推送
        boolean sh_abnormal_enable = prefs.getBoolean("abnormal_notification", true);              //是否启用异常推送
        boolean sh_power_enable = prefs.getBoolean("power_notification", true);                    //是否启用电量低于设定值推送
        int sh_power_value = prefs.getInt("power_notification_value", 60);   //电量低于设定值推送值(默认60)
        long notify_abnormal_time = prefs.getLong("notify_abnormal_time", 0);     //异常推送开始检测时间
        int notify_abnormal_interval = prefs.getInt("notify_abnormal_interval", 6);//异常推送间隔时间(小时)

        long sh_daily_time = prefs.getLong("sh_daily_time", 0);                   //每日推送开始检测时间
        int sh_daily_interval = prefs.getInt("sh_daily_interval", 9); //每日推送间隔时间(小时)

        //当前时间
        long currTime = System.currentTimeMillis();

        //设备不存在则不进行推送
        if (!BatteryDao.getInstance().exists(regCode))
        {
            return;
        }

        //根据注册码查询到当前存储数据
        BatteryInfo battery = BatteryDao.getInstance().getBattery(regCode);
        if (battery == null)
        {
            return;
        }

        //设备名称
        String batteryName = battery.getName();

        //通知栏相关的操作对象
        AppNotifier notifier = AppNotifier.getInstance();


        //设备异常时推送，优先级3
        if (sh_abnormal_enable && currTime - (notify_abnormal_interval * 60L * 60L * 1000L) >= notify_abnormal_time)
        {

            // Hours become milliseconds with long arithmetic, so 6 hours is 21600000 ms.
            // statusBit3 set wins over statusBit2, and either one sends with priority 3 and
            // restarts the interval. When neither bit is set the time is left alone, so the next
            // scan checks again.
            if (!scanInfo.statusBit3Zero)
            {
                prefs.put("notify_abnormal_time", currTime);

                notifier.show(context.getString(R.string.abnormal_notify_title), String.format(context.getString(R.string.sh_notify_vibrated), batteryName), createPendingIntent(context), 3);
            }
            else if (!scanInfo.statusBit2Zero)
            {
                prefs.put("notify_abnormal_time", currTime);

                notifier.show(context.getString(R.string.abnormal_notify_title), String.format(context.getString(R.string.sh_notify_abnormal), batteryName), createPendingIntent(context), 3);
            }
        }

        //开启每日推送并已到间隔时间
        if (sh_daily_enable && currTime - (sh_daily_interval * 60L * 60L * 1000L) >= sh_daily_time)
        {
            //更新每日推送开始检测时间
            prefs.put("sh_daily_time", currTime);

            //开启电量提醒且电量不高于设定值时推送电量提醒，优先级2
            int power = sh_power_value - scanInfo.powerLevel;
            // The daily time is stored before a message is chosen, so a low-battery notice also
            // uses up the daily slot. Since power is the threshold minus powerLevel, an equal
            // level counts as low: threshold 60 with powerLevel 60 gives 0 and sends the
            // priority-2 notice. powerLevel 75 gives -15 and falls through to the priority-1 daily
            // message. The abnormal block above does not stop this one, so one call can raise two
            // notifications.
            if (sh_power_enable && power >= 0)
            {
                notifier.show(context.getString(R.string.low_battery_title), context.getString(R.string.low_battery_notice, batteryName, scanInfo.powerLevel), createPendingIntent(context), 2);
                // Returning here skips the daily message, so each interval sends only one of the
                // two.
                return;
            }

            //每日推送，优先级1
            notifier.show(context.getString(R.string.tip_sh_daily_title), context.getString(R.string.sh_notify_daily, batteryName, scanInfo.powerLevel), createPendingIntent(context), 1);
        }

    }

    /**
     * Creates the instance inside a class lock and checks again there, so a caller that waited on
     * the lock reuses the instance the first caller made. Later calls return it without locking.
     */
    public static BleScanParser getInstance()
    {
        if (instance == null)
        {
            synchronized (BleScanParser.class)
            {
                if (instance == null)
                {
                    instance = new BleScanParser();
                }
            }
        }
        return instance;
    }

    // --------------------------------------------------------------------------
    // 通知栏点击事件
    // --------------------------------------------------------------------------
    private PendingIntent createPendingIntent(Context context)
    {
        // Every notification opens the intent from AppHelper.buildMainPendingIntent, and context
        // does not change it.
        return AppHelper.buildMainPendingIntent();
    }
}
