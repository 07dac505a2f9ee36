package com.common.business.event;

/**
 * Posted when the user is sent to the permission settings; the main screen then records the permission state.
 */
public class PermissionSettingEvent {
}
