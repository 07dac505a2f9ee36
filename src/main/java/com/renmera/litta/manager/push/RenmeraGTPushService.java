/*
 * Empty subclass of the push SDK's PushService that adds no behaviour.
 */
package com.renmera.litta.manager.push;

import com.igexin.sdk.PushService;

public class RenmeraGTPushService extends PushService {
}
