/*
 * Table from NetworkStatus ordinal to a switch branch number: RUNNING 1, SUCCESS 2, FAILED 3. It
 * is sized by values().length, so every ordinal is a valid index, and any unlisted constant reads
 * 0.
 */
package com.brivalio.hdsec.messageCenter;

import com.brivalio.hdsec.net.NetworkStatus;

// RunStatus (net.NetworkStatus) 到 switch 分支序号的映射
public final class RunStatusSwitchMap
{
    public static final int[] $SwitchMap$com$brivalio$hdsec$status$RunStatus = new int[NetworkStatus.values().length];

    static
    {
        $SwitchMap$com$brivalio$hdsec$status$RunStatus[NetworkStatus.RUNNING.ordinal()] = 1;
        $SwitchMap$com$brivalio$hdsec$status$RunStatus[NetworkStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$brivalio$hdsec$status$RunStatus[NetworkStatus.FAILED.ordinal()] = 3;
    }
}
