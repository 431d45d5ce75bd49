/*
 * Reports device battery, dock and network state as small integer codes defined in this class,
 * mapping Android platform constants onto them. A lazily created shared instance captures the
 * sticky battery and dock broadcasts and the connectivity service once, in its constructor,
 * through the application context. Battery and dock answers therefore come from that one snapshot,
 * while the network query asks ConnectivityManager for the active network on each call. The
 * code-returning queries return -1 when their source is null, and the level query returns 0.
 * Values the platform reports that match no listed case fall back to a not-charging, unknown,
 * not-docked or not-connected code.
 */
package com.bt.broker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.bt.common.BTApplication;
import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;

public final class BTBrokerHealth
{
    private static BTBrokerHealth instance = null;

    /**
     * Builds the instance on the first call, which is when the broadcasts are captured, and
     * returns that same object on later calls.
     */
    public static BTBrokerHealth shared()
    {
        if(instance == null)
            instance = new BTBrokerHealth();

        return instance;
    }

    private BTBrokerHealth()
    {
        BTLogMacros.LOG_BROKER_FB();
        batteryStatus = null;
        dockStatus = null;
        netStatus = null;
        init();
        BTLogMacros.LOG_BROKER_FE();
    }

    /**
     * Registering with a null receiver subscribes to nothing and just returns the last sticky
     * broadcast for the filter, or null if there has been none. A device that has never been
     * docked therefore leaves dockStatus null.
     */
    private boolean init()
    {
        BTLogMacros.LOG_BROKER_FB();
        IntentFilter batIntFlt = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryStatus = BTApplication.getContext().registerReceiver(null, batIntFlt);

        IntentFilter dckIntFlt = new IntentFilter(Intent.ACTION_DOCK_EVENT);
        dockStatus =  BTApplication.getContext().registerReceiver(null, dckIntFlt);

        netStatus = (ConnectivityManager) BTApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        BTLogMacros.LOG_BROKER_FE();

        return true;
    }

    /**
     * Returns level divided by scale as a fraction, not a percentage: level 45 with scale 100
     * gives 0.45.
     */
    public float batteryGetCurrentLevel()
    {
        BTLogMacros.LOG_BROKER_FB();

        if(batteryStatus == null)
        {
            BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeCritical, "Unable to get battery status");
            return 0;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The cast makes this floating-point division; integer division would give 0 for any level
        // below the scale.
        float pct = level / (float) scale;

        BTLogMacros.LOG_BROKER_FE();
        return pct;
    }

    /**
     * Codes for batteryIsCharging: -1 when no battery broadcast was captured, otherwise the
     * charger type.
     */
    public static final int BATTERY_STATUS_ERROR = -1;
    public static final int BATTERY_STATUS_NOT_CHARGING = 0;
    public static final int BATTERY_STATUS_USB = 1;
    public static final int BATTERY_STATUS_AC = 2;
    public static final int BATTERY_STATUS_WIRELESS = 3;

    public int batteryIsCharging()
    {
        BTLogMacros.LOG_BROKER_FB();

        if(batteryStatus == null)
        {
            BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeCritical, "Unable to get battery status");
            return BATTERY_STATUS_ERROR;
        }

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery is treated as charging, so a plugged-in full battery still reports its
        // charger type.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        if(isCharging)
        {
            // A charging status whose plug value is none of USB, AC or wireless falls through to
            // the not-charging result at the end.
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            if (usbCharge == true)
            {
                return BATTERY_STATUS_USB;
            }
            else if (acCharge == true)
            {
                return BATTERY_STATUS_AC;
            }
            else if (wirelessCharge == true)
            {
                return BATTERY_STATUS_WIRELESS;
            }
        }
        else
        {
            return BATTERY_STATUS_NOT_CHARGING;
        }

        BTLogMacros.LOG_BROKER_FE();
        return BATTERY_STATUS_NOT_CHARGING;
    }

    /**
     * Codes for batteryGetHealthStatus, each matching one BatteryManager health constant, plus -1
     * when no battery broadcast was captured.
     */
    public static final int BATTERY_HEALTH_ERROR = -1;
    public static final int BATTERY_HEALTH_UNKNOWN = 0;
    public static final int BATTERY_HEALTH_COLD = 1;
    public static final int BATTERY_HEALTH_DEAD = 2;
    public static final int BATTERY_HEALTH_GOOD = 3;
    public static final int BATTERY_HEALTH_OVERHEAT = 4;
    public static final int BATTERY_HEALTH_OVER_VOLTAGE = 5;
    public static final int BATTERY_HEALTH_UNSPECIFIED_FAILURE = 6;

    public int batteryGetHealthStatus()
    {
        BTLogMacros.LOG_BROKER_FB();

        if(batteryStatus == null)
        {
            BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeCritical, "Unable to get battery status");
            return BATTERY_HEALTH_ERROR;
        }

        // A missing extra yields -1, which matches no case and ends as BATTERY_HEALTH_UNKNOWN.
        int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);

        if(health == BatteryManager.BATTERY_HEALTH_UNKNOWN)
        {
            return BATTERY_HEALTH_UNKNOWN;
        }
        else if(health == BatteryManager.BATTERY_HEALTH_COLD)
        {
            return BATTERY_HEALTH_COLD;
        }
        else if(health == BatteryManager.BATTERY_HEALTH_DEAD)
        {
            return BATTERY_HEALTH_DEAD;
        }
        else if(health == BatteryManager.BATTERY_HEALTH_GOOD)
        {
            return BATTERY_HEALTH_GOOD;
        }
        else if(health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
        {
            return BATTERY_HEALTH_OVERHEAT;
        }
        else if(health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
        {
            return BATTERY_HEALTH_OVER_VOLTAGE;
        }
        else if(health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
        {
            return BATTERY_HEALTH_UNSPECIFIED_FAILURE;
        }

        BTLogMacros.LOG_BROKER_FE();

        return BATTERY_HEALTH_UNKNOWN;
    }

    /**
     * Codes for dockIsDocked; note that the HE and LE desk values come before plain desk here.
     */
    public static final int DOCK_STATE_ERROR = -1;
    public static final int DOCK_STATE_NOT_DOCKED = 0;
    public static final int DOCK_STATE_HE_DESK = 1;
    public static final int DOCK_STATE_LE_DESK = 2;
    public static final int DOCK_STATE_DESK = 3;
    public static final int DOCK_STATE_CAR = 4;

    public int dockIsDocked()
    {
        BTLogMacros.LOG_BROKER_FB();

        if(dockStatus == null)
        {
            BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeCritical, "Unable to get dock status");
            return DOCK_STATE_ERROR;
        }

        // The undocked platform value and a missing extra (-1) both match no case and return
        // DOCK_STATE_NOT_DOCKED.
        int status = dockStatus.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
        if(status == Intent.EXTRA_DOCK_STATE_CAR)
            return DOCK_STATE_CAR;
        if(status == Intent.EXTRA_DOCK_STATE_DESK)
            return DOCK_STATE_DESK;
        if(status == Intent.EXTRA_DOCK_STATE_HE_DESK)
            return DOCK_STATE_HE_DESK;
        if(status == Intent.EXTRA_DOCK_STATE_LE_DESK)
            return DOCK_STATE_LE_DESK;

        BTLogMacros.LOG_BROKER_FE();
        return DOCK_STATE_NOT_DOCKED;
    }

    /**
     * Codes for netIsConnected, one per ConnectivityManager network type it recognises, plus not
     * connected and error.
     */
    public static final int NET_TYPE_ERROR = -1;
    public static final int NET_TYPE_NOT_CONN = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_WIMAX = 2;
    public static final int NET_TYPE_MOBILE = 3;
    public static final int NET_TYPE_MOBILE_DUN = 4;
    public static final int NET_TYPE_MOBILE_HIPRI = 5;
    public static final int NET_TYPE_MOBILE_MMS = 6;
    public static final int NET_TYPE_MOBILE_SUPL = 7;
    public static final int NET_TYPE_ETHERNET = 8;
    public static final int NET_TYPE_BLUETOOTH = 9;
    public static final int NET_TYPE_DUMMY = 10;

    public int netIsConnected()
    {
        BTLogMacros.LOG_BROKER_FB();

        if(netStatus == null)
        {
            BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeCritical, "Unable to get net status");
            return NET_TYPE_ERROR;
        }

        NetworkInfo net = netStatus.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here, so its type is reported.
        if(net == null || !net.isConnectedOrConnecting())
            return NET_TYPE_NOT_CONN;

        // For example, an active Wi-Fi network returns 1, and a type absent from this list returns
        // NET_TYPE_NOT_CONN even though a network is up.
        if(net.getType() == ConnectivityManager.TYPE_WIFI)
            return NET_TYPE_WIFI;
        if(net.getType() == ConnectivityManager.TYPE_WIMAX)
            return NET_TYPE_WIMAX;
        if(net.getType() == ConnectivityManager.TYPE_MOBILE)
            return NET_TYPE_MOBILE;
        if(net.getType() == ConnectivityManager.TYPE_MOBILE_DUN)
            return NET_TYPE_MOBILE_DUN;
        if(net.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI)
            return NET_TYPE_MOBILE_HIPRI;
        if(net.getType() == ConnectivityManager.TYPE_MOBILE_MMS)
            return NET_TYPE_MOBILE_MMS;
        if(net.getType() == ConnectivityManager.TYPE_MOBILE_SUPL)
            return NET_TYPE_MOBILE_SUPL;
        if(net.getType() == ConnectivityManager.TYPE_ETHERNET)
            return NET_TYPE_ETHERNET;
        if(net.getType() == ConnectivityManager.TYPE_BLUETOOTH)
            return NET_TYPE_BLUETOOTH;
        if(net.getType() == ConnectivityManager.TYPE_DUMMY)
            return NET_TYPE_DUMMY;

        BTLogMacros.LOG_BROKER_FE();
        return NET_TYPE_NOT_CONN;
    }

    /**
     * Sticky battery broadcast captured once in init; it is never refreshed afterwards.
     */
    private Intent batteryStatus;
    /**
     * Sticky dock broadcast captured once in init, or null if none existed at that time.
     */
    private Intent dockStatus;
    /**
     * Queried on every netIsConnected call, so network results follow the current state.
     */
    private ConnectivityManager netStatus;
}
