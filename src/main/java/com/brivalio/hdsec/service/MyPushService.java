/*
 * Subclasses the push SDK's PushService and adds no behavior of its own.
 */
package com.brivalio.hdsec.service;

import com.igexin.sdk.PushService;

public class MyPushService extends PushService {
}
