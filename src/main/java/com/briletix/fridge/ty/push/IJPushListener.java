package com.briletix.fridge.ty.push;

import com.briletix.fridge.ty.home.noticenter.NotificationItem;

/**
 * Callbacks run by JPushManager, after it has already updated the unread or read state.
 */
public interface IJPushListener {

    public void onNotificationReceived(NotificationItem nItem);

    public void onNotificationOpened(NotificationItem nItem);

}
