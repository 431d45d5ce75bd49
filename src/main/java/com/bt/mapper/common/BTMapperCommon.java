/*
 * Holds int codes for enumerated values, one group per name prefix: email code types, parameter
 * contexts, parameter types and units, user statuses and user types. Codes are unique within a
 * group but repeat across groups, so a value alone does not identify its group. Entries are listed
 * by name, not by value.
 */
package com.bt.mapper.common;

public final class BTMapperCommon {
    public static final int emailCodeTypeConfirm = 0;
    public static final int emailCodeTypeResetPassword = 1;
    public static final int paramContextClient = 2;
    public static final int paramContextGlobal = 0;
    public static final int paramContextServer = 1;
    public static final int paramType2dPoint = 8;
    public static final int paramType3dPoint = 9;
    public static final int paramTypeBool = 4;
    public static final int paramTypeChar = 0;
    public static final int paramTypeDouble = 6;
    public static final int paramTypeFloat = 5;
    public static final int paramTypeInt = 2;
    public static final int paramTypeLongInt = 3;
    public static final int paramTypeShort = 1;
    public static final int paramTypeString = 7;
    public static final int paramUnitDegrees = 5;
    public static final int paramUnitGenericNum = 0;
    public static final int paramUnitGenericStr = 1;
    public static final int paramUnitMeters = 2;
    public static final int paramUnitMetersPerSeconds = 4;
    public static final int paramUnitSeconds = 3;
    /**
     * userStatus codes run 0, 1, 2, 4, 5; no constant here has the value 3.
     */
    public static final int userStatusBlocked = 2;
    public static final int userStatusConfirm = 4;
    public static final int userStatusDeleted = 5;
    public static final int userStatusDisabled = 1;
    public static final int userStatusEnabled = 0;
    public static final int userTypeAdmin = 0;
    public static final int userTypeRegular = 1;
}
