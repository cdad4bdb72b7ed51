package com.dalsatro.bt2000_app.mvp.model;

/**
 * Event codes are matched by number, not by name. The values are not in declaration order:
 * BATTERY_TEST_RESULT_ERROR is 19 but sits after 5. Take new codes above the highest, currently
 * 26, and keep every code unique.
 */
public interface Events {
    /**
     * leScanAPI 连接状态
     */
    int LE_CONNECT_STATUS_EVENT = 1;
    /**
     * 充电结果
     */
    int CHARGE_RESULT = 2;
    /**
     * 刷新电池状态
     */
    int REFRESH_NEW_BATTERY = 3;
    /**
     * 电池状态（内阻，SOC, SOH, CCA, ....）
     */
    int REAL_TIME_DATA = 4;
    /**
     * 诊断结果（电压，内阻，CCA, ....）
     */
    int BATTERY_TEST_RESULT = 5;
    /**
     * 诊断失败
     */
    int BATTERY_TEST_RESULT_ERROR = 19;
    /**
     * 发动试验 (电压波动数据)
     */
    int CRANK_RESULT = 6;
    /**
     * 充电 结果
     */
    int CHARGE_RESULT_1 = 7;
    /**
     * 充电 结果
     */
    int CHARGE_RESULT_2 = 8;
    /**
     * 充电 结果
     */
    int CHARGE_RESULT_3 = 9;
    /**
     * 刷新行程
     */
    int REFRESH_TRIP = 10;
    /**
     * 同步历史 开始
     */
    int SYNC_HISTORIC_BEGIN = 11;
    /**
     * 同步历史 结束
     */
    int SYNC_HISTORIC_END = 12;
    /**
     * 修改温度单位
     */
    int TEMP_UNIT = 13;
    /**
     * 同步进度
     */
    int SYNC_HISTORIC_PROGRESS = 14;

    /**
     * 硬件升级
     */
    int HARDWARE_UPDATE = 15;

    /**
     * 微信授权成功
     */
    int WEICHAT_AUTH_SUCCESS = 16;

    /**
     * 微信授权失败
     */
    int WEICHAT_AUTH_FAIL = 17;

    /**
     * 历史 天 到周期数据
     */
    int HISTORIC_DEAL_DATA = 18;

    /**
     * 蓝牙开
     */
    int BLUETOOTH_ON = 20;

    /**
     * 蓝牙关
     */
    int BLUETOOTH_OFF = 21;

    /**
     * 上传日志
     */
    int UPLOAD_LOG = 22;

    /**
     * GPS 已打开
     */
    int LOCATION_GPS = 23;

    /**
     * 请求蓝牙权限，并重新扫描
     */
    int LOCATION_RESTART = 24;

    /**
     * 不是自己设备
     */
    int NOT_SELF_DEVICE = 25;

    /**
     * 添加新设备
     */
    int ADD_NEW_DEVICE = 26;
}
